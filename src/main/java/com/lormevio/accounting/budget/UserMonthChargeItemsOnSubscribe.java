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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * One user's charges up to today in the month of a date, newest first, optionally of one itype and
 * within one book.
 */
class UserMonthChargeItemsOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Date month;
    final User user;
    final Context context;
    final String bookId;
    final int chargeType;

    /**
     * A null month leaves the dates unfiltered. chargeType 0 keeps income, 1 expense, any other
     * value both. Callers pass the interface's category, the book filter, as bookId.
     */
    UserMonthChargeItemsOnSubscribe(StatisticsServiceImpl owner, Date month, User user, Context context, String bookId, int chargeType) {
        this.owner = owner;
        this.month = month;
        this.user = user;
        this.context = context;
        this.bookId = bookId;
        this.chargeType = chargeType;
    }

    @Override
    public void call(Object o) {
        queryMonthItems((Subscriber) o);
    }

    public void queryMonthItems(Subscriber<? super List<ChargeItemData>> subscriber) {
        try {
            StringBuilder sql = new StringBuilder("select uc.ichargeid, uc.ibillid, bt.cname, bt.ccoin, bt.ccolor, bt.icustom, bt.itype, uc.imoney, uc.cbilldate, uc.cmemo from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid = ?");
            List<String> args = new ArrayList<>();
            args.add(user.getUserId());
            if (!TextUtils.isEmpty(bookId)) {
                sql.append(" and uc.cbooksid = ?");
                args.add(bookId);
            }
            if (chargeType == 0 || chargeType == 1) {
                sql.append(" and bt.itype = ?");
                args.add(String.valueOf(chargeType));
            }
            if (month != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(month);
                calendar.set(Calendar.DATE, 1);     //本月第一天
                sql.append(" and date(uc.cbilldate) >= date(?) and date(uc.cbilldate) < date(?)");
                args.add(format.format(calendar.getTime()));
                // The end is the 1st of the next month, which the query excludes.
                calendar.add(Calendar.MONTH, 1);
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
            owner.calculator.error("queryMonthItems failed!", e);
            subscriber.onError(e);
        }
    }
}
