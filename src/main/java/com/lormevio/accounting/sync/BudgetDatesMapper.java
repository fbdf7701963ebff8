/*
 * Turns each budget of state 1 into an observable of renewed budgets paired with their days. The
 * work in BudgetDatesOnSubscribe runs only when flatMap subscribes, once per budget.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

import rx.Observable;
import rx.functions.Func1;

class BudgetDatesMapper implements Func1<Budget, Observable<AutoBillSync.BudgetDate>> {
    final AutoBillSync owner;

    BudgetDatesMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public Observable<AutoBillSync.BudgetDate> call(Budget budget) {
        return toBudgetDates(budget);
    }

    public Observable<AutoBillSync.BudgetDate> toBudgetDates(Budget budget) {
        return Observable.create(new BudgetDatesOnSubscribe(this, budget));
    }
}
