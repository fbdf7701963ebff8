package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.AccountSummaryData;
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
 * One user's charges of a bill type (by its name and itype) in groups, newest first, each with its
 * income and expense totals, between two days (both included), optionally within one book. A range
 * with both bounds is grouped by month ('yyyy-MM'); a range open on either side (all time) is
 * grouped by year ('yyyy').
 */
class NameSummaryOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final User user;
    final String billTypeName;
    final int billType;
    final String bookId;
    final Date startDate;
    final Date endDate;

    /**
     * @param billTypeName the bill type's name (cname)
     * @param billType     the itype: 0 income, 1 expense
     * @param bookId       the book (cbooksid) to stay within; empty or null for all books
     */
    NameSummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user, String billTypeName, int billType, String bookId,
                           Date startDate, Date endDate) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.billTypeName = billTypeName;
        this.billType = billType;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void call(Object o) {
        queryNameSummary((Subscriber) o);
    }

    /**
     * Emits one AccountSummaryData per group that has charges; an empty list when there are none.
     * Charges after today and deleted or disabled rows are left out.
     */
    public void queryNameSummary(Subscriber<? super List<AccountSummaryData>> subscriber) {
        try {
            String groupFormat = startDate != null && endDate != null ? "%Y-%m" : "%Y";
            StringBuilder sql = new StringBuilder("select strftime('" + groupFormat + "', uc.cbilldate) grp, sum(case when bt.itype = 0 then uc.imoney else 0 end) inmoney, sum(case when bt.itype = 1 then uc.imoney else 0 end) outmoney from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.cname = ? and bt.itype = ? and uc.cuserid = ? and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 and date(uc.cbilldate) <= date('now', 'localtime')");
            List<String> params = new ArrayList<>();
            params.add(billTypeName);
            params.add(String.valueOf(billType));
            params.add(user.getUserId());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            if (startDate != null) {
                sql.append(" and date(uc.cbilldate) >= date(?)");
                params.add(format.format(startDate));
            }
            if (endDate != null) {
                sql.append(" and date(uc.cbilldate) <= date(?)");
                params.add(format.format(endDate));
            }
            if (!TextUtils.isEmpty(bookId)) {
                sql.append(" and uc.cbooksid = ?");
                params.add(bookId);
            }
            sql.append(" group by grp order by grp desc");

            DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.DOUBLE};
            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao().queryRaw(sql.toString(),
                    columnTypes, params.toArray(new String[params.size()]));
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<AccountSummaryData> ret = new ArrayList<>(resultList.size());
            for (Object[] obj : resultList) {
                ret.add(new AccountSummaryData((String) obj[0], (double) obj[1], (double) obj[2]));
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("getNameSummary failed!", e);
            subscriber.onError(e);
        }
    }
}
