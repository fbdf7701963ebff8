/*
 * Emits every user in list order, then completes; an empty list completes at once, so the charge
 * chain does nothing for it. Each emitted user then gets its own config update and charge
 * generation.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class SyncUserListOnSubscribe implements Observable.OnSubscribe<User> {
    final SyncUserListMapper parent;
    final List<User> users;

    SyncUserListOnSubscribe(SyncUserListMapper parent, List<User> users) {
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
