package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * One user's charges on one day, latest added first, optionally within one book. A day after today
 * has no listed charges.
 */
class UserDateChargeItemsOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Date date;
    final User user;
    final Context context;
    final String bookId;

    /**
     * Callers pass the interface's category, the book filter, as bookId.
     */
    UserDateChargeItemsOnSubscribe(StatisticsServiceImpl owner, Date date, User user, Context context, String bookId) {
        this.owner = owner;
        this.date = date;
        this.user = user;
        this.context = context;
        this.bookId = bookId;
    }

    @Override
    public void call(Object o) {
        queryDayItems((Subscriber) o);
    }

    public void queryDayItems(Subscriber<? super List<ChargeItemData>> subscriber) {
        try {
            String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
            DataType[] dTypes = new DataType[]{DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING,
                    DataType.STRING, DataType.INTEGER, DataType.DOUBLE, DataType.STRING, DataType.STRING};
            GenericRawResults<Object[]> query;
            // Charges dated after today's local date are left out, as in the sums.
            if (TextUtils.isEmpty(bookId)) {
                query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select uc.ichargeid, uc.ibillid, bt.cname, bt.ccoin, bt.ccolor, bt.icustom, bt.itype, uc.imoney, uc.cbilldate, uc.cmemo from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid = ? and date(uc.cbilldate) = date(?) and date(uc.cbilldate) <= date('now', 'localtime') order by uc.cadddate desc",
                        dTypes, user.getUserId(), dateStr);
            } else {
                query = DBHelper.getInstance(context).getUserChargeDao().queryRaw("select uc.ichargeid, uc.ibillid, bt.cname, bt.ccoin, bt.ccolor, bt.icustom, bt.itype, uc.imoney, uc.cbilldate, uc.cmemo from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid = ? and uc.cbooksid = ? and date(uc.cbilldate) = date(?) and date(uc.cbilldate) <= date('now', 'localtime') order by uc.cadddate desc",
                        dTypes, user.getUserId(), bookId, dateStr);
            }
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
            owner.calculator.error("queryDayItems failed!", e);
            subscriber.onError(e);
        }
    }
}
