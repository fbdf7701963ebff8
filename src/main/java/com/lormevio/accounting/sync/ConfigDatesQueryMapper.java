/*
 * For each config, asks the charge DAO for the date string of the last auto charge made from that
 * config, then maps it through DatesBundleMapper into the config's due days. The DAO is the single
 * instance created in buildAutoChargeChain and is shared by every config.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.UserChargeDao;
import com.lormevio.accounting.db.AutoConfig;

import rx.Observable;
import rx.functions.Func1;

class ConfigDatesQueryMapper implements Func1<AutoConfig, Observable<AutoBillSync.ConfigDates>> {
    final AutoBillSync owner;
    final UserChargeDao repository;
    final Context context;

    ConfigDatesQueryMapper(AutoBillSync owner, UserChargeDao repository, Context context) {
        this.owner = owner;
        this.repository = repository;
        this.context = context;
    }

    @Override
    public Observable<AutoBillSync.ConfigDates> call(AutoConfig config) {
        return loadConfigDates(config);
    }

    public Observable<AutoBillSync.ConfigDates> loadConfigDates(AutoConfig config) {
        return repository.getLastAutoChargeDate(context, config.getConfigId())
                .map(new DatesBundleMapper(this, config));
    }
}
