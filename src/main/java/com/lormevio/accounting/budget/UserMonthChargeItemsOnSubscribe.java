package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * One user's charges up to today in the month of a date (null: all dates), newest first, optionally
 * within one book; chargeType 0 or 1 keeps that itype, others both.
 */
class UserMonthChargeItemsOnSubscribe extends StatisticsQuery<List<ChargeItemData>> {

    final Date month;
    final User user;
    final String bookId;
    final int chargeType;

    UserMonthChargeItemsOnSubscribe(StatisticsServiceImpl owner, Date month, User user, Context context, String bookId, int chargeType) {
        super(owner, context, "queryMonthItems");
        this.month = month;
        this.user = user;
        this.bookId = bookId;
        this.chargeType = chargeType;
    }

    @Override
    List<ChargeItemData> load() throws SQLException {
        Sql sql = new Sql(ITEMS).user(user).book(bookId).type(chargeType);
        if (month != null) {
            sql.period(month, 1);
        }
        return items(sql.and(UNTIL_TODAY + NEWEST_FIRST));
    }
}
