/*
 * Maps one row of bk_user_bill, linking a user to a bill type with a state and an order, plus the
 * SyncEntity sync columns. The user reference stores and loads only its id, while the bill type is
 * auto refreshed, so each read carries the full BillType row.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A bill type as one user uses it: shown (istate 1) or not, and its order; table bk_user_bill.
 */
@DatabaseTable(tableName = "bk_user_bill")
public class UserBill extends SyncEntity {

    @DatabaseField(columnName = "cid", id = true)
    private String id;

    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

    /**
     * Auto refresh loads the whole bill type row on each read, one extra query per UserBill row.
     */
    @DatabaseField(columnName = "cbillid", foreign = true, foreignAutoRefresh = true)
    private BillType billType;

    /**
     * Kept as read from the row; this class does not check its range.
     */
    @DatabaseField(columnName = "istate")
    private int state;

    @DatabaseField(columnName = "iorder")
    private int order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
