package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;

import c.bh;
import c.d.z;

/**
 * Per user, calls the config DAO's updateUserConfigs. The integer it emits is passed on to
 * UserRecordSyncLogger.
 */
class UserRecordSyncMapper implements z<User, bh<Integer>> {
    final AutoBillSync owner;
    final Context context;

    UserRecordSyncMapper(AutoBillSync owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public bh<Integer> call(User user) {
        return syncUserRecords(user);
    }

    public bh<Integer> syncUserRecords(User user) {
        return DaoProvider.getInstance().getAutoConfigDao().updateUserConfigs(context, user);
    }
}
