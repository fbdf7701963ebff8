/*
 * Sync failure signal; needNotify is fixed in the constructor and final.
 */
package com.lormevio.accounting.event;

public class SyncFailureEvent {
    public final boolean needNotify;

    public SyncFailureEvent(boolean needNotify) {
        this.needNotify = needNotify;
    }
}
