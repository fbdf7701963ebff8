/*
 * Shared SQL pieces and row readers for the statistics queries. A subclass chains filters onto
 * ITEMS, TYPE_SUMS, totalsBy() or partsOf(), and each filter appends its text and its ? values
 * together. It then passes the Sql to items(), inOut(), summaries(), details(), months() or
 * names(), which run it through the user charge DAO of database(), so they work only inside
 * load(). groups() and inOut() append their group by to the given Sql.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.AccountSummaryData;
import com.lormevio.accounting.data.ChargeDetailData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.MonthSummaryData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the statistics queries over bk_user_charge uc joined with its bk_bill_type bt. FROM
 * leaves out deleted rows (operatortype 2) of both tables and disabled bill types (istate 2).
 */
abstract class StatisticsQuery<T> extends LoggingOnSubscribe<T> {

    /**
     * The where tests on bt columns are not true for a charge whose bill type is missing, so such
     * charges drop out despite the left join.
     */
    static final String FROM = " from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2";
    /**
     * Column order is fixed: items() reads these ten columns by index, from ichargeid at 0 to
     * cmemo at 9.
     */
    static final String ITEMS = "select uc.ichargeid, uc.ibillid, bt.cname, bt.ccoin, bt.ccolor, bt.icustom, bt.itype, uc.imoney, uc.cbilldate, uc.cmemo" + FROM;
    static final String TYPE_SUMS = "select bt.itype, sum(uc.imoney)" + FROM;
    /**
     * Compares bill dates with today's date in the device's local time, so a charge dated tomorrow
     * is left out.
     */
    static final String UNTIL_TODAY = " and date(uc.cbilldate) <= date('now', 'localtime')";
    static final String NEWEST_FIRST = " order by uc.cbilldate desc, uc.cadddate desc";
    static final String BY_USER = " and uc.cuserid = ?";
    static final String ON_DAY = " and date(uc.cbilldate) = date(?)";

    StatisticsQuery(StatisticsServiceImpl owner, Context context, String name) {
        super(owner.logger, name + " failed!", context);
    }

