/*
 * Logs the outcome of resetting a user's data for the next sync and changes nothing else.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import rx.Subscriber;

class CleanupSubscriber extends Subscriber<Boolean> {
    final SyncService service;
    final User user;

    CleanupSubscriber(SyncService service, User user) {
        this.service = service;
        this.user = user;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        service.logger.error("cleanup user data failed! ->" + user.getUserId(), e);
    }

    @Override
    public void onNext(Boolean success) {
        // Null or FALSE is logged as a failure, like an error but without a cause.
        if (Boolean.TRUE.equals(success)) {
            service.logger.info("user data reset for the next sync ->%s", user.getUserId());
        } else {
            service.logger.error("reset user data failed ->%s", user.getUserId());
        }
    }
}
