package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeSummaryData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * One user's charges up to today summed up per itype (income 0 first, then expense 1), over all
 * books: each kind's total, number of charges and first and last bill dates.
 */
class UserSummaryOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final User user;

    UserSummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user) {
        this.owner = owner;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        queryUserSummary((Subscriber) o);
    }

    /**
     * Emits one ChargeSummaryData per itype that has charges; an empty list when there are none.
     */
    public void queryUserSummary(Subscriber<? super List<ChargeSummaryData>> subscriber) {
        try {
            // Column types follow the select order: itype, sum, count, first and last date.
            DataType[] columnTypes = new DataType[]{DataType.INTEGER, DataType.DOUBLE, DataType.INTEGER, DataType.STRING, DataType.STRING};
            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select bt.itype type, sum(uc.imoney) sm, count(uc.ichargeid) cnt, min(date(uc.cbilldate)) startdate, max(date(uc.cbilldate)) enddate from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cuserid = ? and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 and date(uc.cbilldate) <= date('now', 'localtime') group by bt.itype order by bt.itype",
                    columnTypes, user.getUserId());
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<ChargeSummaryData> ret = new ArrayList<>(resultList.size());
            for (Object[] obj : resultList) {
                ret.add(new ChargeSummaryData((Integer) obj[0], (double) obj[1], (Integer) obj[2], (String) obj[3], (String) obj[4]));
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("getUserSummary failed!", e);
            subscriber.onError(e);
        }
    }
}
