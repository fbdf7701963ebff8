/*
 * Maps one row of bk_charge_image through ORMLite. It does not extend SyncEntity, so it keeps its
 * own operation type and write time, and VersionedWrite.stamp cannot be applied to it.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An image of a charge, found by the charge's key; isyncstate 1 once uploaded.
 */
@DatabaseTable(tableName = "bk_charge_image")
public class ChargeImage {

    /**
     * The key is a String the caller supplies.
     */
    @DatabaseField(columnName = "cimgid", id = true)
    private String imageId;

    /**
     * chargeId is a plain String column, not a foreign field, so no charge object is loaded or
     * refreshed with the image.
     */
    @DatabaseField(columnName = "ichargeid")
    private String chargeId;

    @DatabaseField(columnName = "isyncstate")
    private int syncState;

    @DatabaseField(columnName = "operatortype")
    private int operationType;

    /**
     * Uses the default Date mapping, keeping the time of day.
     */
    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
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
