package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

import c.bh;
import c.d.z;

class BudgetDatesMapper implements z<Budget, bh<AutoBillSync.BudgetDate>> {
    final AutoBillSync owner;

    BudgetDatesMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public bh<AutoBillSync.BudgetDate> call(Budget budget) {
        return toBudgetDates(budget);
    }

    /**
     * Expands one budget into the continued budgets owed since it expired; nothing is emitted for
     * a budget still running.
     */
    public bh<AutoBillSync.BudgetDate> toBudgetDates(Budget budget) {
        return bh.a(new BudgetDatesOnSubscribe(this, budget));
    }
}
