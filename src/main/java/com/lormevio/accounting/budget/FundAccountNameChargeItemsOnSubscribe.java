package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The charges up to today of one group of a fund account's summary, newest first, optionally
 * within one book. The group's name is its date as AccountSummaryData gives it: a month 'yyyy-MM'
 * or a year 'yyyy' (a day 'yyyy-MM-dd' works too).
 */
class FundAccountNameChargeItemsOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final String name;
    final String bookId;
    final FundAccount fundAccount;

    FundAccountNameChargeItemsOnSubscribe(StatisticsServiceImpl owner, Context context, String name, String bookId, FundAccount fundAccount) {
        this.owner = owner;
        this.context = context;
        this.name = name;
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    public void call(Object o) {
        queryGroupItems((Subscriber) o);
    }

    public void queryGroupItems(Subscriber<? super List<ChargeItemData>> subscriber) {
        try {
            StringBuilder sql = new StringBuilder("select uc.ichargeid, uc.ibillid, bt.cname, bt.ccoin, bt.ccolor, bt.icustom, bt.itype, uc.imoney, uc.cbilldate, uc.cmemo from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.ifunsid = ?");
            List<String> args = new ArrayList<>();
            args.add(fundAccount.getFundId());
            // The account's own user, when it carries one; a fund account id belongs to one user
            // anyway.
            String userId = fundAccount.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                sql.append(" and uc.cuserid = ?");
                args.add(userId);
            }
            // The bill date ('yyyy-MM-dd') starts with the group's name: '2016-05' keeps May 2016,
            // '2016' the whole year. An empty name keeps every date.
            if (!TextUtils.isEmpty(name)) {
                sql.append(" and substr(uc.cbilldate, 1, length(?)) = ?");
                args.add(name);
                args.add(name);
            }
            if (!TextUtils.isEmpty(bookId)) {
                sql.append(" and uc.cbooksid = ?");
                args.add(bookId);
            }
            // Charges dated after today's local date are left out, as in the fund account's sums.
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
            owner.calculator.error("queryGroupItems failed!", e);
            subscriber.onError(e);
        }
    }
}
