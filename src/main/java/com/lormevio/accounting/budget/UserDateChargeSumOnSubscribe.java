package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;

/**
 * {income, expense} of one user's charges on one day up to today, optionally within one book.
 */
class UserDateChargeSumOnSubscribe extends StatisticsQuery<double[]> {

    final Date date;
    final String bookId;
    final User user;

    UserDateChargeSumOnSubscribe(StatisticsServiceImpl owner, Date date, String bookId, Context context, User user) {
        super(owner, context, "sumDayCharges");
        this.date = date;
        this.bookId = bookId;
        this.user = user;
    }

    @Override
    double[] load() throws SQLException {
        return inOut(new Sql(TYPE_SUMS).user(user).book(bookId).and(ON_DAY + UNTIL_TODAY, day(date)));
    }
}
