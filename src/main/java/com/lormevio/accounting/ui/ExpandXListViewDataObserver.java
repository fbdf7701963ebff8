/*
 * Rebuilds an ExpandXListView's groups on both adapter data change and invalidation, but only
 * while the view's autoUpdateGroups flag is true.
 */
package com.lormevio.accounting.ui;

import android.database.DataSetObserver;

class ExpandXListViewDataObserver extends DataSetObserver {

    final ExpandXListView view;

    ExpandXListViewDataObserver(ExpandXListView view) {
        super();
        this.view = view;
    }

    @Override
    public void onChanged() {
        if (view.autoUpdateGroups) {
            view.updateGroups();
        }
    }

    @Override
    public void onInvalidated() {
        if (view.autoUpdateGroups) {
            view.updateGroups();
        }
    }

}
