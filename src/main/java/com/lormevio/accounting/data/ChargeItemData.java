/*
 * Carries one charge together with the display fields of its bill type, filled once in the
 * constructor and read through getters; it has no setters.
 */
package com.lormevio.accounting.data;

/**
 * One charge as the lists show it, with its bill type (iconFlag: icustom 1, type: itype).
 */
public class ChargeItemData {

    /**
     * chargeId is the charge's own key, billId the key of its bill type.
     */
    private String chargeId;
    private String billId;
    private String name;
    private String icon;
    private String color;
    private boolean iconFlag;
    /**
     * type is the bill type's itype, 0 income or 1 expense, as BillType uses it.
     */
    private int type;
    private double money;
    private String date;
    private String remark;

    /**
     * Arguments follow field order; swapping the adjacent String parameters still compiles, so
     * callers must keep the order.
     */
    public ChargeItemData(String chargeId, String billId, String name, String icon, String color, boolean iconFlag,
                          int type, double money, String date, String remark) {
        this.chargeId = chargeId;
        this.billId = billId;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.iconFlag = iconFlag;
        this.type = type;
        this.money = money;
        this.date = date;
        this.remark = remark;
    }

    public String getChargeId() {
        return chargeId;
    }

    public String getBillId() {
        return billId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public boolean isIconFlag() {
        return iconFlag;
    }

    public int getType() {
        return type;
    }

    public double getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }

    public String getRemark() {
        return remark;
    }
}
