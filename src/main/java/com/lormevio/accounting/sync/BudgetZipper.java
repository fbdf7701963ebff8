/*
 * SyncDataZipper for Budget records; the base class does all the work.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

class BudgetZipper extends SyncDataZipper<Budget> {
    BudgetZipper(SyncService service) {
        super(service, Budget.class);
    }
}
