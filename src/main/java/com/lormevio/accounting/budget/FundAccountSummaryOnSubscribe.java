package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.AccountSummaryData;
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
 * One fund account's charges up to today grouped by month ('yyyy-MM'), newest first, each group
 * with its income and expense totals, optionally within one book.
 */
class FundAccountSummaryOnSubscribe implements Observable.OnSubscribe {

    final StatisticsServiceImpl owner;
    final Context context;
    final String bookId;
    final FundAccount fundAccount;

    FundAccountSummaryOnSubscribe(StatisticsServiceImpl owner, Context context, String bookId, FundAccount fundAccount) {
        this.owner = owner;
        this.context = context;
        this.bookId = bookId;
        this.fundAccount = fundAccount;
    }

    @Override
    public void call(Object o) {
        queryFundAccountSummary((Subscriber) o);
    }

    /**
     * Emits one AccountSummaryData per month that has charges; an empty list when there are none.
     */
    public void queryFundAccountSummary(Subscriber<? super List<AccountSummaryData>> subscriber) {
        try {
            // Charges after today and rows with operatortype 2 in either table are left out.
            StringBuilder sql = new StringBuilder("select strftime('%Y-%m', uc.cbilldate) month, sum(case when bt.itype = 0 then uc.imoney else 0 end) inmoney, sum(case when bt.itype = 1 then uc.imoney else 0 end) outmoney from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where uc.ifunsid = ? and uc.operatortype != 2 and bt.operatortype != 2 and bt.istate != 2 and date(uc.cbilldate) <= date('now', 'localtime')");
            DataType[] columnTypes = new DataType[]{DataType.STRING, DataType.DOUBLE, DataType.DOUBLE};
            List<String> params = new ArrayList<>();
            params.add(fundAccount.getFundId());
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
            sql.append(" group by month order by month desc");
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
            owner.calculator.error("getFundAccountSummary failed!", e);
            subscriber.onError(e);
        }
    }
}
