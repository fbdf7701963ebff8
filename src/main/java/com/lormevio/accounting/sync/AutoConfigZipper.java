/*
 * Ties SyncDataZipper to AutoConfig records; the base class does all the work.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;

class AutoConfigZipper extends SyncDataZipper<AutoConfig> {
    AutoConfigZipper(SyncService service) {
        super(service, AutoConfig.class);
    }
}