    static String day(Date date) {
        // Formats in the default time zone; this yyyy-MM-dd text is what every date(?) comparison
        // here binds.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Income and expense totals per strftime(format) group of the bill date, selected as grp.
     */
    static Sql totalsBy(String format) {
        // format is spliced into the SQL text, not bound. itype 0 sums into inmoney and itype 1
        // into outmoney; any other itype goes into neither.
        return new Sql("select strftime('" + format + "', uc.cbilldate) grp, sum(case when bt.itype = 0 then uc.imoney else 0 end) inmoney, sum(case when bt.itype = 1 then uc.imoney else 0 end) outmoney" + FROM);
    }

    /**
     * The totals of the parts of a group: the months of a year group ('yyyy'), else the days.
     */
    static Sql partsOf(String group) {
        // A group of 4 characters, such as a 'yyyy' value, selects its months; a group of any
        // other length selects the days of a 'yyyy-MM' month.
        boolean year = group != null && group.length() == 4;
        return totalsBy(year ? "%Y-%m" : "%Y-%m-%d")
                .and(" and strftime('" + (year ? "%Y" : "%Y-%m") + "', uc.cbilldate) = ?", group);
    }

    /**
     * Runs sql; columns past the given types are read as strings.
     */
    List<Object[]> rows(Sql sql, DataType... types) throws SQLException {
        // params are passed in the order they were appended, which matches the order of the ?
        // marks in text.
        GenericRawResults<Object[]> query = database().getUserChargeDao().queryRaw(sql.text.toString(), types,
                sql.params.toArray(new String[sql.params.size()]));
        List<Object[]> result = query.getResults();
        // getResults has already read every row into the list, so the cursor can close before the
        // list is returned.
        query.close();
        return result;
    }

    List<String> names(Sql sql) throws SQLException {
        List<String> names = new ArrayList<>();
        for (Object[] row : rows(sql)) {
            names.add((String) row[0]);
        }
        return names;
    }

    List<ChargeItemData> items(Sql sql) throws SQLException {
        List<ChargeItemData> items = new ArrayList<>();
        for (Object[] row : rows(sql, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING,
                DataType.STRING, DataType.INTEGER, DataType.DOUBLE)) {
            items.add(new ChargeItemData((String) row[0], (String) row[1], (String) row[2], (String) row[3], (String) row[4],
                    "1".equals(row[5]), (Integer) row[6], (Double) row[7], (String) row[8], (String) row[9]));
        }
        return items;
    }

    /**
     * {income (itype 0), expense (itype 1)} of a TYPE_SUMS query; a type with no charges stays 0.
     */
    double[] inOut(Sql sql) throws SQLException {
        double[] result = new double[2];
        for (Object[] row : rows(sql.and(" group by bt.itype"), DataType.INTEGER, DataType.DOUBLE)) {
            int type = (Integer) row[0];
            if (type == 0 || type == 1) {
                // Grouping gives one row per itype; itypes other than 0 and 1 are ignored.
                result[type] = (Double) row[1];
            }
        }
        return result;
    }

    List<Object[]> groups(Sql sql) throws SQLException {
        // grp is text, so descending order puts the newest first, because the %Y, %m and %d parts
        // are zero-padded.
        return rows(sql.and(" group by grp order by grp desc"), DataType.STRING, DataType.DOUBLE, DataType.DOUBLE);
    }

    List<AccountSummaryData> summaries(Sql sql) throws SQLException {
        List<AccountSummaryData> result = new ArrayList<>();
        for (Object[] row : groups(sql)) {
            result.add(new AccountSummaryData((String) row[0], (double) row[1], (double) row[2]));
        }
        return result;
    }

    List<ChargeDetailData> details(Sql sql) throws SQLException {
        List<ChargeDetailData> result = new ArrayList<>();
        for (Object[] row : groups(sql)) {
            result.add(new ChargeDetailData((String) row[0], (double) row[1], (double) row[2]));
        }
        return result;
    }

    List<MonthSummaryData> months(Sql sql) throws SQLException {
        List<MonthSummaryData> result = new ArrayList<>();
        for (Object[] row : groups(sql)) {
            result.add(new MonthSummaryData((String) row[0], (double) row[1], (double) row[2]));
        }
        return result;
    }

    /**
     * SQL text with its ? values in placeholder order.
     */
    static final class Sql {

        final StringBuilder text;
        final List<String> params = new ArrayList<>();

        Sql(String start) {
            text = new StringBuilder(start);
        }

        /**
         * A clause must carry exactly as many ? marks as values, in the same order, or later
         * values bind to the wrong marks.
         */
        Sql and(String clause, String... values) {
            text.append(clause);
            Collections.addAll(params, values);
            return this;
        }

        Sql user(User user) {
            return and(BY_USER, user.getUserId());
        }

        Sql book(String bookId) {
            // A null or empty bookId adds no condition, so charges from every book count.
            return TextUtils.isEmpty(bookId) ? this : and(" and uc.cbooksid = ?", bookId);
        }

        /**
         * Keeps one itype when chargeType is 0 (income) or 1 (expense), both otherwise.
         */
        Sql type(int chargeType) {
            return chargeType == 0 || chargeType == 1 ? and(" and bt.itype = ?", String.valueOf(chargeType)) : this;
        }

        /**
         * The account's charges, and its user's only when the account carries one.
         */
        Sql fundAccount(FundAccount fundAccount) {
            and(" and uc.ifunsid = ?", fundAccount.getFundId());
            return TextUtils.isEmpty(fundAccount.getUserId()) ? this : and(BY_USER, fundAccount.getUserId());
        }

        /**
         * Bill dates starting with the group ('yyyy-MM' or 'yyyy'); an empty group keeps every date.
         */
        Sql startsWith(String group) {
            // group is bound twice, once for its length and once for the comparison; a 'yyyy-MM'
            // group compares the first seven characters.
            return TextUtils.isEmpty(group) ? this : and(" and substr(uc.cbilldate, 1, length(?)) = ?", group, group);
        }

        /**
         * Both bounds inclusive; a null bound leaves that side open.
         */
        Sql between(Date start, Date end) {
            if (start != null) {
                and(" and date(uc.cbilldate) >= date(?)", day(start));
            }
            return end == null ? this : and(" and date(uc.cbilldate) <= date(?)", day(end));
        }

        /**
         * The week (period 0, Monday first), month (1) or year (2) that holds date.
         */
        Sql period(Date date, int period) {
            // Uses the default time zone and locale; the time of day is kept, but day() drops it.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int field = Calendar.YEAR;
            int amount = 1;
            if (period == 0) {
                // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 is the number of
                // days since Monday: Monday 2 gives 0, Sunday 1 gives 6.
                calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                field = Calendar.DATE;
                amount = 7;
            } else if (period == 1) {
                calendar.set(Calendar.DATE, 1);
                field = Calendar.MONTH;
            } else {
                // Moves to January 1 of the date's year; the end is one year later.
                calendar.set(calendar.get(Calendar.YEAR), 0, 1);
            }
            String start = day(calendar.getTime());
            calendar.add(field, amount);
            // Half-open range: the start day is included and the next period's first day is
            // excluded.
            return and(" and date(uc.cbilldate) >= date(?) and date(uc.cbilldate) < date(?)", start,
                    day(calendar.getTime()));
        }
    }
}
