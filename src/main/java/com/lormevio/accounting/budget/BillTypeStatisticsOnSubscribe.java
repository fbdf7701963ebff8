/*
 * Builds, for one user, a total of charge amounts per bill type over a week, month, year, custom
 * range or all time. It emits the totals to the subscriber as a list of FundSummary, largest
 * first. call() hands the subscriber to queryBillTypeStatistics. That method picks a SQL template
 * by whether a book id is set, and turns the period code into a start-inclusive, end-exclusive
 * date range by moving startCalendar or endCalendar in place. It then splices the range condition
 * into the template, runs it through the user-charge DAO and turns each row into a summary
 * carrying its share of the total. A SQLException is logged through the owner's logger and passed
 * to onError.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.FundSummary;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class BillTypeStatisticsOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final String bookId;
    /**
     * Period code matching the branches below: 0 week, 1 month, 2 year, 3 no date filter, 4 custom
     * range from startCalendar to endCalendar. Any other value leaves both date strings null while
     * the range condition is still added.
     */
    final int period;
    final Calendar startCalendar;
    final Calendar endCalendar;
    /**
     * Bound to bt.itype = ?, so only charges whose bill type has this itype are summed.
     */
    final int userType;
    final User user;

    BillTypeStatisticsOnSubscribe(StatisticsServiceImpl owner, Context context, String bookId, int period, Calendar startCalendar, Calendar endCalendar, int userType, User user) {
        this.owner = owner;
        this.context = context;
        this.bookId = bookId;
        this.period = period;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        this.userType = userType;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        queryBillTypeStatistics((Subscriber) o);
    }

    public void queryBillTypeStatistics(Subscriber<? super List<FundSummary>> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);

        //得到消费类型与每种消费类型的金额统计
        try {
            // Shared tail of both templates: the biggest totals come first, which is the order of
            // the emitted list.
            String orderBy = " order by sum(bc.imoney) desc;";
            String countSql;
            if (TextUtils.isEmpty(bookId)) {
                // Both templates skip bill types and charges with operatortype 2, bill types with
                // istate 2, and bills dated after today in local time. A non-empty bookId selects
                // the second template, whose extra bc.cbooksid=? needs one more argument at the
                // end.
                countSql = "select bc.ibillid, sum(bc.imoney) tmoney, bt.cname, bt.ccoin, bt.ccolor, bt.icustom  from BK_USER_CHARGE bc left join BK_BILL_TYPE bt on bc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and bt.itype = ?  SEARCH_DATE_RANGE and bc.operatortype != 2 and bc.cuserid=?  and date(cbilldate) <= date('now', 'localtime') group by bc.ibillid" + orderBy;
            } else {
                countSql = "select bc.ibillid, sum(bc.imoney) tmoney, bt.cname, bt.ccoin, bt.ccolor, bt.icustom  from BK_USER_CHARGE bc left join BK_BILL_TYPE bt on bc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and bt.itype = ?  SEARCH_DATE_RANGE and bc.operatortype != 2 and bc.cuserid=? and bc.cbooksid=? and date(cbilldate) <= date('now', 'localtime') group by bc.ibillid" + orderBy;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String startDateStr = null;
            String endDateStr = null;
            if (period == 0) {       //周
                // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so (d + 5) % 7 counts days since
                // Monday: Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
                int day = (startCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;      //调整为以周一为一周的开始
                startCalendar.add(Calendar.DATE, -day);           //得到星期一
                startDateStr = format.format(startCalendar.getTime());
                // The end is the next Monday; with the exclusive < in the SQL the range covers
                // Monday through Sunday.
                startCalendar.add(Calendar.DATE, 7);
                endDateStr = format.format(startCalendar.getTime());

            } else if (period == 1) { //月
                startCalendar.set(Calendar.DATE, 1);     //本月第一天
                startDateStr = format.format(startCalendar.getTime());
                // The first day of the next month, excluded by the SQL's < bound.
                startCalendar.add(Calendar.MONTH, 1);
                endDateStr = format.format(startCalendar.getTime());

            } else if (period == 2) {//年
                // Month index 0 is January, so this jumps to the first day of the calendar's year;
                // the end becomes the first day of the following year.
                startCalendar.set(startCalendar.get(Calendar.YEAR), 0, 1);
                startDateStr = format.format(startCalendar.getTime());
                startCalendar.add(Calendar.YEAR, 1);
                endDateStr = format.format(startCalendar.getTime());
            } else if (period == 4) {//自定义
                startDateStr = format.format(startCalendar.getTime());
                // The custom end moves one day forward so the chosen end day itself passes the
                // exclusive < bound.
                endCalendar.add(Calendar.DATE, 1);
                endDateStr = format.format(endCalendar.getTime());
            }

            // Period 3 drops the range condition and with it two placeholders; the argument lists
            // below must match that count.
            String sql = countSql.replace("SEARCH_DATE_RANGE", period == 3 ? "" : "and date(cbilldate) >= date(?) and date(cbilldate) < date(?)");

            // The int is bound as its decimal text because queryRaw takes string arguments.
            String param = String.valueOf(userType);
            GenericRawResults<Object[]> query;
            // One type per selected column, in order: ibillid, tmoney, cname, ccoin, ccolor,
            // icustom.
            DataType[] dTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING};
            // Arguments follow placeholder order: itype, then the start and end dates when a range
            // exists, then the user id, then the book id.
            if (period == 3) { // 所有账单
                if (TextUtils.isEmpty(bookId)) {
                    query = dbHelper.getUserChargeDao().queryRaw(sql, dTypes, param, user.getUserId());
                } else {
                    query = dbHelper.getUserChargeDao().queryRaw(sql, dTypes, param, user.getUserId(), bookId);
                }
            } else {
                if (TextUtils.isEmpty(bookId)) {
                    query = dbHelper.getUserChargeDao().queryRaw(sql, dTypes, param, startDateStr, endDateStr, user.getUserId());
                } else {
                    query = dbHelper.getUserChargeDao().queryRaw(sql, dTypes, param, startDateStr, endDateStr, user.getUserId(), bookId);
                }
            }

            // getResults reads every row into the list first, so closing the query afterwards
            // loses nothing.
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<FundSummary> ret = new ArrayList<>(resultList.size());
            double sumMoney = 0;
            // The first pass gives the grand total each share is measured against: a row of 30 in
            // a total of 120 gets per 0.25.
            for (Object[] obj : resultList) {
                sumMoney += (double) obj[1];
            }
            for (Object[] obj : resultList) {
                double money = (double) obj[1];
                float per = (float) (money / sumMoney);     //所占百分比
                // Only an icustom value of exactly "1" marks the bill type as custom.
                ret.add(new FundSummary((String) obj[0], money, per, (String) obj[2], (String) obj[3], (String) obj[4], "1".equals(obj[5])));
            }

            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.error("getBillTypeStatistics failed!", e);
            subscriber.onError(e);
        }
    }
}
