package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.ChargeDetailData;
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
 * The parts of one group of a user's charges of a bill type (a group as NameSummaryOnSubscribe
 * names it), newest first, each with its income and expense totals: the months of a year group
 * ('yyyy'), or the days of a month group ('yyyy-MM'). The bill type is matched by name only, the
 * range bounds (both included) and the book filter apply when given.
 */
class NameDetailOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final String billTypeName;
    final String year;
    final User user;
    final String bookId;
    final Date startDate;
    final Date endDate;

    /**
     * @param billTypeName the bill type's name (cname)
     * @param year         the group: a year as 'yyyy' or a month as 'yyyy-MM'
     * @param bookId       the book (cbooksid) to stay within; empty or null for all books
     */
    NameDetailOnSubscribe(StatisticsServiceImpl owner, Context context, String billTypeName, String year, User user, String bookId,
                          Date startDate, Date endDate) {
        this.owner = owner;
        this.context = context;
        this.billTypeName = billTypeName;
        this.year = year;
        this.user = user;
        this.bookId = bookId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void call(Object o) {
        queryNameDetail((Subscriber) o);
    }

    /**
     * Emits one ChargeDetailData per month (or day) of the group that has charges; an empty list
     * when there are none. Charges after today and deleted or disabled rows are left out.
     */
    public void queryNameDetail(Subscriber<? super List<ChargeDetailData>> subscriber) {
        try {
            // A year group ('yyyy', four characters) is split into months, any other into days.
            boolean yearGroup = year != null && year.length() == 4;
            String groupFormat = yearGroup ? "%Y" : "%Y-%m";
            String partFormat = yearGroup ? "%Y-%m" : "%Y-%m-%d";
            StringBuilder sql = new StringBuilder("select strftime('" + partFormat + "', uc.cbilldate) part, sum(case when bt.itype = 0 then uc.imoney else 0 end) inmoney, sum(case when bt.itype = 1 then uc.imoney else 0 end) outmoney from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.cname = ? and strftime('" + groupFormat + "', uc.cbilldate) = ? and uc.cuserid = ? and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 and date(uc.cbilldate) <= date('now', 'localtime')");
            List<String> params = new ArrayList<>();
            params.add(billTypeName);
            params.add(year);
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
            sql.append(" group by part order by part desc");

            DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.DOUBLE};
            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao().queryRaw(sql.toString(),
                    columnTypes, params.toArray(new String[params.size()]));
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<ChargeDetailData> ret = new ArrayList<>(resultList.size());
            for (Object[] obj : resultList) {
                ret.add(new ChargeDetailData((String) obj[0], (double) obj[1], (double) obj[2]));
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("getNameDetail failed!", e);
            subscriber.onError(e);
        }
    }
}
