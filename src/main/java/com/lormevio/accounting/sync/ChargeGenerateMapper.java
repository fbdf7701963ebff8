/*
 * Turns each config-and-day pair into one charge insert by calling AutoBillSync.createCharge with
 * the stored application context, so the charge chain makes one insert per due day.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import rx.Observable;
import rx.functions.Func1;

class ChargeGenerateMapper implements Func1<AutoBillSync.ConfigDate, Observable<Integer>> {
    final AutoBillSync owner;
    final Context context;

    ChargeGenerateMapper(AutoBillSync owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Observable<Integer> call(AutoBillSync.ConfigDate configDate) {
        return generateCharge(configDate);
    }

    public Observable<Integer> generateCharge(AutoBillSync.ConfigDate configDate) {
        return owner.createCharge(configDate.config, configDate.date, context);
    }
}
