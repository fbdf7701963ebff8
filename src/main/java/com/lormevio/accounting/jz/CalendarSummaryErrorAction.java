/*
 * Logs a failed calendar summary load through the fragment's helper, then calls showRecords with
 * null, the method the success path feeds with data.
 */
package com.lormevio.accounting.jz;

class CalendarSummaryErrorAction implements rx.functions.Action1<Throwable> {
    final FormsFragment fragment;

    CalendarSummaryErrorAction(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable e) {
        fragment.helper.error("load calendar summary failed", e);
        fragment.showRecords(null);
    }
}
