package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.User;

import java.sql.SQLException;

/**
 * {income, expense} of all of one user's charges, future ones included, optionally within one book.
 */
class UserChargeSumOnSubscribe extends StatisticsQuery<double[]> {

    final String bookId;
    final User user;

    UserChargeSumOnSubscribe(StatisticsServiceImpl owner, String bookId, Context context, User user) {
        super(owner, context, "sumAllCharges");
        this.bookId = bookId;
        this.user = user;
    }

    @Override
    double[] load() throws SQLException {
        return inOut(new Sql(TYPE_SUMS).user(user).book(bookId));
    }
}
