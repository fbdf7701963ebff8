package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeDetailData;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * The parts of one year ('yyyy') or month ('yyyy-MM') group of a user's charges up to today of the bill
 * types named billTypeName, newest first, with their income and expense totals, optionally between two
 * days (both included) and within one book.
 */
class NameDetailOnSubscribe extends StatisticsQuery<List<ChargeDetailData>> {

    final String billTypeName;
    final String group;
    final User user;
    final String bookId;
    final Date startDate;
    final Date endDate;

    NameDetailOnSubscribe(StatisticsServiceImpl owner, Context context, String billTypeName, String group, User user, String bookId,
                          Date startDate, Date endDate) {
        super(owner, context, "getNameDetail");
        this.billTypeName = billTypeName;
        this.group = group;
        this.user = user;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    List<ChargeDetailData> load() throws SQLException {
        return details(partsOf(group).and(" and bt.cname = ?" + UNTIL_TODAY, billTypeName).user(user)
                .between(startDate, endDate).book(bookId));
    }
}
