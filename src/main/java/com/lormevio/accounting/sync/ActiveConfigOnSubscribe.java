/*
 * Emits, in list order, each config whose operation type is not 2 and whose state is not 0, then
 * completes. ConfigListMapper creates one of these per config list, so only these configs reach
 * the due-date stage.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ActiveConfigOnSubscribe implements Observable.OnSubscribe<AutoConfig> {
    final ConfigListMapper parent;
    final List<AutoConfig> configs;

    ActiveConfigOnSubscribe(ConfigListMapper parent, List<AutoConfig> configs) {
        this.parent = parent;
        this.configs = configs;
    }

    @Override
    public void call(Subscriber<? super AutoConfig> subscriber) {
        emitActiveConfigs(subscriber);
    }

    public void emitActiveConfigs(Subscriber<? super AutoConfig> subscriber) {
        for (AutoConfig config : configs) {
            if (config.getOperationType() != 2 && config.getState() != 0) {
                subscriber.onNext(config);
            }
        }
        subscriber.onCompleted();
    }
}
