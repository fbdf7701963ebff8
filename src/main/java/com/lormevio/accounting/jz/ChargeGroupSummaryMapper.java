/*
 * Builds a map from dates to charge group summaries, one entry per charge detail, holding that
 * detail's income and expense.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.data.ChargeDetailData;
import com.lormevio.accounting.data.ChargeGroupSummary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChargeGroupSummaryMapper implements rx.functions.Func1<List<ChargeDetailData>, Map<String, ChargeGroupSummary>> {

    ChargeGroupSummaryMapper(FundAccountDetailActivity activity) {
    }

    @Override
    public Map<String, ChargeGroupSummary> call(List<ChargeDetailData> details) {
        Map<String, ChargeGroupSummary> summaries = new HashMap<>();
        for (ChargeDetailData detail : details) {
            // Keyed by date, so a later detail replaces an earlier one. For example, two details
            // for the same date with income 10 and then 20 leave 20.
            summaries.put(detail.getDate(), new ChargeGroupSummary(detail.getDate(), detail.getInMoney(), detail.getOutMoney()));
        }
        return summaries;
    }
}
