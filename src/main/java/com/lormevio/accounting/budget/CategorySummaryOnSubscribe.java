package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.CategorySummaryData;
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
 * Per-bill-type totals and charge counts of one user's charges of a given itype, largest first,
 * between two days (both included; a null bound leaves that side open), optionally within one
 * book.
 */
class CategorySummaryOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final User user;
    final int billType;
    final Date startDate;
    final Date endDate;
    final String bookId;

    /**
     * @param billType the itype: 0 income, 1 expense
     * @param bookId   the book (cbooksid) to stay within; empty or null for all books
     */
    CategorySummaryOnSubscribe(StatisticsServiceImpl owner, Context context, User user, int billType, Date startDate, Date endDate, String bookId) {
        this.owner = owner;
        this.context = context;
        this.user = user;
        this.billType = billType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.bookId = bookId;
    }

    @Override
    public void call(Object o) {
        queryCategorySummary((Subscriber) o);
    }

    /**
     * Emits one CategorySummaryData per bill type that has charges; an empty list when there are
     * none. Charges after today and deleted or disabled rows are left out.
     */
    public void queryCategorySummary(Subscriber<? super List<CategorySummaryData>> subscriber) {
        try {
            StringBuilder sql = new StringBuilder("select uc.ibillid, sum(uc.imoney) tmoney, count(uc.ichargeid) cnt, bt.cname, bt.ccoin, bt.ccolor, bt.icustom from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.itype = ? and uc.cuserid = ? and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 and date(uc.cbilldate) <= date('now', 'localtime')");
            List<String> params = new ArrayList<>();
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
            sql.append(" group by uc.ibillid order by sum(uc.imoney) desc");

            // Column types follow the select order.
            DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.INTEGER, DataType.STRING,
                    DataType.STRING, DataType.STRING, DataType.STRING};
            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao().queryRaw(sql.toString(),
                    columnTypes, params.toArray(new String[params.size()]));
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<CategorySummaryData> ret = new ArrayList<>(resultList.size());
            for (Object[] obj : resultList) {
                // The flag is true only when icustom is "1", as in BillTypeStatisticsOnSubscribe.
                ret.add(new CategorySummaryData((String) obj[0], (String) obj[3], (String) obj[4], (String) obj[5],
                        "1".equals(obj[6]), (double) obj[1], (Integer) obj[2]));
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("getCategorySummary failed!", e);
            subscriber.onError(e);
        }
    }
}
