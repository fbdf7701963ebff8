package com.lormevio.accounting.sync;

import c.d.z;

class NonEmptyDatesFilter implements z<AutoBillSync.ConfigDates, Boolean> {
    final AutoBillSync owner;

    NonEmptyDatesFilter(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call(AutoBillSync.ConfigDates configDates) {
        return hasDates(configDates);
    }

    /**
     * computeDueDates returns null on a bad date or a future start; null and empty lists are both
     * dropped here.
     */
    public Boolean hasDates(AutoBillSync.ConfigDates configDates) {
        return configDates.dates != null && configDates.dates.size() > 0;
    }
}
