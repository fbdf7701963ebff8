package com.lormevio.accounting.data;

/**
 * One bill type's total within a period: the bill type's id, name, icon, colour and whether the
 * user made it, the total money and the number of charges.
 */
public class CategorySummaryData {

    private String billId;
    private String name;
    private String icon;
    private String color;
    private boolean iconFlag;
    private double money;
    private int count;

    /**
     * @param billId   bill type id (ibillid)
     * @param name     bill type name (cname)
     * @param icon     icon name (ccoin)
     * @param color    colour as "#RRGGBB" (ccolor)
     * @param iconFlag true for a user's own bill type (icustom 1)
     * @param money    total money
     * @param count    number of charges
     */
    public CategorySummaryData(String billId, String name, String icon, String color, boolean iconFlag, double money, int count) {
        this.billId = billId;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.iconFlag = iconFlag;
        this.money = money;
        this.count = count;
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

    public double getMoney() {
        return money;
    }

    public int getCount() {
        return count;
    }
}
