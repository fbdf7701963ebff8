package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A user of the app, local or registered; table bk_user. The user's current book is kept as a
 * foreign row that is filled on load, so getBooksType() gives a complete book.
 */
@DatabaseTable(tableName = "bk_user")
public class User {

    @DatabaseField(columnName = "cuserid", id = true)
    private String userId;

    @DatabaseField(columnName = "cnickname")
    private String nickName;

    @DatabaseField(columnName = "cmobileno")
    private String mobileNo;

    @DatabaseField(columnName = "cimei")
    private String IMEI;

    /** 1 once the user has registered with the server, 0 for a local user. */
    @DatabaseField(columnName = "cregisterstate")
    private int registerState;

    @DatabaseField(columnName = "cbooksid", foreign = true, foreignAutoRefresh = true)
    private BooksType booksType;

    @DatabaseField(columnName = "iversion")
    private long version;

    /** 0 added, 1 updated, 2 deleted. */
    @DatabaseField(columnName = "operatortype")
    private int operationType;

    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    public User() {
    }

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
        return registerState == 1;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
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
}
