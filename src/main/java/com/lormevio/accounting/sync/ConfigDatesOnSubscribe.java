/*
 * Emits one ConfigDate for each day in the bundle, in list order and all sharing the same config,
 * then completes.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;

import java.util.Date;

import rx.Observable;
import rx.Subscriber;

class ConfigDatesOnSubscribe implements Observable.OnSubscribe<AutoBillSync.ConfigDate> {
    final ConfigDatesMapper parent;
    final AutoBillSync.ConfigDates bundle;

    ConfigDatesOnSubscribe(ConfigDatesMapper parent, AutoBillSync.ConfigDates bundle) {
        this.parent = parent;
        this.bundle = bundle;
    }

    @Override
    public void call(Subscriber<? super AutoBillSync.ConfigDate> subscriber) {
        emitDates(subscriber);
    }

    public void emitDates(Subscriber<? super AutoBillSync.ConfigDate> subscriber) {
        AutoConfig config = bundle.config;
        // In this chain the list is never null here, because NonEmptyDatesFilter runs before this
        // stage; a null list would make this loop throw.
        for (Date date : bundle.dates) {
            subscriber.onNext(new AutoBillSync.ConfigDate(config, date));
        }
        subscriber.onCompleted();
    }
}
