/*
 * Turns loaded income and expense sums into the fragment's total displays for the record type
 * fixed at construction.
 */
package com.lormevio.accounting.jz;

/** sums is {income, expense}, null when there are no charges. */
class CalendarTotalsSuccessAction implements rx.functions.Action1<double[]> {
    final FormsFragment fragment;
    final int recordType;

    CalendarTotalsSuccessAction(FormsFragment fragment, int recordType) {
        this.fragment = fragment;
        this.recordType = recordType;
    }

    @Override
    public void call(double[] sums) {
        // A null array counts as zero income and zero expense, so showTotalAnimated always
        // receives numbers.
        double in = sums == null ? 0 : sums[0];
        double out = sums == null ? 0 : sums[1];
        // Only the total record type also updates the plain totals; every type gets the animated
        // one.
        if (recordType == FormsFragment.TYPE_TOTAL) {
            fragment.showTotals(in, out);
        }
        fragment.showTotalAnimated(recordType, in, out);
    }
}
