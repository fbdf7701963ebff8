/*
 * Holds one bill type's display fields alongside its summed money and charge count for a period,
 * set once in the constructor and read through getters.
 */
package com.lormevio.accounting.data;

/**
 * One bill type's total money and number of charges within a period.
 */
public class CategorySummaryData {

    private String billId;
    private String name;
    private String icon;
    private String color;
    private boolean iconFlag;
    /**
     * money is the summed amount of the period's charges of this type; count is the number of
     * those charges.
     */
    private double money;
    private int count;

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
