package com.lormevio.accounting.data;

/**
 * The income (itype 0) and expense (itype 1) totals of the charges of one date, month or year.
 */
public class InOutSummary {

    private String date;
    private double inMoney;
    private double outMoney;

    public InOutSummary(String date, double inMoney, double outMoney) {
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
