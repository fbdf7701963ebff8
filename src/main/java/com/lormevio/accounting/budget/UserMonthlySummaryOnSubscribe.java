package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.MonthSummaryData;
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
 * One user's income and expense totals per month ('yyyy-MM'), newest first, over all books and
 * all charges up to today.
 */
class UserMonthlySummaryOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final User user;

    UserMonthlySummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user) {
        this.owner = owner;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        queryMonthlySummary((Subscriber) o);
    }

    /**
     * Emits one MonthSummaryData per month that has charges; an empty list when there are none.
     */
    public void queryMonthlySummary(Subscriber<? super List<MonthSummaryData>> subscriber) {
        try {
            DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.DOUBLE};
            // Charges after today and rows with operatortype 2 in either table are left out.
            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select strftime('%Y-%m', uc.cbilldate) month, sum(case when bt.itype = 0 then uc.imoney else 0 end) inmoney, sum(case when bt.itype = 1 then uc.imoney else 0 end) outmoney from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.cuserid = ? and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 and date(uc.cbilldate) <= date('now', 'localtime') group by month order by month desc",
                    columnTypes, user.getUserId());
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
            owner.calculator.error("getMonthlySummary failed!", e);
            subscriber.onError(e);
        }
    }
}
