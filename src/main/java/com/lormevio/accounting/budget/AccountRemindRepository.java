/*
 * Exposes account reminders as RxJava Observables by wrapping a per-call loader or inserter in
 * Observable.create. No database work happens until something subscribes, and the work repeats for
 * each subscriber. Each worker receives this repository and the application context.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dao.AccountRemindDao;

import java.util.List;

import rx.Observable;

public class AccountRemindRepository implements AccountRemindDao {

    @Override
    public Observable<List<AccountRemind>> findByUser(Context context, User user) {
        // Only the application context is handed to the deferred worker, so a pending subscription
        // keeps no reference to whatever context the caller passed in.
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new AccountRemindsByUserLoader(this, safeContext, user));
    }

    @Override
    public Observable<List<AccountRemind>> findAll(Context context) {
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new AllAccountRemindsLoader(this, safeContext));
    }

    @Override
    public Observable<Integer> insert(Context context, AccountRemind accountRemind) {
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new AccountRemindInserter(this, safeContext, accountRemind));
    }
}
