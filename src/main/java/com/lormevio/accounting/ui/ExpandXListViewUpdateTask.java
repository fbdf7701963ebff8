/*
 * Runnable whose run only calls updateGroups on the given ExpandXListView.
 */
package com.lormevio.accounting.ui;

class ExpandXListViewUpdateTask implements Runnable {

    final ExpandXListView view;

    ExpandXListViewUpdateTask(ExpandXListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updateGroups();
    }
    
}
