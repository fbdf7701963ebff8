/*
 * Emits every user of the list in order, then completes, feeding the budget chain one user at a
 * time; an empty list completes immediately and no budgets are processed.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class UserListOnSubscribe implements Observable.OnSubscribe<User> {
    final UserListMapper parent;
    final List<User> users;

    UserListOnSubscribe(UserListMapper parent, List<User> users) {
        this.parent = parent;
        this.users = users;
    }

    @Override
    public void call(Subscriber<? super User> subscriber) {
        emitUsers(subscriber);
    }

    public void emitUsers(Subscriber<? super User> subscriber) {
        for (User user : users) {
            subscriber.onNext(user);
        }
        subscriber.onCompleted();
    }
}
