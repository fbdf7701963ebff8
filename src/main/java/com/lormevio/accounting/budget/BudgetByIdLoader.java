/*
 * Emits the single budget row with a given ibid, provided its operatortype is not 2, then
 * completes; SQL errors are logged and sent to onError.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

class BudgetByIdLoader implements Observable.OnSubscribe {

    final BudgetRepository owner;
    final Context context;

    final String budgetId;

    BudgetByIdLoader(BudgetRepository owner, Context context, String budgetId) {
        this.owner = owner;
        this.context = context;
        this.budgetId = budgetId;
    }

    @Override
    public void call(Object o) {
        loadBudget((Subscriber<? super Budget>) o);
    }

    public void loadBudget(Subscriber<? super Budget> subscriber) {
        try {
            DBHelper helper = DBHelper.getInstance(context);
            QueryBuilder<Budget, String> queryBuilder = helper.getBudgetDao().queryBuilder();
            Where<Budget, String> where = queryBuilder.where();
            where.eq("ibid", budgetId);
            where.and();
            where.ne("operatortype", 2);
            // queryForFirst yields null when no row matches, so subscribers receive null rather
            // than an error for a missing id or one whose operatortype is 2.
            subscriber.onNext(queryBuilder.queryForFirst());
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.helper.error("getBudget failed!", e);
            subscriber.onError(e);
        }
    }
}
