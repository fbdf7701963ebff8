package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

import c.d.z;

class ActiveBudgetFilter implements z<Budget, Boolean> {
    final AutoBillSync owner;

    ActiveBudgetFilter(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call(Budget budget) {
        return isActive(budget);
    }

    /**
     * Only budgets with state 1 are checked for renewal.
     */
    public Boolean isActive(Budget budget) {
        return budget.getState() == 1;
    }
}
