/*
 * Keeps only budgets whose state is 1 as they flow through the budget chain in AutoBillSync;
 * budgets in every other state are dropped before any dates are generated.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

import rx.functions.Func1;

class ActiveBudgetFilter implements Func1<Budget, Boolean> {
    final AutoBillSync owner;

    ActiveBudgetFilter(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call(Budget budget) {
        return isActive(budget);
    }

    public Boolean isActive(Budget budget) {
        return budget.getState() == 1;
    }
}
