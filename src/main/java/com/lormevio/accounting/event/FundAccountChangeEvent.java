package com.lormevio.accounting.event;

import com.lormevio.accounting.db.FundAccount;

/** Posted when a fund account was changed or deleted (operation type 2); account as it is now. */
public class FundAccountChangeEvent {
    public final FundAccount account;

    public FundAccountChangeEvent(FundAccount account) {
        this.account = account;
    }
}
