package com.lormevio.accounting.events;

import com.lormevio.accounting.db.User;

/** Posted when charges were changed outside the screens, e.g. by automatic bookkeeping. */
public class ChargeUpdateEvent {
    public final User user;

    public ChargeUpdateEvent(User user) {
        this.user = user;
    }
}
