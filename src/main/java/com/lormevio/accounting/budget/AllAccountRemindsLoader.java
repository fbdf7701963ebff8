package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.ChargeCalculator;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the bookkeeping reminders of all users.
 */
class AllAccountRemindsLoader implements Observable.OnSubscribe {

    final AccountRemindRepository owner;
    final Context context;
    final ChargeCalculator helper = new ChargeCalculator();

    AllAccountRemindsLoader(AccountRemindRepository owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        loadAllReminds((Subscriber<? super List<AccountRemind>>) o);
    }

    public void loadAllReminds(Subscriber<? super List<AccountRemind>> subscriber) {
        try {
            subscriber.onNext(DBHelper.getInstance(context).getAccountRemindDao().queryForAll());
            subscriber.onCompleted();
        } catch (SQLException e) {
            helper.error("getAllAccountReminds failed -> ", e);
            subscriber.onError(e);
        }
    }
}
