package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.ChargeDetailData;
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
 * The parts of one group of a fund account's charges (a group as FundAccountSummaryOnSubscribe
 * names it), newest first, each with its income and expense totals: the days of a month group
 * ('yyyy-MM'), or the months of a year group ('yyyy'). Charges after today are left out, and the
 * book filter applies when bookId is not empty.
 */
class FundAccountDetailOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final String name;
    final String bookId;
    final FundAccount fundAccount;

    /**
     * @param name the group: a month as 'yyyy-MM' or a year as 'yyyy'
     */
    FundAccountDetailOnSubscribe(StatisticsServiceImpl owner, Context context, String name, String bookId, FundAccount fundAccount) {
        this.owner = owner;
        this.context = context;
        this.name = name;
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    public void call(Object o) {
        queryFundAccountDetail((Subscriber) o);
    }

    /**
     * Emits one ChargeDetailData per day (or month) of the group that has charges; an empty list
     * when there are none.
     */
    public void queryFundAccountDetail(Subscriber<? super List<ChargeDetailData>> subscriber) {
        try {
            // A year group ('yyyy', four characters) is split into months, any other into days.
            boolean yearGroup = name != null && name.length() == 4;
            String groupFormat = yearGroup ? "%Y" : "%Y-%m";
            String partFormat = yearGroup ? "%Y-%m" : "%Y-%m-%d";
            StringBuilder sql = new StringBuilder("select strftime('" + partFormat + "', uc.cbilldate) part, sum(case when bt.itype = 0 then uc.imoney else 0 end) inmoney, sum(case when bt.itype = 1 then uc.imoney else 0 end) outmoney from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.ifunsid = ? and strftime('" + groupFormat + "', uc.cbilldate) = ? and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 and date(uc.cbilldate) <= date('now', 'localtime')");
            DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.DOUBLE};
            List<String> params = new ArrayList<>();
            params.add(fundAccount.getFundId());
            params.add(name);
            // The account's own user, when it carries one; a fund account id belongs to one user
            // anyway.
            String userId = fundAccount.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                sql.append(" and uc.cuserid = ?");
                params.add(userId);
            }
            // An empty or null bookId drops both the book filter and its parameter.
            if (!TextUtils.isEmpty(bookId)) {
                sql.append(" and uc.cbooksid = ?");
                params.add(bookId);
            }
            sql.append(" group by part order by part desc");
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
            owner.calculator.error("getFundAccountDetail failed!", e);
            subscriber.onError(e);
        }
    }
}
