/*
 * Marks a budget as deleted by rewriting its row rather than removing it. The operation type
 * becomes 2, the version becomes the supplied user version plus one, and the update time becomes
 * now. It runs as a map step after the user version lookup and yields the number of updated rows.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class BudgetDeleter implements Func1 {
    final BudgetRepository owner;
    final Context context;
    final String budgetId;

    BudgetDeleter(BudgetRepository owner, Context context, String budgetId) {
        this.owner = owner;
        this.context = context;
        this.budgetId = budgetId;
    }

    @Override
    public Object call(Object o) {
        return applyDelete((Long) o);
    }

    public Integer applyDelete(Long version) {
        // Holding the Budget.class lock keeps this read-modify-write from interleaving with merge
        // and the other locked writers in this process.
        synchronized (Budget.class) {
            DBHelper helper = DBHelper.getInstance(context);
            try {
                Dao<Budget, String> budgetDao = helper.getBudgetDao();
                Budget budget = budgetDao.queryForId(budgetId);
                budgetDao = helper.getBudgetDao();
                budget.setOperationType(2);
                budget.setVersion(version + 1);
                budget.setUpdateTime(new Date());
                return budgetDao.update(budget);
            } catch (SQLException e) {
                owner.helper.error("delete budget failed->" + budgetId, e);
                // Wrapping the SQLException in an unchecked exception lets the RxJava map operator
                // deliver it to the subscriber's onError.
                throw new RuntimeException(e);
            }
        }
    }
}
