package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.MonthSummaryData;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * One user's income and expense totals up to today of the month ('yyyy-MM') of a date, over all books;
 * an empty list when the month has no charges.
 */
class UserDateSummaryOnSubscribe extends StatisticsQuery<List<MonthSummaryData>> {

    final User user;
    final Date date;

    UserDateSummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user, Date date) {
        super(owner, context, "getDateSummary");
        this.user = user;
        this.date = date;
    }

    @Override
    List<MonthSummaryData> load() throws SQLException {
        return months(totalsBy("%Y-%m").user(user).period(date, 1).and(UNTIL_TODAY));
    }
}
