package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * One fund account's charges up to today within the week, month or year of a date, newest first,
 * optionally within one book.
 */
class FundAccountChargeItemsOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Date date;
    final FundAccount fundAccount;
    final Context context;
    final String bookId;
    final int period;

    /**
     * period: 0 the week (Monday first), 1 the month, 2 the year of date; any other value, or a
     * null date, leaves the dates unfiltered.
     */
    FundAccountChargeItemsOnSubscribe(StatisticsServiceImpl owner, Date date, FundAccount fundAccount, Context context, String bookId, int period) {
        this.owner = owner;
        this.date = date;
        this.fundAccount = fundAccount;
        this.context = context;
        this.bookId = bookId;
        this.period = period;
    }

    @Override
    public void call(Object o) {
        queryFundAccountItems((Subscriber) o);
    }

    public void queryFundAccountItems(Subscriber<? super List<ChargeItemData>> subscriber) {
        try {
            StringBuilder sql = new StringBuilder("select uc.ichargeid, uc.ibillid, bt.cname, bt.ccoin, bt.ccolor, bt.icustom, bt.itype, uc.imoney, uc.cbilldate, uc.cmemo from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.ifunsid = ?");
            List<String> args = new ArrayList<>();
            args.add(fundAccount.getFundId());
            // The account's own user, when it carries one; a fund account id belongs to one user
            // anyway.
            String userId = fundAccount.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                sql.append(" and uc.cuserid = ?");
                args.add(userId);
            }
            if (!TextUtils.isEmpty(bookId)) {
                sql.append(" and uc.cbooksid = ?");
                args.add(bookId);
            }

            if (date != null && period >= 0 && period <= 2) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                String startDateStr;
                // Each end is the first day of the next period, which the query excludes.
                if (period == 0) {       //周
                    // Days since Monday: Monday gives 0 and Sunday gives 6.
                    int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                    calendar.add(Calendar.DATE, -day);
                    startDateStr = format.format(calendar.getTime());
                    calendar.add(Calendar.DATE, 7);
                } else if (period == 1) { //月
                    calendar.set(Calendar.DATE, 1);
                    startDateStr = format.format(calendar.getTime());
                    calendar.add(Calendar.MONTH, 1);
                } else {                  //年
                    calendar.set(calendar.get(Calendar.YEAR), 0, 1);
                    startDateStr = format.format(calendar.getTime());
                    calendar.add(Calendar.YEAR, 1);
                }
                sql.append(" and date(uc.cbilldate) >= date(?) and date(uc.cbilldate) < date(?)");
                args.add(startDateStr);
                args.add(format.format(calendar.getTime()));
            }
            // Charges dated after today's local date are left out.
            sql.append(" and date(uc.cbilldate) <= date('now', 'localtime') order by uc.cbilldate desc, uc.cadddate desc");

            DataType[] dTypes = new DataType[]{DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING,
                    DataType.STRING, DataType.INTEGER, DataType.DOUBLE, DataType.STRING, DataType.STRING};
            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao()
                    .queryRaw(sql.toString(), dTypes, args.toArray(new String[args.size()]));
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<ChargeItemData> ret = new ArrayList<>(resultList.size());
            for (Object[] obj : resultList) {
                // The icon flag is true only when icustom is "1".
                ret.add(new ChargeItemData((String) obj[0], (String) obj[1], (String) obj[2], (String) obj[3], (String) obj[4],
                        "1".equals(obj[5]), (Integer) obj[6], (Double) obj[7], (String) obj[8], (String) obj[9]));
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("queryFundAccountItems failed!", e);
            subscriber.onError(e);
        }
    }
}
