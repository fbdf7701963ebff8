package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.ChargeCalculator;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the bookkeeping reminders of one user.
 */
class AccountRemindsByUserLoader implements Observable.OnSubscribe {

    final AccountRemindRepository owner;
    final Context context;
    final User user;
    final ChargeCalculator helper = new ChargeCalculator();

    AccountRemindsByUserLoader(AccountRemindRepository owner, Context context, User user) {
        this.owner = owner;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        loadReminds((Subscriber<? super List<AccountRemind>>) o);
    }

    public void loadReminds(Subscriber<? super List<AccountRemind>> subscriber) {
        try {
            QueryBuilder<AccountRemind, String> queryBuilder = DBHelper.getInstance(context)
                    .getAccountRemindDao().queryBuilder();
            queryBuilder.where().eq("cuserid", user);
            subscriber.onNext(queryBuilder.query());
            subscriber.onCompleted();
        } catch (SQLException e) {
            helper.error("getAccountReminds failed -> ", e);
            subscriber.onError(e);
        }
    }
}
