/*
 * Creates or overwrites a budget for the period that contains a given date: type 0 is the
 * Monday-to-Sunday week, 1 the month, and any other value the year. Optionally it refuses when a
 * row with the same type, period, user and book already exists. Otherwise it resets the reminder
 * and state fields, stamps the times and version, and yields the rows changed by createOrUpdate.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Func1;

class FixedDateBudgetAdder implements Func1 {

    final BudgetRepository owner;
    final Context context;
    final Date date;
    final Budget budget;
    final boolean checkExisting;

    FixedDateBudgetAdder(BudgetRepository owner, Context context, Date date, Budget budget, boolean checkExisting) {
        this.owner = owner;
        this.context = context;
        this.date = date;
        this.budget = budget;
        this.checkExisting = checkExisting;
    }

    @Override
    public Object call(Object o) {
        return addBudget((Long) o);
    }

    public Integer addBudget(Long version) {

        // The existence check and the write happen under the same Budget.class lock, so two adders
        // in this process cannot both pass the check for the same period.
        synchronized (Budget.class) {
            DBHelper helper = DBHelper.getInstance(context);
            Calendar cal = Calendar.getInstance();
            // The given date keeps its time of day, so the start and end carry it too, and the
            // existence check compares those exact values.
            cal.setTime(this.date);
            Integer result;
            try {
                Date startDate;
                Date endDate;
                if (budget.getType() == 0) {
                    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    // days since Monday
                    int offset = (dayOfWeek + 5) % 7;
                    cal.add(Calendar.DAY_OF_MONTH, -offset);
                    startDate = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    endDate = cal.getTime();

                } else if (budget.getType() == 1) {

                    // Pinning to day 1 first keeps the month addition from clamping in short
                    // months.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    startDate = cal.getTime();
                    cal.add(Calendar.MONTH, 1);
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    endDate = cal.getTime();

                } else {
                    // January 1, plus one year, minus one day is December 31.
                    cal.set(Calendar.MONTH, 0);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    startDate = cal.getTime();
                    cal.add(Calendar.YEAR, 1);
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    endDate = cal.getTime();
                }

                if (checkExisting) {
                    QueryBuilder<Budget, String> queryBuilder = helper.getBudgetDao().queryBuilder();
                    Where<Budget, String> where = queryBuilder.where();
                    where.eq("itype", budget.getType())
                            .eq("csdate", startDate)
                            .eq("cedate", endDate)
                            .eq("cuserid", budget.getUser())
                            .eq("cbooksid", budget.getBooksType().getBooksId())
                            .and(5);

                    Budget existing = queryBuilder.queryForFirst();

                    // A match means nothing is written and 0 is returned.
                    if (existing != null)
                        return 0;
                }

                Date date = new Date();

                budget.setStartDate(startDate);
                budget.setEndDate(endDate);
                // The budget is written with hasRemind 0, state 1, remind 1 and operation type 0,
                // whatever the passed budget held.
                budget.setHasRemind(0);
                budget.setState(1);
                budget.setRemind(1);
                budget.setOperationType(0);
                budget.setUpdateTime(date);
                budget.setAddTime(date);
                budget.setVersion(version + 1);
                result = helper.getBudgetDao().createOrUpdate(budget).getNumLinesChanged();

            } catch (SQLException e) {
                owner.helper.error("addFixedDateBudget failed ->", e);
                // SQL failures are logged and reported as 0, the same value as the
                // skipped-duplicate case.
                result = 0;
            }
            return result;
        }
    }
}
