/*
 * Turns the user's sync record into a sync run, choosing the version to start from and calling
 * SyncService.runSync.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserSyncRecord;

import rx.Observable;
import rx.functions.Func1;

/** Syncs from the record's version; from 0 without a record or after an unfinished sync (state 1). */
class BindUserMapper implements Func1<UserSyncRecord, Observable<Boolean>> {
    final SyncService service;
    final User user;

    BindUserMapper(SyncService service, User user) {
        this.service = service;
        this.user = user;
    }

    @Override
    public Observable<Boolean> call(UserSyncRecord record) {
        // A record at version 42 with state 0 gives 42; state 1 or no record gives 0.
        long keepTime = record == null || record.getSyncState() == 1 ? 0L : record.getVersion();
        service.logger.info("sync user %s from version %d", user.getUserId(), keepTime);
        return service.runSync(user, keepTime);
    }
}
