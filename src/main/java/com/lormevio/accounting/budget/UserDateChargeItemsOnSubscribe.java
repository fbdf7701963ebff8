/*
 * Feeds a StatisticsQuery that lists charges as ChargeItemData. load chains the user, book and day
 * filters onto an ITEMS query and passes it to items.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * One user's charges on one day up to today, latest added first, optionally within one book.
 */
class UserDateChargeItemsOnSubscribe extends StatisticsQuery<List<ChargeItemData>> {

    final Date date;
    final User user;
    final String bookId;

    UserDateChargeItemsOnSubscribe(StatisticsServiceImpl owner, Date date, User user, Context context, String bookId) {
        super(owner, context, "queryDayItems");
        this.date = date;
        this.user = user;
        this.bookId = bookId;
    }

    @Override
    List<ChargeItemData> load() throws SQLException {
        // The ordering clause is appended to the same condition text as ON_DAY and UNTIL_TODAY, so
        // it ends that text. day(date) supplies the value the condition binds.
        return items(new Sql(ITEMS).user(user).book(bookId)
                .and(ON_DAY + UNTIL_TODAY + " order by uc.cadddate desc", day(date)));
    }
}
