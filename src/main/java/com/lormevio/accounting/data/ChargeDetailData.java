package com.lormevio.accounting.data;

/**
 * The totals of one part of a group of charges (see AccountSummaryData), income and expense apart:
 * one day of a month group, or one month of a year group.
 */
public class ChargeDetailData {

    private String date;
    private double inMoney;
    private double outMoney;

    /**
     * @param date     the day as 'yyyy-MM-dd', or the month as 'yyyy-MM' within a year group
     * @param inMoney  income total (itype 0)
     * @param outMoney expense total (itype 1)
     */
    public ChargeDetailData(String date, double inMoney, double outMoney) {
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
