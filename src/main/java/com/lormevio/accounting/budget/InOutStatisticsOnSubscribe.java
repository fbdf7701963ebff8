/*
 * Totals one user's charges over a period, split by bill-type itype, and emits a two-slot array,
 * or null when no rows match. The period code (0 week, 1 month, 2 year, 3 all time, 4 custom
 * range) sets start-inclusive, end-exclusive date strings by moving startCalendar or endCalendar
 * in place. SEARCH_DATE_RANGE in the template is then replaced by the range condition or removed.
 * call() forwards to queryInOutTotals, which logs a SQLException through the owner's logger before
 * passing it to onError.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class InOutStatisticsOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final String bookId;
    final int period;
    final Calendar startCalendar;
    final Calendar endCalendar;
    final User user;

    InOutStatisticsOnSubscribe(StatisticsServiceImpl owner, Context context, String bookId, int period, Calendar startCalendar, Calendar endCalendar, User user) {
        this.owner = owner;
        this.context = context;
        this.bookId = bookId;
        this.period = period;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        queryInOutTotals((Subscriber) o);
    }

    public void queryInOutTotals(Subscriber<? super double[]> subscriber) {
        DBHelper dbHelper = DBHelper.getInstance(context);

        //得到收入与支出的金额统计
        try {
            String orderBy = " order by sum(bc.imoney) desc;";
            String countSql;
            if (TextUtils.isEmpty(bookId)) {
                // There is no itype filter here; grouping by bt.itype yields one row per kind.
                // Rows with operatortype 2, a bt.istate of 2 or a bill date after today are left
                // out, and a non-empty bookId adds a cbooksid placeholder.
                countSql = "select sum(bc.imoney) tmoney, bt.itype from BK_USER_CHARGE bc left join BK_BILL_TYPE bt on bc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2  SEARCH_DATE_RANGE  and bc.operatortype != 2 and bc.cuserid=?  and date(cbilldate) <= date('now', 'localtime') group by bt.itype" + orderBy;
            } else {
                countSql = "select sum(bc.imoney) tmoney, bt.itype from BK_USER_CHARGE bc left join BK_BILL_TYPE bt on bc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2  SEARCH_DATE_RANGE  and bc.operatortype != 2 and bc.cuserid=? and bc.cbooksid=? and date(cbilldate) <= date('now', 'localtime') group by bt.itype" + orderBy;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String startDateStr = null;
            String endDateStr = null;
            if (period == 0) {       //周
                // Days since Monday: DAY_OF_WEEK Monday=2 gives 0 and Sunday=1 gives 6, so a
                // Sunday moves back six days.
                int day = (startCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;      //调整为以周一为一周的开始
                startCalendar.add(Calendar.DATE, -day);           //得到星期一
                startDateStr = format.format(startCalendar.getTime());
                // The next Monday, which the SQL's exclusive upper bound keeps out.
                startCalendar.add(Calendar.DATE, 7);
                endDateStr = format.format(startCalendar.getTime());

            } else if (period == 1) { //月
                startCalendar.set(Calendar.DATE, 1);     //本月第一天
                startDateStr = format.format(startCalendar.getTime());
                // The end is the first of the next month; add carries December over into the next
                // year.
                startCalendar.add(Calendar.MONTH, 1);
                endDateStr = format.format(startCalendar.getTime());

            } else if (period == 2) {//年
                // Resets to the first of January of the same year.
                startCalendar.set(startCalendar.get(Calendar.YEAR), 0, 1);
                startDateStr = format.format(startCalendar.getTime());
                startCalendar.add(Calendar.YEAR, 1);
                endDateStr = format.format(startCalendar.getTime());
            } else if (period == 4) {//自定义
                startDateStr = format.format(startCalendar.getTime());
                // Adding a day makes the chosen end date count under the < comparison.
                endCalendar.add(Calendar.DATE, 1);
                endDateStr = format.format(endCalendar.getTime());
            }

            // Period 3 removes both date placeholders, so its branch below binds two fewer
            // arguments.
            String sql = countSql.replace("SEARCH_DATE_RANGE", period == 3 ? "" : "and date(cbilldate) >= date(?) and date(cbilldate) < date(?)");

            List<Object[]> resultList;
            GenericRawResults<Object[]> query;
            // tmoney is read as a double and itype as an integer, matching the select order.
            DataType[] dTypes = new DataType[]{DataType.DOUBLE, DataType.INTEGER};
            // Arguments are bound in placeholder order: the start and end dates when present, then
            // the user id, then the book id.
            if (period == 3) { // 所有账单
                if (TextUtils.isEmpty(bookId)) {
                    query = dbHelper.getUserChargeDao().queryRaw(sql, dTypes, user.getUserId());
                } else {
                    query = dbHelper.getUserChargeDao().queryRaw(sql, dTypes, user.getUserId(), bookId);
                }
            } else {
                if (TextUtils.isEmpty(bookId)) {
                    query = dbHelper.getUserChargeDao().queryRaw(sql, dTypes, startDateStr, endDateStr, user.getUserId());
                } else {
                    query = dbHelper.getUserChargeDao().queryRaw(sql, dTypes, startDateStr, endDateStr, user.getUserId(), bookId);
                }
            }
            resultList = query.getResults();

            // important, close the query
            query.close();


            // Slots start at zero, so a kind with no rows reports 0 when the other kind has rows.
            double[] ret = new double[]{0, 0};
            if (resultList.size() == 0) {
                // null instead of zeros tells the subscriber that no charge matched at all.
                ret = null;
            } else {
                for (Object[] obj : resultList) {
                    // itype 0 fills slot 0 and itype 1 fills slot 1; other kinds are skipped. The
                    // descending order has no effect on which slot a row lands in.
                    int type = (Integer) obj[1];
                    if (type == 0) {
                        ret[0] = (Double) obj[0];
                    } else if (type == 1) {
                        ret[1] = (Double) obj[0];
                    }
                }
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.logger.error("getInOutStatistics failed!", e);
            subscriber.onError(e);
        }
    }
}
