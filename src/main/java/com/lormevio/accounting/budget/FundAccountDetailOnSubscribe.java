package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeDetailData;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.List;

/**
 * The parts of one month ('yyyy-MM') or year ('yyyy') group of a fund account's charges up to today,
 * newest first, with their income and expense totals, optionally within one book.
 */
class FundAccountDetailOnSubscribe extends StatisticsQuery<List<ChargeDetailData>> {

    final String group;
    final String bookId;
    final FundAccount fundAccount;

    FundAccountDetailOnSubscribe(StatisticsServiceImpl owner, Context context, String group, String bookId, FundAccount fundAccount) {
        super(owner, context, "getFundAccountDetail");
        this.group = group;
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    List<ChargeDetailData> load() throws SQLException {
        return details(partsOf(group).and(UNTIL_TODAY).fundAccount(fundAccount).book(bookId));
    }
}
