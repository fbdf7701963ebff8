/*
 * Budget data access built on RxJava. Reads are wrapped as loader objects in Observable.create, so
 * each query runs when subscribed. Writes first fetch the user's current version from the
 * UserDataDao given to the constructor, then map it through a worker that stamps version plus one
 * on the budget row. Every worker receives this repository so it can log through the shared
 * Logger. merge, by contrast, applies synced budgets synchronously in a single transaction.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dao.BudgetDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import rx.Observable;

/**
 * merge shares the Budget.class lock with BudgetPeriodSaver,
 * FixedDateBudgetAdder and BudgetDeleter, so those writes and a merge never interleave within this
 * process.
 */
public class BudgetRepository implements BudgetDao {

    /**
     * Package-visible so the worker classes can log through owner.helper.
     */
    Logger helper = new Logger();

    private UserDataDao source;

    public BudgetRepository(UserDataDao source) {
        this.source = source;
    }

    @Override
    public Observable<Integer> insert(Context context, @NonNull final Budget budget) {
        // Passes the caller's context as given, unlike the other methods, which pass on the
        // application context.
        return source.getUserVersion(context, budget.getUser().getUserId())
                .map(new BudgetPeriodSaver(this, context, budget));
    }

    @Override
    public Observable<double[]> sumByUserAndDate(Context context, User user, Date date) {
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new BudgetAmountLoader(this, date, safeContext, user));
    }


    /**
     * 根据预算Id获取预算
     */
    @Override
    public Observable<Budget> findByUserAndCategory(Context context, @NonNull final User user, @NonNull final String budgetId) {
        final Context safeContext = context.getApplicationContext();
        // Only budgetId reaches the loader; the user argument does not filter the query.
        return Observable.create(new BudgetByIdLoader(this, safeContext, budgetId));
    }

    @Override
    public Observable<Integer> insertForDate(Context context, Budget budget, @NonNull Date date) {
        // Skips the existence check, so FixedDateBudgetAdder writes even when a row for the same
        // period already exists.
        return insertForDateWithFlag(context, budget, date, false);
    }

    @Override
    public Observable<Integer> insertForDateWithFlag(Context context, Budget budget, @NonNull Date date, boolean checkExist) {
        final Context safeContext = context.getApplicationContext();
        // With checkExist true, FixedDateBudgetAdder emits 0 instead of writing when a budget of
        // the same type, period, user and book already exists.
        return source.getUserVersion(safeContext, budget.getUser().getUserId())
                .map(new FixedDateBudgetAdder(this, safeContext, date, budget, checkExist));
    }

    @Override
    public Observable<Integer> updateByUserAndCategory(Context context, @NonNull User user, String budgetId) {
        final Context safeContext = context.getApplicationContext();
        // BudgetUpdater rewrites the version, operation type 1, update time and hasRemind; the
        // user is used only in its error log.
        return source.getUserVersion(safeContext, user.getUserId())
                .map(new BudgetUpdater(this, safeContext, budgetId, user));
    }

    @Override
    public Observable<Integer> deleteByUserAndCategory(Context context, @NonNull User user, String budgetId) {
        final Context safeContext = context.getApplicationContext();
        // Deletion is a rewrite with operation type 2, so the row stays and is still returned by
        // findByUserSince.
        return source.getUserVersion(safeContext, user.getUserId())
                .map(new BudgetDeleter(this, safeContext, budgetId));
    }

    @Override
    public Observable<List<Budget>> findByUserSince(Context context, User user, long lastSyncVersion) {
        final Context safeContext = context.getApplicationContext();
        // Returns this user's rows whose version is strictly greater than lastSyncVersion.
        return Observable.create(new BudgetSyncLoader(this, safeContext, user, lastSyncVersion));
    }

    @Override
    public boolean merge(Context context, List<Budget> budgets, long userVersion, long syncVersion) {
        // A null or empty batch counts as success without touching the database.
        if (budgets == null || budgets.size() == 0) {
            return true;
        }

        final Context safeContext = context.getApplicationContext();
        // The lock is taken first, then the transaction. The Budget.class monitor excludes the
        // locked writers in this process, while callInTransaction commits all of BudgetMergeTask's
        // changes or rolls them all back if it throws.
        synchronized (Budget.class) {
            DBHelper helper = DBHelper.getInstance(safeContext);
            try {
                return TransactionManager.callInTransaction(helper.getConnectionSource(),
                        new BudgetMergeTask(this, helper, syncVersion, userVersion, budgets));
            } catch (SQLException e) {
                // The failure is logged and reported as false; the exception is not rethrown.
                this.helper.error("mergeBudgets failed", e);
            }
        }
        return false;
    }

    @Override
    public Observable<List<Budget>> findByUserAndBooksType(Context context, @NonNull final User user, BooksType booksType) {
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new BooksTypeBudgetLoader(this, safeContext, user, booksType));
    }

    /**
     * 根据用户账户名查询该用户目前的预算执行情况
     *
     * @return BudgetSpendDatas
     */
    @Override
    public Observable<List<BudgetSpendData>> findSpendDataByUser(Context context, @NonNull final User user) {
        final Context safeContext = context.getApplicationContext();
        // Emits week, month and year entries in that order, with placeholders for periods that
        // have no current budget.
        return Observable.create(new BudgetSpendLoader(this, user, safeContext));
    }

    /**
     * 根据用户账户名查询上月该预算执行情况
     */
    @Override
    public Observable<BudgetSpendData> findSpendDataByUserAndDate(Context context, final User user, Date date) {
        final Context safeContext = context.getApplicationContext();
        // Despite the date argument, it reports on the month before the given date.
        return Observable.create(new BudgetHistoryMonthLoader(this, date, user, safeContext));
    }
}
