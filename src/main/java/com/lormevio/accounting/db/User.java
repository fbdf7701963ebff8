/*
 * Maps one row of bk_user through OrmLite, with the sync columns inherited from SyncEntity. The
 * user id is the primary key, and the books type is a foreign row that OrmLite loads in full
 * whenever a User is read, because of foreignAutoRefresh. isUserRegistered is true only for the
 * register state value 1.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user of the app, local or registered (cregisterstate 1); table bk_user.
 */
@DatabaseTable(tableName = "bk_user")
public class User extends SyncEntity {

    @DatabaseField(columnName = "cuserid", id = true)
    private String userId;

    @DatabaseField(columnName = "cnickname")
    private String nickName;

    @DatabaseField(columnName = "cmobileno")
    private String mobileNo;

    @DatabaseField(columnName = "cimei")
    private String IMEI;

    @DatabaseField(columnName = "cregisterstate")
    private int registerState;

    /**
     * Auto refresh makes each User read run an extra query for its books type row.
     */
    @DatabaseField(columnName = "cbooksid", foreign = true, foreignAutoRefresh = true)
    private BooksType booksType;

    public User() {
    }

    /**
     * Builds a User holding only its id, as FundAccount does to rebuild its foreign owner.
     */
    public User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public int getRegisterState() {
        return registerState;
    }

    public void setRegisterState(int registerState) {
        this.registerState = registerState;
    }

    public boolean isUserRegistered() {
        // Only the value 1 counts as registered; 0 or any other value reads as not registered.
        return registerState == 1;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }
}
