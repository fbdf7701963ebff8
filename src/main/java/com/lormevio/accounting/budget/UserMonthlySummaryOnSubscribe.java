package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.MonthSummaryData;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * One user's income and expense totals up to today per month ('yyyy-MM'), newest first, over all books.
 */
class UserMonthlySummaryOnSubscribe extends StatisticsQuery<List<MonthSummaryData>> {

    final User user;

    UserMonthlySummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user) {
        super(owner, context, "getMonthlySummary");
        this.user = user;
    }

    @Override
    List<MonthSummaryData> load() throws SQLException {
        return months(totalsBy("%Y-%m").user(user).and(UNTIL_TODAY));
    }
}
