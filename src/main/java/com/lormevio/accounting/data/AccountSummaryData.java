package com.lormevio.accounting.data;

/**
 * The totals of one group of charges: a fund account's or a bill type's charges of one month
 * ('yyyy-MM') or one year ('yyyy'), income and expense apart. The group's date is the name the
 * detail and item queries take to open it.
 */
public class AccountSummaryData {

    private String date;
    private double inMoney;
    private double outMoney;

    /**
     * @param date     the group: a month as 'yyyy-MM' or a year as 'yyyy'
     * @param inMoney  income total (itype 0)
     * @param outMoney expense total (itype 1)
     */
    public AccountSummaryData(String date, double inMoney, double outMoney) {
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
