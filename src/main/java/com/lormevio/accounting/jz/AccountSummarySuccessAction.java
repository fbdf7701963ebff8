/*
 * Passes the loaded summary groups unchanged to the detail activity's adapter through
 * setGroupData.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.data.AccountSummaryData;

import java.util.List;

class AccountSummarySuccessAction implements rx.functions.Action1<List<AccountSummaryData>> {
    final FundAccountDetailActivity activity;

    AccountSummarySuccessAction(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<AccountSummaryData> groups) {
        activity.detailAdapter.setGroupData(groups);
    }
}
