/*
 * Saves a budget for the period containing the current moment, chosen by its type: 0 is the
 * Monday-to-Sunday week, 1 the calendar month, and any other value the calendar year. It runs as a
 * map step after the user version lookup, stamps the dates and version, and yields the number of
 * rows createOrUpdate changed.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Func1;

class BudgetPeriodSaver implements Func1 {

    final BudgetRepository owner;
    final Context context;
    final Budget budget;

    BudgetPeriodSaver(BudgetRepository owner, Context context, Budget budget) {
        this.owner = owner;
        this.context = context;
        this.budget = budget;
    }

    @Override
    public Object call(Object o) {
        return saveBudgetForPeriod((Long) o);
    }

    public Integer saveBudgetForPeriod(Long version) {
        synchronized (Budget.class) {
            Integer result;
            try {
                DBHelper helper = DBHelper.getInstance(context);
                // Calendar.getInstance keeps the current time of day, so the start and end dates
                // carry that clock time rather than midnight.
                Calendar cal = Calendar.getInstance();
                Date date = cal.getTime();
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
                    // The day is set to 1 before adding a month so the addition cannot clamp. From
                    // the 31st of January, adding a month first would land at the end of February.
                    // From the 1st it reaches the 1st of March, and minus one day gives the 31st
                    // of January.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    startDate = cal.getTime();
                    cal.add(Calendar.MONTH, 1);
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    endDate = cal.getTime();
                } else {
                    // January 1, plus one year, minus one day gives December 31 of the same year.
                    cal.set(Calendar.MONTH, 0);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    startDate = cal.getTime();
                    cal.add(Calendar.YEAR, 1);
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    endDate = cal.getTime();
                }

                budget.setStartDate(startDate);
                budget.setEndDate(endDate);
                budget.setUpdateTime(date);
                budget.setAddTime(date);
                // The new version is one above the user version emitted by getUserVersion.
                budget.setVersion(version + 1);

                result = helper.getBudgetDao().createOrUpdate(budget).getNumLinesChanged();

            } catch (SQLException e) {
                owner.helper.error("addOrModifyChargeRecord failed", e);
                // On an SQL failure the error is logged and 0 is returned instead of failing the
                // stream.
                result = 0;
            }
            return result;
        }
    }
}
