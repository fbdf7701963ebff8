/*
 * Runnable whose run only calls refresh on the given JZImageViewer.
 */
package com.lormevio.accounting.ui;

class JZImageViewerUpdateTask implements Runnable {

    final JZImageViewer viewer;

    JZImageViewerUpdateTask(JZImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.refresh();
    }
}
