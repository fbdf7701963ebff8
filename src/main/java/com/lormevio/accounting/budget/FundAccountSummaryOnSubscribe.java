package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.AccountSummaryData;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.List;

/**
 * A fund account's income and expense totals up to today per month ('yyyy-MM'), newest first, optionally
 * within one book.
 */
class FundAccountSummaryOnSubscribe extends StatisticsQuery<List<AccountSummaryData>> {

    final String bookId;
    final FundAccount fundAccount;

    FundAccountSummaryOnSubscribe(StatisticsServiceImpl owner, Context context, String bookId, FundAccount fundAccount) {
        super(owner, context, "getFundAccountSummary");
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    List<AccountSummaryData> load() throws SQLException {
        return summaries(totalsBy("%Y-%m").fundAccount(fundAccount).book(bookId).and(UNTIL_TODAY));
    }
}
