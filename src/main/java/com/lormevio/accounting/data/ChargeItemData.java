package com.lormevio.accounting.data;

/**
 * One charge as the lists show it: the charge's id, its bill type (id, name, icon, colour, whether
 * the user made it, itype 0 income or 1 expense), its money, its bill date as 'yyyy-MM-dd' and its
 * remark.
 */
public class ChargeItemData {

    private String chargeId;
    private String billId;
    private String name;
    private String icon;
    private String color;
    private boolean iconFlag;
    private int type;
    private double money;
    private String date;
    private String remark;

    /**
     * @param chargeId charge id
     * @param billId   bill type id (ibillid)
     * @param name     bill type name (cname)
     * @param icon     icon name (ccoin)
     * @param color    colour as "#RRGGBB" (ccolor)
     * @param iconFlag true for a user's own bill type (icustom 1)
     * @param type     bill type's itype: 0 income, 1 expense
     * @param money    amount (imoney)
     * @param date     bill date as 'yyyy-MM-dd' (cbilldate)
     * @param remark   the charge's remark, may be null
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
