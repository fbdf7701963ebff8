/*
 * Holds one itype's aggregate of a user's charges, as UserSummaryOnSubscribe builds it from one
 * grouped row; values are fixed at construction.
 */
package com.lormevio.accounting.data;

/**
 * A user's charges of one itype: total, count and first and last bill dates ('yyyy-MM-dd').
 */
public class ChargeSummaryData {

    /**
     * type is the itype the row groups on, 0 income or 1 expense.
     */
    private int type;
    private double money;
    private int count;
    private String startDate;
    private String endDate;

    public ChargeSummaryData(int type, double money, int count, String startDate, String endDate) {
        this.type = type;
        this.money = money;
        this.count = count;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public int getType() {
        return type;
    }

    public double getMoney() {
        return money;
    }

    public int getCount() {
        return count;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
