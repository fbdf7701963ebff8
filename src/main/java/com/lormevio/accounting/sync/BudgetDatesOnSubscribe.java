/*
 * For a budget whose end date is before today's midnight, emits renewed copies, the first dated
 * today and each later one one period further back, then completes. A budget ending today or later
 * emits nothing. The period is a week for type 0, a month for type 1 and a year for any other
 * type, and the count comes from the matching slot of weekMonthYearDiff(endDate, now).
 */
package com.lormevio.accounting.sync;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.db.Budget;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

class BudgetDatesOnSubscribe implements Observable.OnSubscribe<AutoBillSync.BudgetDate> {
    final BudgetDatesMapper parent;
    final Budget budget;

    BudgetDatesOnSubscribe(BudgetDatesMapper parent, Budget budget) {
        this.parent = parent;
        this.budget = budget;
    }

    @Override
    public void call(Subscriber<? super AutoBillSync.BudgetDate> subscriber) {
        emitBudgetDates(subscriber);
    }

    public void emitBudgetDates(Subscriber<? super AutoBillSync.BudgetDate> subscriber) {
        int dateType = budget.getType();
        // User, amounts and bill type are carried over here; type, id and books type are set in
        // the branches below.
        Budget newBudget = new Budget();
        newBudget.setUser(budget.getUser());
        newBudget.setBudgetMoney(budget.getBudgetMoney());
        newBudget.setRemindMoney(budget.getRemindMoney());
        newBudget.setBillType(budget.getBillType());
        Calendar calendar = Calendar.getInstance();
        // Clearing the time makes now today's midnight, so a budget ending later today still
        // counts as not expired.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date now = calendar.getTime();
        Date endDate = budget.getEndDate();
        if (endDate.getTime() < now.getTime()) { // 预算已过期时生成续用预算
            if (dateType == 0) {
                newBudget.setType(0);
                // Example: an end date on a Tuesday and now on the Wednesday two weeks later give
                // 2, so one budget dated today and one dated seven days ago are emitted.
                int week = AutoBillSync.weekMonthYearDiff(endDate, now)[0];
                for (int i = 0; i < week; i++) {
                    newBudget.setBudgetId(UUID.randomUUID().toString());
                    newBudget.setBooksType(budget.getBooksType());
                    subscriber.onNext(new AutoBillSync.BudgetDate(newBudget, calendar.getTime()));
                    calendar.add(Calendar.DATE, -7);
                }
            } else if (dateType == 1) {
                newBudget.setType(1);
                // The month count ignores days: an end date in March and now in May give 2
                // emissions, dated today and one month back.
                int month = AutoBillSync.weekMonthYearDiff(endDate, now)[1];

                for (int i = 0; i < month; i++) {
                    newBudget.setBudgetId(UUID.randomUUID().toString());
                    newBudget.setBooksType(budget.getBooksType());
                    subscriber.onNext(new AutoBillSync.BudgetDate(newBudget, calendar.getTime()));
                    calendar.add(Calendar.MONTH, -1);
                }
            } else {
                // Any type other than 0 or 1 takes this yearly branch.
                newBudget.setType(2);
                int year = AutoBillSync.weekMonthYearDiff(endDate, now)[2];
                for (int i = 0; i < year; i++) {
                    newBudget.setBudgetId(UUID.randomUUID().toString());
                    newBudget.setBooksType(budget.getBooksType());
                    subscriber.onNext(new AutoBillSync.BudgetDate(newBudget, calendar.getTime()));
                    calendar.add(Calendar.YEAR, -1);
                }
            }
        }

        subscriber.onCompleted();
    }
}
