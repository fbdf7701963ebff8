package com.lormevio.accounting.event;

/** Posted when the user's bills changed; needRefresh asks the screens to reload. */
public class BillChangeEvent {
    public final boolean needRefresh;

    public BillChangeEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
