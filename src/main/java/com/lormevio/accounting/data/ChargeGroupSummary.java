package com.lormevio.accounting.data;

/**
 * The totals heading one day ('yyyy-MM-dd') of the fund account page's list.
 */
public class ChargeGroupSummary extends InOutSummary {

    public ChargeGroupSummary(String date, double inMoney, double outMoney) {
        super(date, inMoney, outMoney);
    }
}
