package com.lormevio.accounting.data;

/**
 * One month's income and expense totals of a user's charges.
 */
public class MonthSummaryData {

    private String date;
    private double inMoney;
    private double outMoney;

    /**
     * @param date     the month as 'yyyy-MM'
     * @param inMoney  income total (itype 0)
     * @param outMoney expense total (itype 1)
     */
    public MonthSummaryData(String date, double inMoney, double outMoney) {
        this.date = date;
        this.inMoney = inMoney;
        this.outMoney = outMoney;
    }

    public String getDate() {
        return date;
    }

    public double getInMoney() {
        return inMoney;
    }

    public double getOutMoney() {
        return outMoney;
    }
}
