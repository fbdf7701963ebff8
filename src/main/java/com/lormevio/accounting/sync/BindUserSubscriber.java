/*
 * Takes a user sync's result and reports it on the app event bus. TRUE posts a success event.
 * FALSE, null or an error all go to syncFailed, which posts a failure event and then asks
 * SyncService to clean up the user's data.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.SyncFailureEvent;
import com.lormevio.accounting.event.SyncSuccessEvent;
import com.lormevio.accounting.jz.JZApp;

import rx.Subscriber;

/** Announces the sync's result; after a failure the user's data is cleaned up for the next sync. */
class BindUserSubscriber extends Subscriber<Boolean> {
    final SyncService service;
    final User user;

    BindUserSubscriber(SyncService service, User user) {
        this.service = service;
        this.user = user;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        service.logger.error("sync user data failed! ->" + user.getUserId(), e);
        syncFailed();
    }

    @Override
    public void onNext(Boolean success) {
        // Boolean.TRUE.equals treats null as failure without unboxing.
        if (Boolean.TRUE.equals(success)) {
            service.logger.info("sync user data success ->%s", user.getUserId());
            JZApp.getEventBus().post(new SyncSuccessEvent(true));
        } else {
            service.logger.error("sync user data failed ->%s", user.getUserId());
            syncFailed();
        }
    }

    /**
     * Shared by the error and false paths: the event is posted first, then cleanup starts.
     */
    private void syncFailed() {
        JZApp.getEventBus().post(new SyncFailureEvent(true));
        service.cleanupUserData(user);
    }
}
