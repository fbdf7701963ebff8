/*
 * Runnable wrapper that makes the fragment rebuild its view through updateView whenever it is run.
 */
package com.lormevio.accounting.jz;

/**
 * Task for refresh fragment
 */

class FragmentRefreshTask implements Runnable {
    final MineFragment fragment;

    FragmentRefreshTask(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateView();
    }
}
