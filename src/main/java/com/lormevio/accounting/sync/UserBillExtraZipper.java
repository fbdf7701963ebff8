package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.BillType;

class UserBillExtraZipper extends SyncDataZipper<BillType> {
    UserBillExtraZipper(SyncService service) {
        super(service, BillType.class);
    }
}
