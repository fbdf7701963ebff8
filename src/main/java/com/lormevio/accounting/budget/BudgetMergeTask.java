package com.lormevio.accounting.budget;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Merges incoming budgets into the local table, by the rules of MergeFundAccountTask. call()
 * returns true unless a step throws; BudgetRepository runs it in a transaction under the
 * Budget.class lock.
 */
class BudgetMergeTask implements Callable<Boolean> {

    final BudgetRepository owner;
    final DBHelper dbHelper;
    final long syncVersion;
    final long userVersion;
    final List<Budget> budgets;

    BudgetMergeTask(BudgetRepository owner, DBHelper dbHelper, long syncVersion, long userVersion, List<Budget> budgets) {
        this.owner = owner;
        this.dbHelper = dbHelper;
        this.syncVersion = syncVersion;
        this.userVersion = userVersion;
        this.budgets = budgets;
    }

    @Override
    public Boolean call() throws Exception {
        return mergeBudgets();
    }

    public Boolean mergeBudgets() throws Exception {
        Dao<Budget, String> budgetDao = dbHelper.getBudgetDao();
        UpdateBuilder<Budget, String> updateBuilder = budgetDao.updateBuilder();
        // Rows changed after userVersion get iversion set to syncVersion + 1, as the fund account
        // merge does with its two versions.
        updateBuilder.updateColumnValue("iversion", syncVersion + 1);
        updateBuilder.where().gt("iversion", userVersion);
        updateBuilder.update();

        for (Budget budget : budgets) {
            Budget old = budgetDao.queryForId(budget.getBudgetId());
            if (old == null) {
                // An incoming budget with no local row is inserted unchanged.
                budgetDao.create(budget);
                continue;
            }

            // budgets deleted locally (operation type 2) are left untouched
            if (old.getOperationType() != 2) {
                // An incoming deletion replaces the local row whatever the versions are.
                if (budget.getOperationType() == 2) {
                    budgetDao.update(budget);
                } else if (old.getVersion() < budget.getVersion()) {
                    budgetDao.update(budget);
                }
            }
        }
        owner.helper.debug("mergeBudgets check OperationType of add success");

        return true;
    }
}
