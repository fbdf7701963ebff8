package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

import c.bh;
import c.d.z;

class ConfigListMapper implements z<List<AutoConfig>, bh<AutoConfig>> {
    final AutoBillSync owner;

    ConfigListMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public bh<AutoConfig> call(List<AutoConfig> configs) {
        return toConfigObservable(configs);
    }

    /**
     * Emits only the active configs from the list through ActiveConfigOnSubscribe; the rest are
     * skipped.
     */
    public bh<AutoConfig> toConfigObservable(List<AutoConfig> configs) {
        return bh.a(new ActiveConfigOnSubscribe(this, configs));
    }
}
