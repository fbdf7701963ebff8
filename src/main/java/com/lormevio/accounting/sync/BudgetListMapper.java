/*
 * Wraps each loaded budget list in a BudgetListOnSubscribe so the budget chain continues per list.
 * Its call runs only when flatMap subscribes to the returned observable.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.Budget;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class BudgetListMapper implements Func1<List<Budget>, Observable<Budget>> {
    final AutoBillSync owner;

    BudgetListMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public Observable<Budget> call(List<Budget> budgets) {
        return toBudgetObservable(budgets);
    }

    public Observable<Budget> toBudgetObservable(List<Budget> budgets) {
        return Observable.create(new BudgetListOnSubscribe(this, budgets));
    }
}
