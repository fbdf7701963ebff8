package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * One user's charges up to today of the bill types named billTypeName whose bill date starts with
 * monthOrYear (empty: any), newest first, optionally within one book and between two days (both included).
 */
class NameChargeItemsOnSubscribe extends StatisticsQuery<List<ChargeItemData>> {

    final String monthOrYear;
    final String billTypeName;
    final User user;
    final String bookId;
    final Date startDate;
    final Date endDate;

    NameChargeItemsOnSubscribe(StatisticsServiceImpl owner, Context context, String monthOrYear, String billTypeName, User user,
                               String bookId, Date startDate, Date endDate) {
        super(owner, context, "queryNameItems");
        this.monthOrYear = monthOrYear;
        this.billTypeName = billTypeName;
        this.user = user;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    List<ChargeItemData> load() throws SQLException {
        return items(new Sql(ITEMS).user(user).and(" and bt.cname = ?", billTypeName).startsWith(monthOrYear).book(bookId)
                .between(startDate, endDate).and(UNTIL_TODAY + NEWEST_FIRST));
    }
}
