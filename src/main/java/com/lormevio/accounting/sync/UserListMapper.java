package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.util.List;

import c.bh;
import c.d.z;

/**
 * Turns the loaded user list into one emission per user for the budget chain.
 */
class UserListMapper implements z<List<User>, bh<User>> {

    final AutoBillSync owner;

    UserListMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public bh<User> call(List<User> users) {
        return toUserObservable(users);
    }

    public bh<User> toUserObservable(final List<User> users) {
        return bh.a(new UserListOnSubscribe(this, users));
    }
}
