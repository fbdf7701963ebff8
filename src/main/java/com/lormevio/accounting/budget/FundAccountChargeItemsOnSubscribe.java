package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * One fund account's charges up to today, newest first, optionally within one book; period 0, 1 or 2
 * keeps the week (Monday first), month or year of date, any other period or a null date all dates.
 */
class FundAccountChargeItemsOnSubscribe extends StatisticsQuery<List<ChargeItemData>> {

    final Date date;
    final FundAccount fundAccount;
    final String bookId;
    final int period;

    FundAccountChargeItemsOnSubscribe(StatisticsServiceImpl owner, Date date, FundAccount fundAccount, Context context, String bookId, int period) {
        super(owner, context, "queryFundAccountItems");
        this.date = date;
        this.fundAccount = fundAccount;
        this.bookId = bookId;
        this.period = period;
    }

    @Override
    List<ChargeItemData> load() throws SQLException {
        Sql sql = new Sql(ITEMS).fundAccount(fundAccount).book(bookId);
        if (date != null && period >= 0 && period <= 2) {
            sql.period(date, period);
        }
        return items(sql.and(UNTIL_TODAY + NEWEST_FIRST));
    }
}
