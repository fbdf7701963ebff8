/*
 * Maps one row of bk_user_sync, keyed by user id, holding a version number, a write time and a
 * sync state for that user. It does not extend SyncEntity, yet uses the same iversion and
 * cwritedate column names through its own fields.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The sync record of a user: the version of the user's data last synced; table bk_user_sync.
 */
@DatabaseTable(tableName = "bk_user_sync")
public class UserSyncRecord {

    /**
     * Keyed by user id, so the table holds at most one record per user.
     */
    @DatabaseField(columnName = "cuserid", id = true)
    private String userId;

    @DatabaseField(columnName = "iversion")
    private long version;

    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "isyncstate")
    private int syncState;

    public UserSyncRecord() {
    }

    public UserSyncRecord(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }
}
