/*
 * Feeds a StatisticsQuery: load builds a TYPE_SUMS query narrowed by user, by book and by the
 * UNTIL_TODAY condition. It hands that query to inOut, which yields the pair of totals.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.User;

import java.sql.SQLException;

/**
 * {income, expense} of one user's charges up to today, optionally within one book.
 */
class UserCategoryChargeSumOnSubscribe extends StatisticsQuery<double[]> {

    final String bookId;
    final User user;

    UserCategoryChargeSumOnSubscribe(StatisticsServiceImpl owner, String bookId, Context context, User user) {
        super(owner, context, "sumChargesUntilToday");
        this.bookId = bookId;
        this.user = user;
    }

    @Override
    double[] load() throws SQLException {
        return inOut(new Sql(TYPE_SUMS).user(user).book(bookId).and(UNTIL_TODAY));
    }
}
