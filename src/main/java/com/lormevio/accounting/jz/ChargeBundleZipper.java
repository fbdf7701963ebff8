/*
 * Packs a map of per-date charge summaries and a list of charge items into one ChargeBundle, so a
 * caller combining the two sources receives both results in a single object.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.data.ChargeGroupSummary;
import com.lormevio.accounting.data.ChargeItemData;

import java.util.List;
import java.util.Map;

class ChargeBundleZipper implements rx.functions.Func2<Map<String, ChargeGroupSummary>, List<ChargeItemData>,
        FundAccountDetailActivity.ChargeBundle> {

    ChargeBundleZipper(FundAccountDetailActivity activity) {
    }

    @Override
    public FundAccountDetailActivity.ChargeBundle call(Map<String, ChargeGroupSummary> summaries, List<ChargeItemData> items) {
        return new FundAccountDetailActivity.ChargeBundle(summaries, items);
    }
}
