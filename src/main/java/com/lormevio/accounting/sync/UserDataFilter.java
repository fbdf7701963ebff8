package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.UserSyncRecord;

import rx.functions.Func1;

/** Keeps a sync record left in state 1: a sync that did not finish. */
class UserDataFilter implements Func1<UserSyncRecord, Boolean> {
    final SyncService service;

    UserDataFilter(SyncService service) {
        this.service = service;
    }

    @Override
    public Boolean call(UserSyncRecord record) {
        return record != null && record.getSyncState() == 1;
    }
}
