/*
 * On a failed account load, logs the error, clears the detail activity's account and refreshes the
 * activity without one.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.utils.Logger;

class AccountLoadErrorAction implements rx.functions.Action1<Throwable> {
    final FundAccountDetailActivity activity;

    AccountLoadErrorAction(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable e) {
        new Logger().error("load fund account failed", e);
        activity.account = null;
        activity.refresh();
    }
}
