/*
 * SyncDataZipper for BillType records; the base class does all the work.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.BillType;

class BillTypeZipper extends SyncDataZipper<BillType> {
    BillTypeZipper(SyncService service) {
        super(service, BillType.class);
    }
}
