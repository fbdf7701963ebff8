/*
 * Builds one grouped SQL query over charges joined to their bill types and maps each result row to
 * a CategorySummaryData. The StatisticsQuery base supplies the shared FROM text, the until-today
 * filter, the Sql builder and the typed row reader, and runs load under the name given to super.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.CategorySummaryData;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Per-bill-type totals and charge counts of one user's charges of one itype up to today, largest
 * first, between two days (both included, a null bound left open), optionally within one book.
 */
class CategorySummaryOnSubscribe extends StatisticsQuery<List<CategorySummaryData>> {

    final User user;
    final int billType;
    final Date startDate;
    final Date endDate;
    final String bookId;

    CategorySummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user, int billType, Date startDate, Date endDate, String bookId) {
        super(owner, context, "getCategorySummary");
        this.user = user;
        this.billType = billType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.bookId = bookId;
    }

    @Override
    List<CategorySummaryData> load() throws SQLException {
        // The bill type goes in as a bound string parameter; grouping by ibillid turns, e.g., two
        // charges of one bill type of 10 and 20 into one row with tmoney 30 and cnt 2.
        Sql sql = new Sql("select uc.ibillid, sum(uc.imoney) tmoney, count(uc.ichargeid) cnt, bt.cname, bt.ccoin, bt.ccolor, bt.icustom" + FROM)
                .and(" and bt.itype = ?" + UNTIL_TODAY, String.valueOf(billType)).user(user).between(startDate, endDate)
                .book(bookId).and(" group by uc.ibillid order by sum(uc.imoney) desc");
        List<CategorySummaryData> result = new ArrayList<>();
        for (Object[] row : rows(sql, DataType.STRING, DataType.DOUBLE, DataType.INTEGER)) {
            // Columns come as ibillid, tmoney, cnt, cname, ccoin, ccolor, icustom; only icustom
            // equal to "1" marks a custom type.
            result.add(new CategorySummaryData((String) row[0], (String) row[3], (String) row[4], (String) row[5],
                    "1".equals(row[6]), (double) row[1], (Integer) row[2]));
        }
        return result;
    }
}
