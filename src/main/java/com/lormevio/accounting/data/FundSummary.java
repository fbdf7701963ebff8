/*
 * Carries one bill type's total, its share and its display fields; fixed after construction and
 * comparable by balance alone so a list of them can be sorted.
 */
package com.lormevio.accounting.data;

/**
 * One bill type's total within a period and its share (0 to 1) of the period's total; sorts by
 * balance, smallest first.
 */
public class FundSummary implements Comparable<FundSummary> {

    private String billId;
    private double balance;
    private float percent;
    private String name;
    private String icon;
    private String color;
    private boolean iconFlag;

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
     * Double.compare orders ascending: balances 30 and 12.5 sort as 12.5 then 30; two summaries
     * with equal balances compare as 0 whatever their other fields, and NaN sorts after every
     * number.
     */
    @Override
    public int compareTo(FundSummary another) {
        return Double.compare(balance, another.balance);
    }
}
