/*
 * Carries the user being logged out, stored exactly as given.
 */
package com.lormevio.accounting.events;

import com.lormevio.accounting.db.User;

public class UserLogoutEvent {
    public final User user;

    public UserLogoutEvent(User user) {
        this.user = user;
    }
}
