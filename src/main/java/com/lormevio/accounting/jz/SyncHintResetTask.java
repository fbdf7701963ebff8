package com.lormevio.accounting.jz;

/**
 * Task for resetting the sync state hint.
 */

class SyncHintResetTask implements Runnable {
    final MineFragment fragment;

    SyncHintResetTask(MineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes state 0, the reset value, to the sync hint.
     */
    @Override
    public void run() {
        fragment.updateSyncState(0);
    }
}
