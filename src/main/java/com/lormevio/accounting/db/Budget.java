package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A week, month or year budget of a user in one book; table bk_user_budget. The period dates are
 * stored as 'yyyy-MM-dd' text, the form the SQL compares them in.
 */
@DatabaseTable(tableName = "bk_user_budget")
public class Budget {

    @DatabaseField(columnName = "ibid", id = true)
    private String budgetId;

    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

    @DatabaseField(columnName = "cbooksid", foreign = true)
    private BooksType booksType;

    /** 0 week, 1 month, 2 year. */
    @DatabaseField(columnName = "itype")
    private int type;

    /** The bill types the budget covers. */
    @DatabaseField(columnName = "cbilltype")
    private String billType;

    @DatabaseField(columnName = "imoney")
    private double budgetMoney;

    @DatabaseField(columnName = "iremindmoney")
    private double remindMoney;

    @DatabaseField(columnName = "csdate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date startDate;

    @DatabaseField(columnName = "cedate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date endDate;

    /** 1 when the budget continues into the next period. */
    @DatabaseField(columnName = "istate")
    private int state;

    @DatabaseField(columnName = "iremind")
    private int remind;

    @DatabaseField(columnName = "ihasremind")
    private int hasRemind;

    @DatabaseField(columnName = "cadddate")
    private Date addTime;

    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    @DatabaseField(columnName = "iversion")
    private long version;

    /** 0 added, 1 updated, 2 deleted. */
    @DatabaseField(columnName = "operatortype")
    private int operationType;

    public Budget() {
    }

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

    public void setStartdate(Date startDate) {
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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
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
}
