/*
 * Maps one row of bk_auto_config through ORMLite: a template charge with money, memo, bill type,
 * fund account, book and user, plus a date, a state and an itype. updateUserCharge copies the
 * template onto a UserCharge; otherwise the class only holds fields.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An automatic bookkeeping config (cycle in itype, see AutoBillSync); table bk_auto_config.
 */
@DatabaseTable(tableName = "bk_auto_config")
public class AutoConfig extends SyncEntity {

    /**
     * The key is a String the caller supplies.
     */
    @DatabaseField(columnName = "iconfigid", id = true)
    private String configId;

    /**
     * Each of the four foreign fields stores only the referenced row's id; once loaded, each
     * object has just its id set until refreshed, which carries over into updateUserCharge.
     */
    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

    @DatabaseField(columnName = "ibillid", foreign = true)
    private BillType billType;

    @DatabaseField(columnName = "ifunsid", foreign = true)
    private FundAccount fundAccount;

    @DatabaseField(columnName = "cbooksid", foreign = true)
    private BooksType booksType;

    @DatabaseField(columnName = "itype")
    private int type;

    @DatabaseField(columnName = "imoney")
    private double money;

    @DatabaseField(columnName = "cmemo")
    private String memo;

    /**
     * Stored as 'yyyy-MM-dd' text, so any time of day on the Date is dropped on save.
     */
    @DatabaseField(columnName = "cbilldate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date date;

    @DatabaseField(columnName = "istate")
    private int state;

    /**
     * Copies money, bill type, fund account, book, user and memo onto the charge; the charge's
     * type, date and state stay as the charge had them. The foreign objects are handed over as
     * loaded, possibly holding only their ids.
     */
    public void updateUserCharge(UserCharge charge) {
        charge.setMoney(money);
        charge.setBillType(billType);
        charge.setFundAccount(fundAccount);
        charge.setBooksType(booksType);
        charge.setUser(user);
        charge.setMemo(memo);
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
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

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
