/*
 * Maps one row of bk_fund_account through OrmLite and lets it travel between Android components as
 * a Parcel. The owner is held twice: as the foreign User that OrmLite stores by id, and as a plain
 * userId string for rows built without a User. setUser keeps both in step, getUserId prefers the
 * User, and restoreForeignId or the Parcel constructor rebuild the User from the string.
 * writeToParcel and the Parcel constructor must keep the same field order, including the
 * SyncEntity fields.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A fund account (cash, card, ...) of a user; table bk_fund_account.
 */
@DatabaseTable(tableName = "bk_fund_account")
public class FundAccount extends SyncEntity implements Parcelable {

    /**
     * Lets Android rebuild an account from a Parcel through the protected constructor.
     */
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

    @DatabaseField(columnName = "ccolor")
    private String color;

    @DatabaseField(columnName = "iorder")
    private int order;

    /**
     * Foreign field without auto refresh: only the user's id is stored in cuserid, and a loaded
     * User carries just that id.
     */
    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

    /** The owner's id as rows built outside the database (sync data) carry it. */
    private String userId;

    public FundAccount() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a null user id leaves user
     * null.
     */
    protected FundAccount(Parcel in) {
        fundId = in.readString();
        accountName = in.readString();
        color = in.readString();
        order = in.readInt();
        userId = in.readString();
        if (userId != null) {
            user = new User(userId);
        }
        // Update time travels as a long with -1 standing for null, so a Date at exactly -1 ms
        // would come back as null.
        setVersion(in.readLong());
        setOperationType(in.readInt());
        long time = in.readLong();
        setUpdateTime(time == -1 ? null : new Date(time));
    }

    /**
     * Sets the foreign user from the carried user id, for a row built outside the database.
     */
    public void restoreForeignId() {
        // A null userId leaves an already set user untouched rather than clearing it.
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
        // Keeps the string id in step so getUserId and parcels agree after a change; a null user
        // clears both.
        this.userId = user == null ? null : user.getUserId();
    }

    public String getUserId() {
        // Prefers the foreign User's id and falls back to the carried string only when no User is
        // set.
        return user != null ? user.getUserId() : userId;
    }

    public void setUserId(String userId) {
        // Changes only the string; a User already set still wins in getUserId until setUser or
        // restoreForeignId replaces it.
        this.userId = userId;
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
        // Goes through getUserId so an account read from the database, whose userId string may be
        // unset, still parcels its owner's id.
        dest.writeString(getUserId());
        dest.writeLong(getVersion());
        dest.writeInt(getOperationType());
        dest.writeLong(getUpdateTime() == null ? -1 : getUpdateTime().getTime());
    }
}
