package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the budgets of the user in the given book; soft-deleted rows (operatortype 2) are left
 * out.
 */
class BooksTypeBudgetLoader implements Observable.OnSubscribe {

    final BudgetRepository owner;
    final Context context;
    final User user;
    final BooksType booksType;

    BooksTypeBudgetLoader(BudgetRepository owner, Context context, User user, BooksType booksType) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.booksType = booksType;
    }

    @Override
    public void call(Object o) {
        loadBudgets((Subscriber<? super List<Budget>>) o);
    }

    public void loadBudgets(Subscriber<? super List<Budget>> subscriber) {
        DBHelper helper = DBHelper.getInstance(context);
        try {
            QueryBuilder<Budget, String> queryBuilder = helper.getBudgetDao().queryBuilder();

            queryBuilder.where().eq("cuserid", user).and()
                    .eq("cbooksid", booksType).and()
                    .ne("operatortype", 2);

            subscriber.onNext(queryBuilder.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.helper.error("getBooksTypeBudgets failed -> ", e);
            subscriber.onError(e);
        }
    }
}
