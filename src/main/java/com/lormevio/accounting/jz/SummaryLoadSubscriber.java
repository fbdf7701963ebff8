/*
 * Receives a FormsFragment's charge summaries and stores the earliest bill start date in
 * fragment.earliestDate. forceRefresh then picks reloadData or updateDateRangeView. An error is
 * logged and treated as an empty result, so the fragment still updates.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.data.ChargeSummaryData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** earliestDate = first bill date; then the first load sets up the picker, a refresh reloads. */
class SummaryLoadSubscriber extends rx.Subscriber<List<ChargeSummaryData>> {
    final FormsFragment fragment;
    final boolean forceRefresh;

    SummaryLoadSubscriber(FormsFragment fragment, boolean forceRefresh) {
        this.fragment = fragment;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        fragment.helper.error("load charge summary failed", e);
        // With null, earliestDate keeps its old value and the update below still runs.
        onNext(null);
    }

    @Override
    public void onNext(List<ChargeSummaryData> data) {
        String first = null;
        if (data != null) {
            for (ChargeSummaryData summary : data) {
                String start = summary.getStartDate();
                // String order equals date order only for zero-padded yyyy-MM-dd: "2019-03-01"
                // sorts before "2019-11-05". Null dates are skipped.
                if (start != null && (first == null || start.compareTo(first) < 0)) {
                    first = start;
                }
            }
        }
        if (first != null) {
            try {
                // Locale.US keeps digit parsing independent of the device locale; the default time
                // zone applies.
                fragment.earliestDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(first);
            } catch (ParseException e) {
                // A bad date keeps the previous earliestDate, and the update still runs.
                fragment.helper.error("bad bill date " + first, e);
            }
        }
        if (forceRefresh) {
            fragment.reloadData();
        } else {
            fragment.updateDateRangeView();
        }
    }
}
