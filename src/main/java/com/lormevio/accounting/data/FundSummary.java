package com.lormevio.accounting.data;

/**
 * One bill type's total within a period, as the reports screen shows it in its pie and list: the
 * bill type, its money, its share of the period's total and the bill type's name, icon and colour.
 * Sorts by balance, smallest first.
 */
public class FundSummary implements Comparable<FundSummary> {

    private String billId;
    private double balance;
    private float percent;
    private String name;
    private String icon;
    private String color;
    private boolean iconFlag;

    /**
     * @param billId   bill type id (ibillid)
     * @param balance  total money of the bill type
     * @param percent  share of the overall total, 0 to 1
     * @param name     bill type name (cname)
     * @param icon     icon name (ccoin)
     * @param color    colour as "#RRGGBB" (ccolor)
     * @param iconFlag true for a user's own bill type (icustom 1), whose icon is looked up as such
     */
    public FundSummary(String billId, double balance, float percent, String name, String icon, String color, boolean iconFlag) {
        this.billId = billId;
        this.balance = balance;
        this.percent = percent;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.iconFlag = iconFlag;
    }

    public String getBillId() {
        return billId;
    }

    public double getBalance() {
        return balance;
    }

    public float getPercent() {
        return percent;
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

    /**
     * Orders by balance, smallest first, so a sorted array ends with the largest total.
     */
    @Override
    public int compareTo(FundSummary another) {
        return Double.compare(balance, another.balance);
    }
}
