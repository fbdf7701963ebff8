/*
 * Lets a config through only when its due-day list is non-null and holds at least one day, so
 * configs with nothing to backfill create no charges.
 */
package com.lormevio.accounting.sync;

import rx.functions.Func1;

class NonEmptyDatesFilter implements Func1<AutoBillSync.ConfigDates, Boolean> {
    final AutoBillSync owner;

    NonEmptyDatesFilter(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call(AutoBillSync.ConfigDates configDates) {
        return hasDates(configDates);
    }

    public Boolean hasDates(AutoBillSync.ConfigDates configDates) {
        return configDates.dates != null && configDates.dates.size() > 0;
    }
}
