/*
 * For each user, calls the config DAO's updateUserConfigs and emits its Integer result, which
 * UserRecordSyncLogger receives. This runs on its own subscription, separate from charge
 * generation.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;

import rx.Observable;
import rx.functions.Func1;

class UserRecordSyncMapper implements Func1<User, Observable<Integer>> {
    final AutoBillSync owner;
    final Context context;

    UserRecordSyncMapper(AutoBillSync owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Observable<Integer> call(User user) {
        return syncUserRecords(user);
    }

    public Observable<Integer> syncUserRecords(User user) {
        return DaoProvider.getInstance().getAutoConfigDao().updateUserConfigs(context, user);
    }
}
