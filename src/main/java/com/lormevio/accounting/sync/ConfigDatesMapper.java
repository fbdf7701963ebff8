/*
 * Fans a config with its due days out into one pair per day through ConfigDatesOnSubscribe. That
 * runs when flatMap subscribes, so each due day reaches ChargeGenerateMapper separately.
 */
package com.lormevio.accounting.sync;

import rx.Observable;
import rx.functions.Func1;

class ConfigDatesMapper implements Func1<AutoBillSync.ConfigDates, Observable<AutoBillSync.ConfigDate>> {
    final AutoBillSync owner;

    ConfigDatesMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public Observable<AutoBillSync.ConfigDate> call(AutoBillSync.ConfigDates datesBundle) {
        return expandDates(datesBundle);
    }

    public Observable<AutoBillSync.ConfigDate> expandDates(AutoBillSync.ConfigDates datesBundle) {
        return Observable.create(new ConfigDatesOnSubscribe(this, datesBundle));
    }
}
