package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.List;

/**
 * A fund account's charges up to today whose bill date starts with name (a group such as 'yyyy-MM'),
 * newest first, optionally within one book.
 */
class FundAccountNameChargeItemsOnSubscribe extends StatisticsQuery<List<ChargeItemData>> {

    final String name;
    final String bookId;
    final FundAccount fundAccount;

    FundAccountNameChargeItemsOnSubscribe(StatisticsServiceImpl owner, Context context, String name, String bookId, FundAccount fundAccount) {
        super(owner, context, "queryGroupItems");
        this.name = name;
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    List<ChargeItemData> load() throws SQLException {
        return items(new Sql(ITEMS).fundAccount(fundAccount).startsWith(name).book(bookId).and(UNTIL_TODAY + NEWEST_FIRST));
    }
}
