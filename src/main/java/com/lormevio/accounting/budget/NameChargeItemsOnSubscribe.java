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
 * One user's charges up to today of the bill types with a given name, within one month or year
 * group, newest first, optionally within one book and between two dates.
 */
class NameChargeItemsOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final String monthOrYear;
    final String billTypeName;
    final User user;
    final String bookId;
    final Date startDate;
    final Date endDate;

    /**
     * monthOrYear is the group as the name summaries give it: 'yyyy-MM' or 'yyyy' (a day
     * 'yyyy-MM-dd' works too); empty keeps every date. billTypeName is the bill type's cname.
     * Callers pass the interface's book filter as bookId. Each date, when given, bounds the bill
     * dates inclusively.
     */
    NameChargeItemsOnSubscribe(StatisticsServiceImpl owner, Context context, String monthOrYear, String billTypeName, User user,
                               String bookId, Date startDate, Date endDate) {
        this.owner = owner;
        this.context = context;
        this.monthOrYear = monthOrYear;
        this.billTypeName = billTypeName;
        this.user = user;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void call(Object o) {
        queryNameItems((Subscriber) o);
    }

    public void queryNameItems(Subscriber<? super List<ChargeItemData>> subscriber) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            StringBuilder sql = new StringBuilder("select uc.ichargeid, uc.ibillid, bt.cname, bt.ccoin, bt.ccolor, bt.icustom, bt.itype, uc.imoney, uc.cbilldate, uc.cmemo from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid = ? and bt.cname = ?");
            List<String> args = new ArrayList<>();
            args.add(user.getUserId());
            args.add(billTypeName);
            // The bill date ('yyyy-MM-dd') starts with the group: '2016-05' keeps May 2016, '2016'
            // the whole year.
            if (!TextUtils.isEmpty(monthOrYear)) {
                sql.append(" and substr(uc.cbilldate, 1, length(?)) = ?");
                args.add(monthOrYear);
                args.add(monthOrYear);
            }
            if (!TextUtils.isEmpty(bookId)) {
                sql.append(" and uc.cbooksid = ?");
                args.add(bookId);
            }
            if (startDate != null) {
                sql.append(" and date(uc.cbilldate) >= date(?)");
                args.add(format.format(startDate));
            }
            if (endDate != null) {
                sql.append(" and date(uc.cbilldate) <= date(?)");
                args.add(format.format(endDate));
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
            owner.calculator.error("queryNameItems failed!", e);
            subscriber.onError(e);
        }
    }
}
