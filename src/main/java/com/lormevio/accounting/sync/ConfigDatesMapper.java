package com.lormevio.accounting.sync;

import c.bh;
import c.d.z;

class ConfigDatesMapper implements z<AutoBillSync.ConfigDates, bh<AutoBillSync.ConfigDate>> {
    final AutoBillSync owner;

    ConfigDatesMapper(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public bh<AutoBillSync.ConfigDate> call(AutoBillSync.ConfigDates datesBundle) {
        return expandDates(datesBundle);
    }

    /**
     * Splits a config's due days into one ConfigDate per day, so each charge is created
     * separately.
     */
    public bh<AutoBillSync.ConfigDate> expandDates(AutoBillSync.ConfigDates datesBundle) {
        return bh.a(new ConfigDatesOnSubscribe(this, datesBundle));
    }
}
