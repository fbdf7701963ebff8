/*
 * Builds a summary of the previous month's budget against its spending, relative to a given date.
 * It computes that month's first and last day, then runs one raw query that picks the user's
 * monthly budget for exactly that range and joins the summed charges of the month. The result is
 * emitted as a BudgetSpendData.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class BudgetHistoryMonthLoader implements Observable.OnSubscribe {

    final BudgetRepository owner;
    final Date date;
    final User user;
    final Context context;

    BudgetHistoryMonthLoader(BudgetRepository owner, Date date, User user, Context context) {
        this.owner = owner;
        this.date = date;
        this.user = user;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        loadHistoryMonth((Subscriber<? super BudgetSpendData>) o);
    }

    public void loadHistoryMonth(Subscriber<? super BudgetSpendData> subscriber) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Steps back one month, then pins the day to 1, so a date in March gives a start on the
        // first of February. Adding a month and subtracting a day then lands on February's last
        // day, whether it has 28 or 29 days.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DATE, 1);
        Date dateStart = cal.getTime();
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DATE, -1);
        Date dateEnd = cal.getTime();
        String startDateStr = ft.format(dateStart);
        // The bounds are yyyy-MM-dd strings, so the query compares cbilldate, csdate and cedate as
        // text, which sorts correctly for that format.
        String endDateStr = ft.format(dateEnd);
        try {
            BudgetSpendData monthHistoryData = null;
            String cuserid = user.getUserId();
            String cbooksid = user.getBooksType().getBooksId();   //参数

            StringBuilder sb = new StringBuilder();
            sb.append("select ub.ibid, ub.imoney, sp.spend, ");
            sb.append("ub.csdate, ub.cedate from bk_user_budget ub ");
            sb.append("left join ");
            // The nb subquery finds the monthly (itype = 1) budget whose range equals exactly the
            // computed month. The final "nb.ibid is not null" keeps only rows that matched it.
            sb.append("(select ibid from bk_user_budget where operatortype != 2 ");
            sb.append("and cuserid=? and cbooksid=? "); //参数1 参数2
            sb.append("and (csdate = ? and cedate = ? ");
            sb.append("and itype = 1)) nb on ub.ibid = nb.ibid ");

            sb.append("left join( ");
            // Sums the month's charges whose bill type has itype 1 and istate other than 2. The
            // sum is tagged with type '1', so the join attaches it only to budgets with itype 1.
            sb.append("select sum(imoney) spend, '1' type from bk_user_charge uc ");
            sb.append("left join bk_bill_type bt on uc.ibillid = bt.id ");
            sb.append("where cbilldate >= ? and cbilldate <= ? ");     //参数5  参数6、
            sb.append("and uc.operatortype != 2 ");
            sb.append("and bt.istate != ");
            sb.append(2);
            sb.append(" and bt.itype = ");
            sb.append(1);
            sb.append(" and uc.cuserid=? and cbooksid=? "); //参数7  参数8
            sb.append(") sp on ub.itype = sp.type ");

            sb.append("where ub.cuserid=? and cbooksid=? "); //参数9 参数10
            sb.append("and ub.operatortype != 2 ");
            sb.append("and nb.ibid is not null");
            String sql = sb.toString();

            Dao<Budget, String> budgetDao = DBHelper.getInstance(context).getBudgetDao();
            // Column types are listed in select order. Spend is read as a string because SUM is
            // NULL when no charges match.
            DataType[] dataTypes = {DataType.STRING, DataType.DOUBLE,
                    DataType.STRING, DataType.STRING, DataType.STRING};

            // Ten placeholders, bound in SQL order: user and book for nb, start and end for nb,
            // start and end for the charge window, user and book for the charges, then user and
            // book for the outer filter.
            GenericRawResults<Object[]> res = budgetDao.queryRaw(sql, dataTypes, cuserid, cbooksid,
                    startDateStr, endDateStr,
                    startDateStr, endDateStr,
                    cuserid, cbooksid,
                    cuserid, cbooksid);
            // The object is created before the loop, so when no row matches, the emitted object
            // keeps its default field values instead of being null. When there are several rows,
            // the last one overwrites the others.
            monthHistoryData = new BudgetSpendData();
            for (Object[] data : res.getResults()) {
                monthHistoryData.setBudgetId((String) data[0]);
                monthHistoryData.setBudgetMoney((double) data[1]);
                // A null or empty sum becomes 0.
                monthHistoryData.setSpendMoney(Double.valueOf(TextUtils.isEmpty((String) data[2]) ? "0" : (String) data[2]));
                monthHistoryData.setStartDate((String) data[3]);
                monthHistoryData.setEndDate((String) data[4]);
            }
            subscriber.onNext(monthHistoryData);
            subscriber.onCompleted();
        } catch (Exception e) {
            owner.helper.error("getUserHistoryMontData failed ->", e);
            subscriber.onError(e);
        }
    }
}
