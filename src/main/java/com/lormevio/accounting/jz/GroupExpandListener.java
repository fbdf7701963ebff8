/*
 * Each time a group expands, starts loading its charges for the date of that group's entry in the
 * activity's detail adapter.
 */
package com.lormevio.accounting.jz;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final FundAccountDetailActivity activity;

    GroupExpandListener(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        activity.loadGroupCharges(activity.detailAdapter.getGroup(groupPosition).getDate());
    }
}
