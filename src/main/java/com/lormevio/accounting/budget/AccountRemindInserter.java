package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.ChargeCalculator;

import java.sql.SQLException;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;

/**
 * Writes a bookkeeping reminder, stamped with the current time, and emits the number of rows
 * written. A reminder whose id already has a row replaces that row.
 */
class AccountRemindInserter implements Observable.OnSubscribe {

    final AccountRemindRepository owner;
    final Context context;
    final AccountRemind accountRemind;
    final ChargeCalculator helper = new ChargeCalculator();

    AccountRemindInserter(AccountRemindRepository owner, Context context, AccountRemind accountRemind) {
        this.owner = owner;
        this.context = context;
        this.accountRemind = accountRemind;
    }

    @Override
    public void call(Object o) {
        insertRemind((Subscriber<? super Integer>) o);
    }

    public void insertRemind(Subscriber<? super Integer> subscriber) {
        try {
            accountRemind.setUpdateTime(new Date());
            subscriber.onNext(DBHelper.getInstance(context).getAccountRemindDao()
                    .createOrUpdate(accountRemind).getNumLinesChanged());
            subscriber.onCompleted();
        } catch (SQLException e) {
            helper.error("addAccountRemind failed -> ", e);
            subscriber.onError(e);
        }
    }
}
