package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An image attached to a charge, found by the charge's key; table bk_charge_image. The sync state
 * tells whether the image file has reached the server.
 */
@DatabaseTable(tableName = "bk_charge_image")
public class ChargeImage {

    /** The image's name, also the name of its file. */
    @DatabaseField(columnName = "cimgid", id = true)
    private String imageId;

    /** The key (ichargeid) of the charge the image belongs to. */
    @DatabaseField(columnName = "ichargeid")
    private String chargeId;

    /** 0 not uploaded yet, 1 uploaded. */
    @DatabaseField(columnName = "isyncstate")
    private int syncState;

    /** 0 added, 1 updated, 2 deleted. */
    @DatabaseField(columnName = "operatortype")
    private int operationType;

    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    public ChargeImage() {
    }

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
