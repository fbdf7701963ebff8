package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

/**
 * The names of the bill types of one user's charges of one itype up to today, most used first,
 * optionally within one book; month > 0 looks back that many months, this one counted as one.
 */
class UserNamesOnSubscribe extends StatisticsQuery<List<String>> {

    final int billType;
    final int month;
    final String bookId;
    final User user;

    UserNamesOnSubscribe(StatisticsServiceImpl owner, Context context, int billType, int month, String bookId, User user) {
        super(owner, context, "getUserNames");
        this.billType = billType;
        this.month = month;
        this.bookId = bookId;
        this.user = user;
    }

    @Override
    List<String> load() throws SQLException {
        Sql sql = new Sql("select bt.cname, count(uc.ichargeid) cnt" + FROM)
                .and(" and bt.itype = ? and bt.cname is not null" + UNTIL_TODAY, String.valueOf(billType)).user(user);
        if (month > 0) {
            Calendar start = Calendar.getInstance();
            start.set(Calendar.DATE, 1);
            start.add(Calendar.MONTH, 1 - month);
            sql.between(start.getTime(), null);
        }
        return names(sql.book(bookId).and(" group by bt.cname order by cnt desc, bt.cname"));
    }
}
