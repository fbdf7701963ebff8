/*
 * Upload step of the sync pipeline. Each sync file it receives is uploaded with the user,
 * timestamp and iversion captured at construction, and the server's response file is passed on.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.User;

import java.io.File;

class ServerFileMapper implements rx.functions.Func1 {
    final SyncService service;
    final User user;
    final long timestamp;
    final long iversion;

    ServerFileMapper(SyncService service, User user, long timestamp, long iversion) {
        this.service = service;
        this.user = user;
        this.timestamp = timestamp;
        this.iversion = iversion;
    }

    public Object call(Object o) {
        return com.lormevio.accounting.sync.ServerFileMapper.this.uploadFile((File)o);
    }

    /**
     * Returns the saved response file, or null when the HTTP call failed with an IOException.
     */
    public File uploadFile(File file) {
        return service.uploadSyncFile(user,timestamp,iversion,file);
    }
}
