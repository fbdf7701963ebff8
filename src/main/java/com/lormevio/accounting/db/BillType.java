package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An income or expense category that charges point at through ibillid; table bk_bill_type. The
 * built-in ones are seeded by DBHelper, custom ones have icustom 1.
 */
@DatabaseTable(tableName = "bk_bill_type")
public class BillType {

    @DatabaseField(columnName = "id", id = true)
    private String id;

    @DatabaseField(columnName = "cname")
    private String name;

    /** Name of the icon drawable, e.g. "ic_food". */
    @DatabaseField(columnName = "ccoin")
    private String icon;

    /** Colour as "#RRGGBB". */
    @DatabaseField(columnName = "ccolor")
    private String color;

    /** 0 income, 1 expense. */
    @DatabaseField(columnName = "itype")
    private int type;

    /** 1 in use; 2 is left out of the statistics. */
    @DatabaseField(columnName = "istate")
    private int state;

    /** 1 for a category the user added, 0 for a built-in one. */
    @DatabaseField(columnName = "icustom")
    private int custom;

    @DatabaseField(columnName = "iversion")
    private long version;

    /** 0 added, 1 updated, 2 deleted. */
    @DatabaseField(columnName = "operatortype")
    private int operationType;

    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    public BillType() {
    }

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
