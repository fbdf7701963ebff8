package com.lormevio.accounting.jz;

/**
 * Sets a loaded charge bundle as the children of one group in the activity's detail adapter; the
 * group name is fixed per action when the load starts.
 */
class GroupChargesSuccessAction implements rx.functions.Action1<FundAccountDetailActivity.ChargeBundle> {
    final FundAccountDetailActivity activity;
    final String groupName;

    GroupChargesSuccessAction(FundAccountDetailActivity activity, String groupName) {
        this.activity = activity;
        this.groupName = groupName;
    }

    @Override
    public void call(FundAccountDetailActivity.ChargeBundle bundle) {
        activity.detailAdapter.setChildData(groupName, bundle.summaries, bundle.items);
    }
}
