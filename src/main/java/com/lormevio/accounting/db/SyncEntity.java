package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * The columns of a row that sync carries: its data version, its operation type (0 added,
 * 1 updated, 2 deleted) and its write time.
 */
public abstract class SyncEntity {

    @DatabaseField(columnName = "iversion")
    private long version;

    @DatabaseField(columnName = "operatortype")
    private int operationType;

    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
