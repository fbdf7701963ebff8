/*
 * Passes a loaded list of fund summaries straight to the fragment's showRecords; the error path
 * calls that same method with null.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.data.FundSummary;

import java.util.List;

class CalendarSummarySuccessAction implements rx.functions.Action1<List<FundSummary>> {
    final FormsFragment fragment;

    CalendarSummarySuccessAction(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(List<FundSummary> data) {
        fragment.showRecords(data);
    }
}
