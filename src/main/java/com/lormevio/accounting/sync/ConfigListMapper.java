/*
 * Turns each user's config list into a stream through ActiveConfigOnSubscribe, so only configs
 * that pass its operation-type and state test go on to the due-date lookup.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class ConfigListMapper implements Func1<List<AutoConfig>, Observable<AutoConfig>> {
    final AutoBillSync owner;

    ConfigListMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public Observable<AutoConfig> call(List<AutoConfig> configs) {
        return toConfigObservable(configs);
    }

    public Observable<AutoConfig> toConfigObservable(List<AutoConfig> configs) {
        return Observable.create(new ActiveConfigOnSubscribe(this, configs));
    }
}
