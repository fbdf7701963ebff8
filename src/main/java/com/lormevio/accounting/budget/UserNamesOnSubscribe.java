package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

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

/**
 * The names of the bill types one user's charges of a given itype are booked under, each once,
 * most used first, optionally within one book and within the last months.
 */
class UserNamesOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final int billType;
    final int month;
    final String bookId;
    final User user;

    /**
     * @param billType the itype: 0 income, 1 expense
     * @param month    how many months to look back, the current month counted as one (2 covers
     *                 last month and this one); 0 or less looks at all charges
     * @param bookId   the book (cbooksid) to stay within; empty or null for all books
     */
    UserNamesOnSubscribe(StatisticsServiceImpl owner, Context context, int billType, int month, String bookId, User user) {
        this.owner = owner;
        this.context = context;
        this.billType = billType;
        this.month = month;
        this.bookId = bookId;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        queryUserNames((Subscriber) o);
    }

    /**
     * Emits the names; charges after today and deleted or disabled rows are left out.
     */
    public void queryUserNames(Subscriber<? super List<String>> subscriber) {
        try {
            StringBuilder sql = new StringBuilder("select bt.cname, count(uc.ichargeid) cnt from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.itype = ? and uc.cuserid = ? and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 and bt.cname is not null and date(uc.cbilldate) <= date('now', 'localtime')");
            List<String> params = new ArrayList<>();
            params.add(String.valueOf(billType));
            params.add(user.getUserId());
            if (month > 0) {
                // The range starts on the 1st of the month (month - 1) months before this one.
                Calendar start = Calendar.getInstance();
                start.set(Calendar.DATE, 1);
                start.add(Calendar.MONTH, 1 - month);
                sql.append(" and date(uc.cbilldate) >= date(?)");
                params.add(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(start.getTime()));
            }
            if (!TextUtils.isEmpty(bookId)) {
                sql.append(" and uc.cbooksid = ?");
                params.add(bookId);
            }
            sql.append(" group by bt.cname order by cnt desc, bt.cname");

            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao().queryRaw(sql.toString(),
                    new DataType[]{DataType.STRING, DataType.INTEGER}, params.toArray(new String[params.size()]));
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<String> ret = new ArrayList<>(resultList.size());
            for (Object[] obj : resultList) {
                ret.add((String) obj[0]);
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("getUserNames failed!", e);
            subscriber.onError(e);
        }
    }
}
