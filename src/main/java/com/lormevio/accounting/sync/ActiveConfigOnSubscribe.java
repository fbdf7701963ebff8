package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

import c.bh;
import c.cx;

class ActiveConfigOnSubscribe implements bh.a_2<AutoConfig> {
    final ConfigListMapper parent;
    final List<AutoConfig> configs;

    ActiveConfigOnSubscribe(ConfigListMapper parent, List<AutoConfig> configs) {
        this.parent = parent;
        this.configs = configs;
    }

    @Override
    public void call(cx<? super AutoConfig> subscriber) {
        emitActiveConfigs(subscriber);
    }

    public void emitActiveConfigs(cx<? super AutoConfig> subscriber) {
        for (AutoConfig config : configs) {
            // Configs with operation type 2 or state 0 never get charges generated. All others are
            // emitted in list order before completion.
            if (config.getOperationType() != 2 && config.getState() != 0) {
                subscriber.onNext(config);
            }
        }
        subscriber.onCompleted();
    }
}
