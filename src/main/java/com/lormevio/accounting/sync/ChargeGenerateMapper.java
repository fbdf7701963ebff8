package com.lormevio.accounting.sync;

import android.content.Context;

import c.bh;
import c.d.z;

class ChargeGenerateMapper implements z<AutoBillSync.ConfigDate, bh<Integer>> {
    final AutoBillSync owner;
    final Context context;

    ChargeGenerateMapper(AutoBillSync owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public bh<Integer> call(AutoBillSync.ConfigDate configDate) {
        return generateCharge(configDate);
    }

    /**
     * Creates one charge for the config on the paired day through AutoBillSync.createCharge; the
     * same context is used for every charge.
     */
    public bh<Integer> generateCharge(AutoBillSync.ConfigDate configDate) {
        return owner.createCharge(configDate.config, configDate.date, context);
    }
}
