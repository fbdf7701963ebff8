package com.lormevio.accounting.events;

import com.lormevio.accounting.db.User;

/** Posted when the current user's data should be shown again, e.g. after a logout. */
public class UserRefreshEvent {
    public final User user;

    public UserRefreshEvent(User user) {
        this.user = user;
    }
}
