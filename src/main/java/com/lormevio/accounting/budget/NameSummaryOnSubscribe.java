package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.AccountSummaryData;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * A user's income and expense totals up to today of a bill type (by name and itype), newest first, per
 * month ('yyyy-MM') when both bounds (inclusive) are given, else per year ('yyyy'), optionally within one book.
 */
class NameSummaryOnSubscribe extends StatisticsQuery<List<AccountSummaryData>> {

    final User user;
    final String billTypeName;
    final int billType;
    final String bookId;
    final Date startDate;
    final Date endDate;

    NameSummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user, String billTypeName, int billType, String bookId,
                           Date startDate, Date endDate) {
        super(owner, context, "getNameSummary");
        this.user = user;
        this.billTypeName = billTypeName;
        this.billType = billType;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    List<AccountSummaryData> load() throws SQLException {
        return summaries(totalsBy(startDate != null && endDate != null ? "%Y-%m" : "%Y")
                .and(" and bt.cname = ? and bt.itype = ?" + UNTIL_TODAY, billTypeName, String.valueOf(billType)).user(user)
                .between(startDate, endDate).book(bookId));
    }
}
