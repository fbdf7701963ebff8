/*
 * Emits all budget rows of a user whose iversion is strictly above a given version, then
 * completes.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class BudgetSyncLoader implements Observable.OnSubscribe {

    final BudgetRepository owner;
    final Context context;
    final User user;
    final long version;

    BudgetSyncLoader(BudgetRepository owner, Context context, User user, long version) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.version = version;
    }

    @Override
    public void call(Object o) {
        loadSyncBudgets((Subscriber<? super List<Budget>>) o);
    }

    public void loadSyncBudgets(Subscriber<? super List<Budget>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            QueryBuilder<Budget, String> queryBuilder = helper.getBudgetDao().queryBuilder();

            // The User object is the value for the foreign cuserid column. gt excludes rows
            // exactly at the given version. No operatortype filter is applied, so rows that
            // BudgetDeleter marked with 2 are returned as well.
            queryBuilder.where().eq("cuserid", user).and()
                    .gt("iversion", version);

            subscriber.onNext(queryBuilder.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            // Errors are logged and delivered through onError.
            owner.helper.error("getSyncBudgets failed -> ", e);
            subscriber.onError(e);
        }
    }
}
