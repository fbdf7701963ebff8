/*
 * Sums one fund account's charges dated up to today, grouped by bill-type itype, and emits them as
 * a two-slot array: slot 0 for itype 0 and slot 1 for any other itype. An empty bookId counts
 * every book; otherwise only that book counts. call() passes the subscriber to
 * sumChargesByBillType, which sends a SQLException straight to onError without logging.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.db.DBHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ChargeSumOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final String bookId;
    final Context context;
    final String fundAccountId;

    ChargeSumOnSubscribe(StatisticsServiceImpl owner, String bookId, Context context, String fundAccountId) {
        this.owner = owner;
        this.bookId = bookId;
        this.context = context;
        this.fundAccountId = fundAccountId;
    }

    @Override
    public void call(Object o) {
        sumChargesByBillType((Subscriber) o);
    }

    public void sumChargesByBillType(Subscriber<? super double[]> subscriber) {
        try {
            // Both slots start at 0.0, so a kind with no charges reports zero rather than being
            // absent.
            double[] result = new double[2];
            // Matches the two selected columns: type as an integer and the summed amount as a
            // double.
            DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE};
            GenericRawResults<Object[]> query;
            if (TextUtils.isEmpty(bookId)) {
                // Charges with operatortype 2 or a bill date after today in local time are
                // excluded.
                query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.ifunsid= ? and uc.operatortype != 2  and date(uc.cbilldate) <= date('now', 'localtime') group by bt.itype",
                        columnTypes, fundAccountId);
            } else {
                query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.ifunsid= ? and uc.operatortype != 2  and date(uc.cbilldate) <= date('now', 'localtime') and uc.cbooksid = ? group by bt.itype",
                        columnTypes, fundAccountId, bookId);
            }
            List<Object[]> resultList = query.getResults();
            for (Object[] objects : resultList) {
                int chargeType = (int) objects[0];
                if (chargeType == 0) {
                    result[0] = (double) objects[1];
                } else {
                    result[1] = (double) objects[1];
                }
            }

            // important, close the query
            query.close();

            subscriber.onNext(result);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
