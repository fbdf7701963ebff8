/*
 * Computes a config's due days from the last charge date string using AutoBillSync.computeDueDates
 * and bundles them with the config. A null result, from an unparsable date or a start after today,
 * is kept and dropped later by NonEmptyDatesFilter.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AutoConfig;

import java.util.Date;
import java.util.List;

import rx.functions.Func1;

class DatesBundleMapper implements Func1<String, AutoBillSync.ConfigDates> {
    final AutoConfig config;
    final ConfigDatesQueryMapper parent;

    DatesBundleMapper(ConfigDatesQueryMapper parent, AutoConfig config) {
        this.parent = parent;
        this.config = config;
    }

    @Override
    public AutoBillSync.ConfigDates call(String date) {
        return buildDatesBundle(date);
    }

    public AutoBillSync.ConfigDates buildDatesBundle(String date) {
        List<Date> dates = AutoBillSync.computeDueDates(config, date);
        return new AutoBillSync.ConfigDates(config, dates);
    }
}
