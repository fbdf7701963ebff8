package com.lormevio.accounting.data;

/**
 * A user's charges of one kind summed up: the itype (0 income, 1 expense), the total money, the
 * number of charges and the first and last bill dates ('yyyy-MM-dd'), so a screen can tell the
 * earliest date it has to offer.
 */
public class ChargeSummaryData {

    private int type;
    private double money;
    private int count;
    private String startDate;
    private String endDate;

    /**
     * @param type      itype: 0 income, 1 expense
     * @param money     total money
     * @param count     number of charges
     * @param startDate earliest bill date as 'yyyy-MM-dd'
     * @param endDate   latest bill date as 'yyyy-MM-dd'
     */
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
