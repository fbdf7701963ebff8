/*
 * Builds one ChargeSummaryData per itype from a grouped SQL query over one user's charges up to
 * today, across all books. The statement is assembled through Sql and the inherited helpers, and
 * each result row is converted by column position.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeSummaryData;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One user's charges up to today per itype (0 first), over all books: total, count, first and last date.
 */
class UserSummaryOnSubscribe extends StatisticsQuery<List<ChargeSummaryData>> {

    final User user;

    UserSummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user) {
        super(owner, context, "getUserSummary");
        this.user = user;
    }

    @Override
    List<ChargeSummaryData> load() throws SQLException {
        // The select order (type, sum, count, first date, last date) is the index order the loop
        // reads; date() trims each bill date to 'yyyy-MM-dd' before min and max compare them.
        Sql sql = new Sql("select bt.itype type, sum(uc.imoney) sm, count(uc.ichargeid) cnt, min(date(uc.cbilldate)) startdate, max(date(uc.cbilldate)) enddate" + FROM)
                .user(user).and(UNTIL_TODAY + " group by bt.itype order by bt.itype");
        List<ChargeSummaryData> result = new ArrayList<>();
        // The three DataTypes cover the first three columns; the two date columns are cast to
        // String below.
        for (Object[] row : rows(sql, DataType.INTEGER, DataType.DOUBLE, DataType.INTEGER)) {
            result.add(new ChargeSummaryData((Integer) row[0], (double) row[1], (Integer) row[2], (String) row[3],
                    (String) row[4]));
        }
        return result;
    }
}
