/*
 * Maps one charge row of bk_user_charge through OrmLite, with the SyncEntity sync columns. Bill
 * type, fund account, user, books type and automatic config are foreign references stored by id
 * and not auto refreshed, so a loaded charge holds objects with only their ids set until they are
 * refreshed through their Daos. The bill date is stored as a day string, while the add time keeps
 * its time of day.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One booked charge (income or expense) of a user; table bk_user_charge.
 */
@DatabaseTable(tableName = "bk_user_charge")
public class UserCharge extends SyncEntity {

    /**
     * Primary key; the String constructor sets only this field.
     */
    @DatabaseField(columnName = "ichargeid", id = true)
    private String chargeId;

    @DatabaseField(columnName = "imoney")
    private double money;

    /**
     * Like the other foreign fields here, only the id is stored and filled on read; the rest of
     * the BillType stays empty.
     */
    @DatabaseField(columnName = "ibillid", foreign = true)
    private BillType billType;

    @DatabaseField(columnName = "ifunsid", foreign = true)
    private FundAccount fundAccount;

    /**
     * Stored as yyyy-MM-dd text, so any time of day is dropped on save and the value read back is
     * the start of that day.
     */
    @DatabaseField(columnName = "cbilldate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date date;

    @DatabaseField(columnName = "cmemo")
    private String memo;

    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

    @DatabaseField(columnName = "cbooksid", foreign = true)
    private BooksType booksType;

    @DatabaseField(columnName = "iconfigid", foreign = true)
    private AutoConfig autoConfig;

    /**
     * Uses OrmLite's default date type, unlike the bill date, so the time of day is kept.
     */
    @DatabaseField(columnName = "cadddate")
    private Date addTime;

    public UserCharge() {
    }

    public UserCharge(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }

    public AutoConfig getAutoConfig() {
        return autoConfig;
    }

    public void setAutoConfig(AutoConfig autoConfig) {
        this.autoConfig = autoConfig;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
