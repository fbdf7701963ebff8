package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.MonthSummaryData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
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
 * One user's income and expense totals of the month that holds a given date, over all books and
 * the charges up to today.
 */
class UserDateSummaryOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final User user;
    final Date date;

    UserDateSummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user, Date date) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.date = date;
    }

    @Override
    public void call(Object o) {
        queryDateSummary((Subscriber) o);
    }

    /**
     * Emits a list with that month's MonthSummaryData ('yyyy-MM'), or an empty list when the
     * month has no charges.
     */
    public void queryDateSummary(Subscriber<? super List<MonthSummaryData>> subscriber) {
        try {
            // The range runs from the 1st of the date's month up to, but not including, the 1st
            // of the next month.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.DATE, 1);
            String startDateStr = format.format(calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
            String endDateStr = format.format(calendar.getTime());

            DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.DOUBLE};
            // Charges after today and rows with operatortype 2 in either table are left out.
            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select strftime('%Y-%m', uc.cbilldate) month, sum(case when bt.itype = 0 then uc.imoney else 0 end) inmoney, sum(case when bt.itype = 1 then uc.imoney else 0 end) outmoney from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cuserid = ? and date(uc.cbilldate) >= date(?) and date(uc.cbilldate) < date(?) and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 and date(uc.cbilldate) <= date('now', 'localtime') group by month order by month desc",
                    columnTypes, user.getUserId(), startDateStr, endDateStr);
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<MonthSummaryData> ret = new ArrayList<>(resultList.size());
            for (Object[] obj : resultList) {
                ret.add(new MonthSummaryData((String) obj[0], (double) obj[1], (double) obj[2]));
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("getDateSummary failed!", e);
            subscriber.onError(e);
        }
    }
}
