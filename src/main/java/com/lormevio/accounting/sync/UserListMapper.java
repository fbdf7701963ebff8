/*
 * The budget chain's counterpart of SyncUserListMapper: when no user is given, it turns the loaded
 * user list into a stream through UserListOnSubscribe once flatMap subscribes.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class UserListMapper implements Func1<List<User>, Observable<User>> {

    final AutoBillSync owner;

    UserListMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public Observable<User> call(List<User> users) {
        return toUserObservable(users);
    }

    public Observable<User> toUserObservable(final List<User> users) {
        return Observable.create(new UserListOnSubscribe(this, users));
    }
}
