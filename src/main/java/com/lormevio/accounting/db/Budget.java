/*
 * Maps one row of bk_user_budget through ORMLite as a SyncEntity: the amount, reminder settings,
 * period and state of one budget, with the user and book it belongs to. It holds fields only, with
 * no logic of its own.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A week (0), month (1) or year (2) budget of a user in one book; table bk_user_budget.
 */
@DatabaseTable(tableName = "bk_user_budget")
public class Budget extends SyncEntity {

    /**
     * The key is a String the caller supplies.
     */
    @DatabaseField(columnName = "ibid", id = true)
    private String budgetId;

    /**
     * Both foreign fields store just the referenced id; loaded objects hold only that id until
     * refreshed.
     */
    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

    @DatabaseField(columnName = "cbooksid", foreign = true)
    private BooksType booksType;

    /**
     * itype here is the period kind, 0 week, 1 month, 2 year, not BillType's income and expense
     * itype.
     */
    @DatabaseField(columnName = "itype")
    private int type;

    /**
     * cbilltype is a plain String column, not a foreign BillType as AutoConfig's ibillid is.
     */
    @DatabaseField(columnName = "cbilltype")
    private String billType;

    @DatabaseField(columnName = "imoney")
    private double budgetMoney;

    @DatabaseField(columnName = "iremindmoney")
    private double remindMoney;

    /**
     * Both period ends are stored as 'yyyy-MM-dd' text, so times of day are dropped; a Date read
     * back falls at midnight in the default time zone.
     */
    @DatabaseField(columnName = "csdate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date startDate;

    @DatabaseField(columnName = "cedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date endDate;

    @DatabaseField(columnName = "istate")
    private int state;

    /**
     * iremind and ihasremind are ints here and become booleans in BudgetSpendData.
     */
    @DatabaseField(columnName = "iremind")
    private int remind;

    @DatabaseField(columnName = "ihasremind")
    private int hasRemind;

    /**
     * cadddate uses the default Date mapping, so unlike the period columns it keeps the time.
     */
    @DatabaseField(columnName = "cadddate")
    private Date addTime;

    public String getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(String budgetId) {
        this.budgetId = budgetId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public double getBudgetMoney() {
        return budgetMoney;
    }

    public void setBudgetMoney(double budgetMoney) {
        this.budgetMoney = budgetMoney;
    }

    public double getRemindMoney() {
        return remindMoney;
    }

    public void setRemindMoney(double remindMoney) {
        this.remindMoney = remindMoney;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getHasRemind() {
        return hasRemind;
    }

    public void setHasRemind(int hasRemind) {
        this.hasRemind = hasRemind;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
