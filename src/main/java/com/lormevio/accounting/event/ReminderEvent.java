package com.lormevio.accounting.event;

/** Posted when there is something to remind the user of; needNotify asks to show it. */
public class ReminderEvent {
    public final boolean needNotify;

    public ReminderEvent(boolean needNotify) {
        this.needNotify = needNotify;
    }
}
