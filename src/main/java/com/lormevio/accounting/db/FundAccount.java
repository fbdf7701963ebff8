package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A fund account (cash, card, ...) of a user that charges are paid from or into; table
 * bk_fund_account. Parcelable so a screen can keep it across recreation.
 */
@DatabaseTable(tableName = "bk_fund_account")
public class FundAccount implements Parcelable {

    public static final Creator<FundAccount> CREATOR = new Creator<FundAccount>() {
        @Override
        public FundAccount createFromParcel(Parcel in) {
            return new FundAccount(in);
        }

        @Override
        public FundAccount[] newArray(int size) {
            return new FundAccount[size];
        }
    };

    @DatabaseField(columnName = "cfundid", id = true)
    private String fundId;

    @DatabaseField(columnName = "cacctname")
    private String accountName;

    /** Colour as "#RRGGBB"; empty for the default. */
    @DatabaseField(columnName = "ccolor")
    private String color;

    @DatabaseField(columnName = "iorder")
    private int order;

    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

    @DatabaseField(columnName = "iversion")
    private long version;

    /** 0 added, 1 updated, 2 deleted. */
    @DatabaseField(columnName = "operatortype")
    private int operationType;

    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    /** The owner's id as carried by rows that come from outside the database, e.g. sync data. */
    private String userId;

    public FundAccount() {
    }

    protected FundAccount(Parcel in) {
        fundId = in.readString();
        accountName = in.readString();
        color = in.readString();
        order = in.readInt();
        userId = in.readString();
        if (userId != null) {
            user = new User(userId);
        }
        version = in.readLong();
        operationType = in.readInt();
        long time = in.readLong();
        updateTime = time == -1 ? null : new Date(time);
    }

    /**
     * Sets the foreign user from the carried user id, so a row built outside the database
     * (without its User object) can be written with its cuserid.
     */
    public void restoreForeignId() {
        if (userId != null) {
            user = new User(userId);
        }
    }

    public String getFundId() {
        return fundId;
    }

    public void setFundId(String fundId) {
        this.fundId = fundId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        this.userId = user == null ? null : user.getUserId();
    }

    public String getUserId() {
        return user != null ? user.getUserId() : userId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fundId);
        dest.writeString(accountName);
        dest.writeString(color);
        dest.writeInt(order);
        dest.writeString(getUserId());
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
    }
}
