/*
 * Reports how each of the user's current weekly, monthly and yearly budgets stands against
 * spending in its period. A single raw SQLite query picks the budget rows whose start date equals
 * the current week, month or year start. It joins each with the sum of charges for the same period
 * up to today. Results are folded into three BudgetSpendData objects, always emitted together as a
 * list ordered week, month, year.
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

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class BudgetSpendLoader implements Observable.OnSubscribe {

    final BudgetRepository owner;
    final User user;
    final Context context;

    BudgetSpendLoader(BudgetRepository owner, User user, Context context) {
        this.owner = owner;
        this.user = user;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        loadSpends((Subscriber<? super List<BudgetSpendData>>) o);
    }

    public void loadSpends(Subscriber<? super List<BudgetSpendData>> subscriber) {
        try {
            String cuserid = user.getUserId();
            String cbooksid = user.getBooksType().getBooksId(); //参数
            StringBuilder sb = new StringBuilder();
            sb.append("select ub.ibid, ub.imoney, ub.iremindmoney, ub.itype , sp.spend, ub.csdate, ");
            sb.append("ub.cedate, ub.iremind, ub.ihasremind, ub.istate from bk_user_budget ub left join ");
            // The nb subquery selects only budgets whose csdate is the start of the period now
            // running, matched per itype. Rows from earlier periods fail the final "nb.ibid is not
            // null" test.
            sb.append("(select ibid from bk_user_budget where operatortype != 2 ");
            sb.append("and cuserid=? and cbooksid=? and ");
            // In SQLite, 'weekday 0' moves forward to the next Sunday, or stays put if today is
            // Sunday. '-6 day' then reaches that week's Monday, so on a Wednesday this gives the
            // Monday two days earlier.
            sb.append("((csdate = date('now', 'localtime', 'weekday 0', '-6 day') and itype = 0) ");
            sb.append("or (csdate = date('now', 'localtime', 'start of month') and itype = 1) ");
            sb.append("or (csdate = date('now', 'localtime', 'start of year') and itype = 2)) ");
            sb.append(") nb on ub.ibid = nb.ibid ");
            sb.append("left join( ");
            /*周*/
            sb.append("select sum(imoney) spend, '0' type from bk_user_charge uc ");
            sb.append("left join bk_bill_type bt on uc.ibillid = bt.id ");
            sb.append("where cbilldate >= date('now', 'localtime', 'weekday 0', '-6 day') ");
            sb.append("and cbilldate <= date('now', 'localtime', 'weekday 0') ");
            sb.append("and uc.operatortype != 2 ");
            // Only charges whose bill type has istate other than 2 and itype 1 count, and charges
            // with operatortype 2 are excluded.
            sb.append("and bt.istate != ");
            sb.append(2);
            sb.append(" and bt.itype = ");
            sb.append(1);
            sb.append(" and uc.cuserid=? and uc.cbooksid=? ");

            // Caps the window at today, so charges dated later in the current week are not counted
            // as spent.
            sb.append("and cbilldate <= date('now', 'localtime') ");
            /*月*/
            sb.append("union all ");
            sb.append("select sum(imoney) spend, '1' type from bk_user_charge uc ");
            sb.append("left join bk_bill_type bt on uc.ibillid = bt.id ");
            sb.append("where cbilldate >= date('now', 'localtime', 'start of month') ");
            // Start of month, plus one month, minus one day is the month's last day.
            sb.append("and cbilldate <= date('now', 'localtime', 'start of month', '+1 month', '-1 day') ");
            sb.append("and uc.operatortype != 2 ");
            sb.append("and bt.istate != ");
            sb.append(2);
            sb.append(" and bt.itype = ");
            sb.append(1);
            sb.append(" and uc.cuserid=? and uc.cbooksid=? ");

            sb.append("and cbilldate <= date('now', 'localtime') ");
            sb.append("union all ");
            /*年*/
            sb.append("select sum(imoney) spend, '2' type from bk_user_charge uc ");
            sb.append("left join bk_bill_type bt on uc.ibillid = bt.id ");
            sb.append("where cbilldate >= date('now', 'localtime', 'start of year') ");
            // Likewise, start of year, plus one year, minus one day is December 31.
            sb.append("and cbilldate <= date('now', 'localtime', 'start of year', '+1 year', '-1 day') ");
            sb.append("and uc.operatortype != 2 ");
            sb.append("and bt.istate != ");
            sb.append(2);
            sb.append(" and bt.itype = ");
            sb.append(1);
            sb.append(" and uc.cuserid=? and uc.cbooksid=? ");

            sb.append("and cbilldate <= date('now', 'localtime')");
            sb.append(") sp on ub.itype = sp.type ");
            sb.append("where ub.cuserid=? and ub.cbooksid=? ");
            sb.append("and ub.operatortype != 2 ");
            sb.append("and nb.ibid is not null");
            String sql = sb.toString();
            Dao<Budget, String> budgetDao = DBHelper.getInstance(context).getBudgetDao();
            // One type per selected column, in order; spend and the three flag columns are read as
            // strings.
            DataType[] dataTypes = {DataType.STRING, DataType.DOUBLE,
                    DataType.DOUBLE, DataType.INTEGER, DataType.STRING, DataType.STRING,
                    DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING};
            // Ten placeholders, all user and book pairs, bound in SQL order: nb, week, month,
            // year, then the outer filter.
            GenericRawResults<Object[]> results = budgetDao.queryRaw(sql, dataTypes,
                    cuserid, cbooksid,
                    cuserid, cbooksid,
                    cuserid, cbooksid,
                    cuserid, cbooksid,
                    cuserid, cbooksid);
            // These are placeholders for periods without a current budget; the three differ only
            // in their ninth argument, 0, 1 and 2.
            BudgetSpendData weekData = new BudgetSpendData("", 0, 0, 0, "",
                    "", false, false, 0, false);
            BudgetSpendData monthData = new BudgetSpendData("", 0, 0, 0, "",
                    "", false, false, 1, false);
            BudgetSpendData yearData = new BudgetSpendData("", 0, 0, 0, "",
                    "", false, false, 2, false);


            for (Object[] res : results.getResults()) {
                BudgetSpendData data = null;
                // itype selects the slot, and any other value is ignored. If two rows share a
                // type, the later one overwrites the earlier.
                if ((int) res[3] == 0) {
                    data = weekData;
                } else if ((int) res[3] == 1) {
                    data = monthData;
                } else if ((int) res[3] == 2) {
                    data = yearData;
                }
                if (data != null) {
                    data.setBudgetId((String) res[0]);
                    data.setBudgetMoney((double) res[1]);
                    data.setRemindMoney((double) res[2]);
                    data.setBudgetType((int) res[3]);
                    // A NULL or empty sum becomes 0.
                    data.setSpendMoney(TextUtils.isEmpty((String) res[4]) ? 0 : Double.valueOf((String) res[4]));
                    data.setStartDate((String) res[5]);
                    data.setEndDate((String) res[6]);
                    // Each flag column counts as true only when its text is exactly "1".
                    data.setRemind(Boolean.valueOf(res[7].equals("1") ? "true" : "false"));
                    data.setHasRemind(Boolean.valueOf(res[8].equals("1") ? "true" : "false"));
                    data.setState(Boolean.valueOf(res[9].equals("1") ? "true" : "false"));
                }
            }
            results.close();
            List<BudgetSpendData> datas = new ArrayList<>();

            // The list always has three entries in the order week, month, year, whether or not any
            // rows matched.
            datas.add(weekData);
            datas.add(monthData);
            owner.helper.debug(monthData.getBudgetMoney() + "monthdata");
            datas.add(yearData);
            subscriber.onNext(datas);
            subscriber.onCompleted();
        } catch (Exception e) {
            owner.helper.error("getUserBudgetSpend failed ->", e);
            subscriber.onError(e);
        }
    }
}
