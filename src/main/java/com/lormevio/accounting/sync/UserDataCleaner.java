package com.lormevio.accounting.sync;

import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserSyncRecord;

import rx.Observable;
import rx.functions.Func1;

/**
 * After an unfinished sync gives the user's rows version 1 and the sync record version 0, so the
 * next sync sends and fetches everything; emits true when both succeeded.
 */
class UserDataCleaner implements Func1<UserSyncRecord, Observable<Boolean>> {
    final SyncService service;
    final UserDataDao dao;
    final User user;

    UserDataCleaner(SyncService service, UserDataDao dao, User user) {
        this.service = service;
        this.dao = dao;
        this.user = user;
    }

    @Override
    public Observable<Boolean> call(UserSyncRecord record) {
        service.logger.info("unfinished sync of user %s at version %d, resetting its data", user.getUserId(),
                record.getVersion());
        return dao.resetUserData(service.getApplicationContext(), user, 1L, SyncData.USER_TABLES)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean reset) {
                        return reset && dao.saveSyncRecord(service.getApplicationContext(), user, 0L, 0) > 0;
                    }
                });
    }
}
