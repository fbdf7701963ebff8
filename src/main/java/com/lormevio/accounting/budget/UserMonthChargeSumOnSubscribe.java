package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;

/**
 * {income, expense} of one user's charges up to today in the month of a date, optionally within one book.
 */
class UserMonthChargeSumOnSubscribe extends StatisticsQuery<double[]> {

    final Date month;
    final String bookId;
    final User user;

    UserMonthChargeSumOnSubscribe(StatisticsServiceImpl owner, Date month, String bookId, Context context, User user) {
        super(owner, context, "sumMonthCharges");
        this.month = month;
        this.bookId = bookId;
        this.user = user;
    }

    @Override
    double[] load() throws SQLException {
        return inOut(new Sql(TYPE_SUMS).user(user).book(bookId).period(month, 1).and(UNTIL_TODAY));
    }
}
