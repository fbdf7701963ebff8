/*
 * Emits each Budget of a fixed list, in order, and then signals completion. An empty list
 * completes at once; each new subscription replays the whole list.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

import java.util.List;

class BudgetListOnSubscribe implements rx.Observable.OnSubscribe {
    final BudgetListMapper parent;
    final List budgets;

    BudgetListOnSubscribe(BudgetListMapper parent, List budgets) {
        this.parent = parent;
        this.budgets = budgets;
    }

    public void call(Object subscriber) {
        emitBudgets((rx.Subscriber)subscriber);
    }

    /**
     * Items are pushed synchronously on the subscribing thread, inside this call.
     */
    public void emitBudgets(rx.Subscriber<? super Budget> subscriber) {
        List budgetList = BudgetListOnSubscribe.this.budgets;
        int size = budgetList.size();

        for(int i = 0; i < size; ++i) {
            Budget budget = (Budget)budgetList.get(i);
            subscriber.onNext(budget);
        }

        subscriber.onCompleted();
    }
}
