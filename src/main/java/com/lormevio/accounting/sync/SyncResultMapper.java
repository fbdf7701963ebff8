/*
 * Maps the server's file to the import stream of SyncService.importSyncData, for the user and
 * execTime captured at construction.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.io.File;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/** Imports the server's JSON file, deleted once the import has ended; no file gives false. */
class SyncResultMapper implements Func1<File, Observable<Boolean>> {
    final SyncService service;
    final User user;
    final long execTime;

    SyncResultMapper(SyncService service, User user, long execTime) {
        this.service = service;
        this.user = user;
        this.execTime = execTime;
    }

    @Override
    public Observable<Boolean> call(final File serverSyncFile) {
        // A null or non-file result gives false at once, and nothing is deleted.
        if (serverSyncFile == null || !serverSyncFile.isFile()) {
            service.logger.error("no server sync file to import!");
            return Observable.just(false);
        }
        // doAfterTerminate runs after completion or error, but not when the subscriber
        // unsubscribes first; the file then stays.
        return service.importSyncData(serverSyncFile, user, execTime).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                serverSyncFile.delete();
            }
        });
    }
}
