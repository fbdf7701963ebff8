package com.lormevio.accounting.jz;

import com.lormevio.accounting.adapter.DetailAdapter;
import com.lormevio.accounting.ui.ExpandXListView;

/**
 * When the adapter reports a click on a group of the expandable detail list, toggles that group:
 * an expanded group collapses and a collapsed one expands.
 */
class DetailAdapterCallback implements DetailAdapter.Callback {
    final ExpandXListView listView;

    DetailAdapterCallback(FundAccountDetailActivity activity, ExpandXListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGroupClick(int groupPosition) {
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroup(groupPosition);
        } else {
            listView.expandGroup(groupPosition);
        }
    }
}
