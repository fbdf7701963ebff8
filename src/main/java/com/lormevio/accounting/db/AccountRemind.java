/*
 * Maps one row of bk_account_remind through ORMLite: a user's reminder switch and time, plus a
 * write time. It does not extend SyncEntity, so VersionedWrite.stamp cannot be applied to it.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A daily bookkeeping reminder of a user (iswitch 1 on); table bk_account_remind.
 */
@DatabaseTable(tableName = "bk_account_remind")
public class AccountRemind {

    /**
     * The key is a String the caller supplies; ORMLite does not generate it.
     */
    @DatabaseField(columnName = "cremindid", id = true)
    private String remindId;

    /**
     * foreign stores only the user's id in cuserid; a loaded reminder's User has just that id
     * filled until it is refreshed.
     */
    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

    @DatabaseField(columnName = "iswitch")
    private int switchStatus;

    @DatabaseField(columnName = "cremindtime")
    private String remindTime;

    /**
     * Uses ORMLite's default Date mapping, which keeps the time of day.
     */
    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
