/*
 * Stores the loaded account in the detail activity and refreshes it; the value is stored exactly
 * as delivered.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.db.FundAccount;

class AccountLoadSuccessAction implements rx.functions.Action1<FundAccount> {
    final FundAccountDetailActivity activity;

    AccountLoadSuccessAction(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(FundAccount account) {
        activity.account = account;
        activity.refresh();
    }
}
