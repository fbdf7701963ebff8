/*
 * Rewrites a stored budget as updated: it reads the row by id, then sets the version to the
 * supplied user version plus one, operation type 1, update time now and hasRemind 1. It writes the
 * row back as a map step after the user version lookup and yields the updated row count.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;

import rx.functions.Func1;

class BudgetUpdater implements Func1 {

    final BudgetRepository owner;
    final Context context;
    final String budgetId;
    final User user;

    BudgetUpdater(BudgetRepository owner, Context context, String budgetId, User user) {
        this.owner = owner;
        this.context = context;
        this.budgetId = budgetId;
        this.user = user;
    }

    @Override
    public Object call(Object o) {
        return applyUpdate((Long) o);
    }

    public Integer applyUpdate(Long version) {
        // Unlike the other writers, this one takes no Budget.class lock.
        try {
            DBHelper helper = DBHelper.getInstance(context);
            Dao<Budget, String> budgetDao = helper.getBudgetDao();
            Budget budget = budgetDao.queryForId(budgetId);
            budget.setVersion(version + 1);
            budget.setOperationType(1);
            budget.setUpdateTime(new Date());
            budget.setHasRemind(1);
            return helper.getBudgetDao().update(budget);
        } catch (SQLException e) {
            owner.helper.error("update budget failed ->" + user, e);
            // Rethrown unchecked so the map operator sends it to onError; the user appears only in
            // the log text.
            throw new RuntimeException(e);
        }
    }
}
