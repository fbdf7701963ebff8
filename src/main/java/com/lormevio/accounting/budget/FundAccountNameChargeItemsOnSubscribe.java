package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.FundAccount;

import java.sql.SQLException;
import java.util.List;

/**
 * A fund account's charges up to today whose bill date starts with group (such as 'yyyy-MM'),
 * newest first, optionally within one book.
 */
class FundAccountNameChargeItemsOnSubscribe extends StatisticsQuery<List<ChargeItemData>> {

    final String group;
    final String bookId;
    final FundAccount fundAccount;

    FundAccountNameChargeItemsOnSubscribe(StatisticsServiceImpl owner, Context context, String group, String bookId, FundAccount fundAccount) {
        super(owner, context, "queryGroupItems");
        this.group = group;
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    List<ChargeItemData> load() throws SQLException {
        return items(new Sql(ITEMS).fundAccount(fundAccount).startsWith(group).book(bookId).and(UNTIL_TODAY + NEWEST_FIRST));
    }
}
