package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The names of all bill types in use (the categories charges are booked under), each once, in
 * name order. Bill types belong to no user, so no user filter applies.
 */
class AllNamesOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;

    AllNamesOnSubscribe(StatisticsServiceImpl owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        queryAllNames((Subscriber) o);
    }

    /**
     * Emits the names; deleted (operatortype 2) and disabled (istate 2) bill types are left out.
     */
    public void queryAllNames(Subscriber<? super List<String>> subscriber) {
        try {
            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select distinct bt.cname from bk_bill_type bt where bt.operatortype != 2 and bt.istate != 2 and bt.cname is not null order by bt.cname",
                    new DataType[]{DataType.STRING});
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<String> ret = new ArrayList<>(resultList.size());
            for (Object[] row : resultList) {
                ret.add((String) row[0]);
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("getAllNames failed!", e);
            subscriber.onError(e);
        }
    }
}
