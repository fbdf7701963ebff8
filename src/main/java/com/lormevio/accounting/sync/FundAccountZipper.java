/*
 * Zip step that puts the fund account rows into the sync data.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.FundAccount;

class FundAccountZipper extends SyncDataZipper<FundAccount> {
    FundAccountZipper(SyncService service) {
        super(service, FundAccount.class);
    }
}
