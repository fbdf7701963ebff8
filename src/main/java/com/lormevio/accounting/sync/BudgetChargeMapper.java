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
        return generateBudgetCharges(budgetDate);
    }

    /**
     * Logs the books type, then stores the budget with its period date through the budget DAO and
     * emits the DAO result.
     */
    public Observable<Integer> generateBudgetCharges(AutoBillSync.BudgetDate budgets) {
        owner.logger.info(budgets.budget.getBooksType() + "budgets.getBooksType()++");
        return DaoProvider.getInstance().getBudgetDao()
                .insertForDateWithFlag(context, budgets.budget, budgets.date, true);
    }
}
