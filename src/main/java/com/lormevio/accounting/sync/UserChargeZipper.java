/*
 * Zip step that puts the user charge rows into the sync data.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.UserCharge;

class UserChargeZipper extends SyncDataZipper<UserCharge> {
    UserChargeZipper(SyncService service) {
        super(service, UserCharge.class);
    }
}
