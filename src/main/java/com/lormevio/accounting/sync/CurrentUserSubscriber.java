/*
 * Subscribes to a stream of users: the user it receives becomes the app's current user and its id
 * is logged, while an error is only logged; both log lines carry the action label the caller
 * gives.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.JZApp;

import rx.Subscriber;

class CurrentUserSubscriber extends Subscriber<User> {
    final SyncService service;
    final String action;

    CurrentUserSubscriber(SyncService service) {
        this(service, "load current user");
    }

    CurrentUserSubscriber(SyncService service, String action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The label is joined by concatenation, giving for example "load current user failed!".
        service.logger.error(action + " failed!", e);
    }

    @Override
    public void onNext(User user) {
        JZApp.setCurrentUser(user);
        service.logger.info("%s done ->%s", action, user.getUserId());
    }
}
