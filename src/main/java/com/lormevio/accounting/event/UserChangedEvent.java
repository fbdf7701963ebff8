/*
 * Carries the changed user, stored as passed, which may be null.
 */
package com.lormevio.accounting.event;

import com.lormevio.accounting.db.User;

public class UserChangedEvent {
    public final User user;

    public UserChangedEvent(User user) {
        this.user = user;
    }
}
