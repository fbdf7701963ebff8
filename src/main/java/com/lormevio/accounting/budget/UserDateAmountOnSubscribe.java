package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;

/**
 * Income minus expense of one user's charges on one day up to today, optionally within one book.
 */
class UserDateAmountOnSubscribe extends StatisticsQuery<Double> {

    final Date date;
    final String bookId;
    final User user;

    UserDateAmountOnSubscribe(StatisticsServiceImpl owner, Date date, String bookId, Context context, User user) {
        super(owner, context, "sumDayAmount");
        this.date = date;
        this.bookId = bookId;
        this.user = user;
    }

    @Override
    Double load() throws SQLException {
        double[] totals = inOut(new Sql(TYPE_SUMS).user(user).book(bookId).and(ON_DAY + UNTIL_TODAY, day(date)));
        return totals[0] - totals[1];
    }
}
