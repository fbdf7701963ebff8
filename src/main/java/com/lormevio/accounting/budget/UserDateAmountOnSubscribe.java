package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * The net amount of one user's charges on one day, income minus expense, optionally within one
 * book. A day after today has no counted charges.
 */
class UserDateAmountOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Date date;
    final String bookId;
    final Context context;
    final User user;

    /**
     * Callers pass the interface's category, the book filter, as bookId.
     */
    UserDateAmountOnSubscribe(StatisticsServiceImpl owner, Date date, String bookId, Context context, User user) {
        this.owner = owner;
        this.date = date;
        this.bookId = bookId;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        sumDayAmount((Subscriber) o);
    }

    /**
     * Emits the day's income (itype 0) minus its expense (itype 1); 0 when the day has no charges.
     */
    public void sumDayAmount(Subscriber<? super Double> subscriber) {
        try {
            String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
            DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};
            GenericRawResults<Object[]> query;
            if (TextUtils.isEmpty(bookId)) {
                query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype, sum(uc.imoney) from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid = ? and date(uc.cbilldate) = date(?) and date(uc.cbilldate) <= date('now', 'localtime') group by bt.itype",
                        columnTypes, user.getUserId(), dateStr);
            } else {
                query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype, sum(uc.imoney) from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid = ? and uc.cbooksid = ? and date(uc.cbilldate) = date(?) and date(uc.cbilldate) <= date('now', 'localtime') group by bt.itype",
                        columnTypes, user.getUserId(), bookId, dateStr);
            }
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            double amount = 0;
            for (Object[] objects : resultList) {
                int type = (Integer) objects[0];
                if (type == 0) {
                    amount += (Double) objects[1];
                } else if (type == 1) {
                    amount -= (Double) objects[1];
                }
            }
            subscriber.onNext(amount);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("sumDayAmount failed!", e);
            subscriber.onError(e);
        }
    }
}
