package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Income and expense totals of one user's charges up to today, optionally within one book.
 */
class UserCategoryChargeSumOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final String bookId;
    final Context context;
    final User user;

    /**
     * Callers pass the interface's category, the book filter, as bookId.
     */
    UserCategoryChargeSumOnSubscribe(StatisticsServiceImpl owner, String bookId, Context context, User user) {
        this.owner = owner;
        this.bookId = bookId;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        sumChargesUntilToday((Subscriber) o);
    }

    /**
     * Emits {income (itype 0), expense (itype 1)}. A type with no charges stays 0.
     */
    public void sumChargesUntilToday(Subscriber<? super double[]> subscriber) {
        try {
            DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};
            GenericRawResults<Object[]> query;
            // Charges dated after today's local date are left out.
            if (TextUtils.isEmpty(bookId)) {
                query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype, sum(uc.imoney) from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid = ? and date(uc.cbilldate) <= date('now', 'localtime') group by bt.itype",
                        columnTypes, user.getUserId());
            } else {
                query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype, sum(uc.imoney) from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid = ? and uc.cbooksid = ? and date(uc.cbilldate) <= date('now', 'localtime') group by bt.itype",
                        columnTypes, user.getUserId(), bookId);
            }
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            double[] result = new double[2];
            for (Object[] objects : resultList) {
                int type = (Integer) objects[0];
                if (type == 0) {
                    result[0] = (Double) objects[1];
                } else if (type == 1) {
                    result[1] = (Double) objects[1];
                }
            }
            subscriber.onNext(result);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("sumChargesUntilToday failed!", e);
            subscriber.onError(e);
        }
    }
}
