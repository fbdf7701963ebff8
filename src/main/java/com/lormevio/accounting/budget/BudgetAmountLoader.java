/*
 * Loads the amounts of a user's weekly, monthly and yearly budgets for the periods that contain a
 * given date, and emits them as one three-element array. It derives the three period start dates
 * from the date, then matches them against csdate in a single raw query for the user's current
 * book.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

class BudgetAmountLoader implements Observable.OnSubscribe {

    final BudgetRepository owner;
    final Date date;
    final Context context;
    final User user;

    BudgetAmountLoader(BudgetRepository owner, Date date, Context context, User user) {
        this.owner = owner;
        this.date = date;
        this.context = context;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        loadBudgetAmounts((Subscriber<? super double[]>) o);
    }

    public void loadBudgetAmounts(Subscriber<? super double[]> subscriber) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Slots follow itype: itype 0 goes to index 0, itype 1 to index 1, and any other value to
        // index 2. A period with no matching row stays 0.0, and if several rows share a type the
        // last one read wins.
        double[] result = new double[3];
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // days since Monday
        int weekOffset = (dayOfWeek + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -weekOffset);
        String weekStr = sdf.format(cal.getTime());

        // Undoing the week step returns to the original day before jumping to day 1. Without it, a
        // Wednesday on the 2nd would first move back to a Monday in the previous month and give
        // the wrong month start.
        cal.add(Calendar.DAY_OF_MONTH, weekOffset);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String monthStr = sdf.format(cal.getTime());

        // This works from the month-start calendar, so the result is January 1 of the same year.
        cal.set(Calendar.DAY_OF_YEAR, 1);
        String yearStr = sdf.format(cal.getTime());

        try {
            // Rows whose operatortype is 2 are skipped; BudgetDeleter sets operation type 2
            // instead of removing a row.
            String sql = "select imoney, itype from bk_user_budget " +
                    "where cuserid=? and cbooksid=?and ( csdate = ? or csdate = ? or csdate = ?) " +
                    "and operatortype != ?";
            Dao<Budget, String> budgetDao = DBHelper.getInstance(context).getBudgetDao();
            // Bound in order: user id, book id, the week, month and year start strings, then "2".
            GenericRawResults<String[]> res = budgetDao.queryRaw(sql, user.getUserId(), user.getBooksType().getBooksId(),
                    weekStr, monthStr, yearStr, String.valueOf(2));

            for (String[] strings : res.getResults()) {
                int type = Integer.valueOf(strings[1]);
                if (type == 0) {
                    result[0] = Double.valueOf(strings[0]);
                } else if (type == 1) {
                    result[1] = Double.valueOf(strings[0]);
                } else {
                    result[2] = Double.valueOf(strings[0]);
                }
            }
            res.close();
            subscriber.onNext(result);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // SQL failures are logged through the repository's shared Logger and delivered to
            // onError, and nothing is emitted through onNext.
            owner.helper.error("getUserBudget failed ->", e);
            subscriber.onError(e);
        }
    }
}
