/*
 * Maps one row of bk_bill_type through ORMLite as a SyncEntity; it only holds fields, with no
 * logic of its own.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An income (itype 0) or expense (itype 1) category; istate 2 stays out of the statistics.
 */
@DatabaseTable(tableName = "bk_bill_type")
public class BillType extends SyncEntity {

    /**
     * The String key is supplied by the caller; AutoConfig's ibillid column refers to it.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;

    @DatabaseField(columnName = "cname")
    private String name;

    /**
     * The icon is kept in column ccoin.
     */
    @DatabaseField(columnName = "ccoin")
    private String icon;

    @DatabaseField(columnName = "ccolor")
    private String color;

    /**
     * The same 0/1 split as InOutSummary's inMoney and outMoney.
     */
    @DatabaseField(columnName = "itype")
    private int type;

    @DatabaseField(columnName = "istate")
    private int state;

    /**
     * ChargeItemData exposes this column as iconFlag, true for 1.
     */
    @DatabaseField(columnName = "icustom")
    private int custom;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }
}
