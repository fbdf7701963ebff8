package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;

import c.bh;
import c.d.z;

class BudgetChargeMapper implements z<AutoBillSync.BudgetDate, bh<Integer>> {
    final AutoBillSync owner;
    final Context context;

    BudgetChargeMapper(AutoBillSync owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public bh<Integer> call(AutoBillSync.BudgetDate budgetDate) {
        return generateBudgetCharges(budgetDate);
    }

    /**
     * Logs the books type, then stores the budget with its period date through the budget DAO and
     * emits the DAO result.
     */
    public bh<Integer> generateBudgetCharges(AutoBillSync.BudgetDate budgets) {
        owner.logger.info(budgets.budget.getBooksType() + "budgets.getBooksType()++");
        return DaoProvider.getInstance().getBudgetDao()
                .addBudget(context, budgets.budget, budgets.date, true);
    }
}
