package com.lormevio.accounting.data;

/**
 * A month ('yyyy-MM') or year ('yyyy') group of charges; its date is the name that opens it.
 */
public class AccountSummaryData extends InOutSummary {

    public AccountSummaryData(String date, double inMoney, double outMoney) {
        super(date, inMoney, outMoney);
    }
}
