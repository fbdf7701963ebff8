package com.lormevio.accounting.data;

/**
 * One month ('yyyy-MM') of a user's charges.
 */
public class MonthSummaryData extends InOutSummary {

    public MonthSummaryData(String date, double inMoney, double outMoney) {
        super(date, inMoney, outMoney);
    }
}
