/*
 * Logs a failed calendar totals load through the fragment's helper and, unlike the summary error
 * path, leaves the shown totals as they are.
 */
package com.lormevio.accounting.jz;

class CalendarTotalsErrorAction implements rx.functions.Action1<Throwable> {
    final FormsFragment fragment;

    CalendarTotalsErrorAction(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable e) {
        fragment.helper.error("load calendar totals failed", e);
    }
}
