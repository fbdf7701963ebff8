package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

import java.util.List;

import c.bh;
import c.d.z;

class BudgetListMapper implements z<List<Budget>, bh<Budget>> {
    final AutoBillSync owner;

    BudgetListMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public bh<Budget> call(List<Budget> budgets) {
        return toBudgetObservable(budgets);
    }

    /**
     * Turns the user's budget list into one emission per budget for ActiveBudgetFilter.
     */
    public bh<Budget> toBudgetObservable(List<Budget> budgets) {
        return bh.a(new BudgetListOnSubscribe(this, budgets));
    }
}
