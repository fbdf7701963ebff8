/*
 * Sync success signal; the final needNotify flag is fixed at construction.
 */
package com.lormevio.accounting.event;

public class SyncSuccessEvent {
    public final boolean needNotify;

    public SyncSuccessEvent(boolean needNotify) {
        this.needNotify = needNotify;
    }
}
