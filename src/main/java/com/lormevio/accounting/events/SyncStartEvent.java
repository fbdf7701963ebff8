/*
 * Carries the user whose sync starts, stored exactly as given.
 */
package com.lormevio.accounting.events;

import com.lormevio.accounting.db.User;

public class SyncStartEvent {
    public final User user;

    public SyncStartEvent(User user) {
        this.user = user;
    }
}
