/*
 * Pipeline step that runs right after the sync file is generated. It records a sync entry for the
 * user at the pass's timestamp and passes the file through unchanged.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.User;

import java.io.File;

class SyncRecordMapper implements rx.functions.Func1 {
    final SyncService service;
    final User user;
    final long timestamp;

    SyncRecordMapper(SyncService service, User user, long timestamp) {
        this.service = service;
        this.user = user;
        this.timestamp = timestamp;
    }

    public Object call(Object o) {
        return com.lormevio.accounting.sync.SyncRecordMapper.this.recordSync((File)o);
    }

    public File recordSync(File file) {
        // The file must exist as a regular file; null or a directory aborts the chain through the
        // thrown exception, which RxJava turns into onError.
        if(file != null && file.isFile()) {
            UserDataDao userDataDao = DaoProvider.getInstance().getUserDataDao();
            Context context = service.getApplicationContext();
            // A count of 0 means no sync record was saved. That is only logged (the message says
            // adding the sync record failed), and the file still moves on.
            int count = userDataDao.saveSyncRecord(context, SyncRecordMapper.this.user, timestamp, 1);
            if (count == 0) {
                service.logger.error("添加同步记录失败！");
            }

            return file;
        } else {
            service.logger.error("generateSyncFile result is empty file");
            throw new RuntimeException("generateSyncFile failed!");
        }
    }
}
