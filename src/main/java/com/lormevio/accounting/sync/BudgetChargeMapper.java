/*
 * Inserts each renewed budget from BudgetDatesOnSubscribe for its day through the budget DAO,
 * passing true as the flag. It emits the DAO's Integer result, which ContinuedBudgetSubscriber
 * sums.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;

import rx.Observable;
import rx.functions.Func1;

class BudgetChargeMapper implements Func1<AutoBillSync.BudgetDate, Observable<Integer>> {
    final AutoBillSync owner;
    final Context context;

    BudgetChargeMapper(AutoBillSync owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Observable<Integer> call(AutoBillSync.BudgetDate budgetDate) {
        return insertBudget(budgetDate);
    }

    public Observable<Integer> insertBudget(AutoBillSync.BudgetDate budgetDate) {
        // Logs the books type before each insert.
        owner.logger.info(budgetDate.budget.getBooksType() + "budgets.getBooksType()++");
        return DaoProvider.getInstance().getBudgetDao()
                .insertForDateWithFlag(context, budgetDate.budget, budgetDate.date, true);
    }
}
