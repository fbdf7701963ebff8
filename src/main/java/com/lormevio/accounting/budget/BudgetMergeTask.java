package com.lormevio.accounting.budget;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.util.List;

/**
 * The budget merge that BudgetRepository runs in a transaction under the Budget.class lock.
 */
class BudgetMergeTask extends MergeTask<Budget> {

    BudgetMergeTask(BudgetRepository owner, DBHelper dbHelper, long syncVersion, long userVersion, List<Budget> budgets) {
        super(owner.helper, dbHelper, Budget.class, budgets, userVersion, syncVersion,
                "mergeBudgets check OperationType of add success");
    }
}
