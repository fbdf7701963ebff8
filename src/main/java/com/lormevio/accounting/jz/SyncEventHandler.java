/*
 * Routes incoming events to MineFragment by runtime type: user changes switch the shown user,
 * refresh events reload data, and reminder, sync-success and sync-failure events update the sync
 * state, the last two also toasting while the fragment is active; other types are ignored.
 */
package com.lormevio.accounting.jz;

import android.widget.Toast;

import com.lormevio.accounting.event.RefreshEvent;
import com.lormevio.accounting.event.ReminderEvent;
import com.lormevio.accounting.event.SyncFailureEvent;
import com.lormevio.accounting.event.SyncSuccessEvent;
import com.lormevio.accounting.event.UserChangedEvent;

/**
 * Event handler for sync related events.
 */

class SyncEventHandler implements rx.functions.Action1<Object> {
    final MineFragment fragment;

    SyncEventHandler(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object event) {
        if (event instanceof UserChangedEvent) {
            fragment.switchUserInfo((UserChangedEvent) event);
        } else if (event instanceof RefreshEvent) {
            // Data is only reloaded once the fragment's root view exists.
            if (fragment.rootView != null) {
                fragment.refreshData();
            }
        } else if (event instanceof ReminderEvent) {
            // The three state-updating branches act only when the event's needNotify is set, each
            // passing its own state number: 3, 1 or 2.
            if (((ReminderEvent) event).needNotify) {
                fragment.updateSyncState(3);
            }
        } else if (event instanceof SyncSuccessEvent) {
            if (((SyncSuccessEvent) event).needNotify) {
                fragment.updateSyncState(1);
                if (fragment.isActive()) {
                    Toast.makeText(JZApp.getAppContext(), "数据同步成功！", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (event instanceof SyncFailureEvent) {
            if (((SyncFailureEvent) event).needNotify) {
                fragment.updateSyncState(2);
                if (fragment.isActive()) {
                    Toast.makeText(JZApp.getAppContext(), "数据同步失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
