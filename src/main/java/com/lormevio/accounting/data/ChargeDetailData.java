package com.lormevio.accounting.data;

/**
 * A day ('yyyy-MM-dd') of a month group, or a month ('yyyy-MM') of a year group.
 */
public class ChargeDetailData extends InOutSummary {

    public ChargeDetailData(String date, double inMoney, double outMoney) {
        super(date, inMoney, outMoney);
    }
}
