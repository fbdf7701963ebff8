/*
 * Loads one user's configs from the config DAO by user and date. The date is the single one fixed
 * when buildAutoChargeChain ran, so all users in one sync are queried against the same instant,
 * and each resulting list goes on to ConfigListMapper.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.User;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class UserConfigQueryMapper implements Func1<User, Observable<List<AutoConfig>>> {
    final AutoBillSync owner;
    final Context context;
    final Date date;

    UserConfigQueryMapper(AutoBillSync owner, Context context, Date date) {
        this.owner = owner;
        this.context = context;
        this.date = date;
    }

    @Override
    public Observable<List<AutoConfig>> call(User user) {
        return queryConfigs(user);
    }

    public Observable<List<AutoConfig>> queryConfigs(User user) {
        return DaoProvider.getInstance().getAutoConfigDao()
                .findByUserAndDate(context, user, date);
    }
}
