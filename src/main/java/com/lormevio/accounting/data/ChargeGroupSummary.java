package com.lormevio.accounting.data;

/**
 * The income and expense totals that head one day's charges in the fund account page's list,
 * kept in a map under the day ('yyyy-MM-dd').
 */
public class ChargeGroupSummary {

    private String date;
    private double inMoney;
    private double outMoney;

    /**
     * @param date     the day as 'yyyy-MM-dd'
     * @param inMoney  income total (itype 0)
     * @param outMoney expense total (itype 1)
     */
    public ChargeGroupSummary(String date, double inMoney, double outMoney) {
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
