/*
 * Implements the charge-statistics interface by wrapping each query in a cold Observable. Every
 * method takes the application context from the given Context and builds an OnSubscribe object,
 * which does the database work only when subscribed and on the subscribing thread unless the
 * caller moves it. Each OnSubscribe object gets this instance as its owner, and those that log
 * failures use its logger. The two calendar-based methods copy the caller's Calendar first,
 * because their OnSubscribe classes move the calendars in place.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lormevio.accounting.data.CategorySummaryData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ChargeDetailData;
import com.lormevio.accounting.data.FundSummary;
import com.lormevio.accounting.data.MonthSummaryData;
import com.lormevio.accounting.data.AccountSummaryData;
import com.lormevio.accounting.data.ChargeSummaryData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dao.ChargeStatisticsDao;
import com.lormevio.accounting.utils.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class StatisticsServiceImpl implements ChargeStatisticsDao {

    /**
     * Shared with the OnSubscribe helpers through their owner field; it is package-private so they
     * can reach it.
     */
    Logger logger = new Logger();

    @Override
    public Observable<double[]> sumByName(Context context, final String fundAccountId, @Nullable final String bookId) {
        // Only the application context is passed on, so the deferred query does not hold on to the
        // caller's context, such as an Activity.
        final Context appContext = context.getApplicationContext();
        // Emits the fund account's totals as the itype 0 sum followed by the sum of all other
        // itypes, limited to bookId when it is non-empty.
        return Observable.create(new ChargeSumOnSubscribe(this, bookId, appContext, fundAccountId));
    }

    @Override
    public Observable<double[]> sumAllByUserAndCategory(Context context, final User user, @Nullable final String bookId) {
        final Context appContext = context.getApplicationContext();

        // Arguments go in constructor order: owner, bookId, context, user.
        return Observable.create(new UserChargeSumOnSubscribe(this, bookId, appContext, user));
    }

    @Override
    public Observable<double[]> sumByUserCategoryAndDate(Context context, final User user, @Nullable final String bookId, final Date month) {
        final Context appContext = context.getApplicationContext();
        // The constructor takes month before bookId, unlike this method's parameter order.
        return Observable.create(new UserMonthChargeSumOnSubscribe(this, month, bookId, appContext, user));
    }

    @Override
    public Observable<double[]> sumByUserAndCategory(Context context, final User user, @Nullable final String category) {
        final Context appContext = context.getApplicationContext();
        // The category string fills the constructor's second slot, ahead of the context.
        return Observable.create(new UserCategoryChargeSumOnSubscribe(this, category, appContext, user));
    }

    @Override
    public Observable<double[]> sumByUserDateAndName(Context context, @NonNull final User user, final Date date, @Nullable final String name) {
        final Context appContext = context.getApplicationContext();
        // date and name come before the context and user in the constructor.
        return Observable.create(new UserDateChargeSumOnSubscribe(this, date, name, appContext, user));
    }

    @Override
    public Observable<Double> sumAmountByUserAndDate(Context context, @NonNull final User user,
                                                     @NonNull final Date date, @Nullable final String billType) {
        final Context appContext = context.getApplicationContext();
        // billType may be null and is passed on as given, after the date.
        return Observable.create(new UserDateAmountOnSubscribe(this, date, billType, appContext, user));
    }

    @Override
    public Observable<List<ChargeItemData>> findChargeItemsByFundAccount(Context context, @NonNull final FundAccount fundAccount
            , @Nullable final Date date, final int period, @Nullable final String bookId) {
        final Context appContext = context.getApplicationContext();
        // Constructor order is date, account, context, bookId, period; period comes last although
        // it precedes bookId here.
        return Observable.create(new FundAccountChargeItemsOnSubscribe(this, date, fundAccount, appContext, bookId, period));
    }

    @Override
    public Observable<List<ChargeItemData>> findChargeItemsByUserAndDate(Context context, @NonNull final User user, @Nullable final Date month,
                                                                         final int itemCategory, @Nullable final String billTypeId) {
        final Context appContext = context.getApplicationContext();
        // itemCategory moves to the last slot, with billTypeId just before it.
        return Observable.create(new UserMonthChargeItemsOnSubscribe(this, month, user, appContext, billTypeId, itemCategory));
    }

    @Override
    public Observable<List<ChargeItemData>> findChargeItemsByUserDate(Context context,
                                                                      @NonNull final User user, final Date date, final @Nullable String billTypeId) {
        final Context appContext = context.getApplicationContext();
        // date and user come before the context here, with billTypeId last.
        return Observable.create(new UserDateChargeItemsOnSubscribe(this, date, user, appContext, billTypeId));
    }

    @Override
    public Observable<List<FundSummary>> findCalendarSummary(Context context, Calendar calendarDate, int userType, User user,
                                                             int billType, @Nullable String billTypeId, @Nullable Calendar endCalendar) {
        final Context appContext = context.getApplicationContext();
        // A fresh copy is made because the OnSubscribe moves its start calendar while computing
        // the range; the caller's calendarDate keeps its value.
        final Calendar date = Calendar.getInstance();
        date.setTimeInMillis(calendarDate.getTimeInMillis());
        // endDate defaults to the current time. Only period 4, the custom range, reads it, so the
        // caller's end is copied only in that case.
        final Calendar endDate = Calendar.getInstance();
        if (userType == 4 && endCalendar != null) {
            endDate.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        // Arguments are repositioned: billTypeId fills the book-id slot and selects the per-book
        // query when non-empty, userType is used as the period code, and billType is bound to
        // bt.itype.
        return Observable.create(new BillTypeStatisticsOnSubscribe(this, appContext, billTypeId,
                userType, date, endDate, billType, user));
    }

    @Override
    public Observable<double[]> sumCalendarRange(Context context, Calendar calendarDate, @IntRange(from = 0L, to = 4L) final int userType, User user, @Nullable String billTypeId, @Nullable Calendar endCalendar) {
        final Context appContext = context.getApplicationContext();
        final Calendar date = Calendar.getInstance();
        // The start is copied for the same in-place reason, and the end is copied only for period
        // 4.
        date.setTimeInMillis(calendarDate.getTimeInMillis());
        final Calendar endDate = Calendar.getInstance();
        if (userType == 4 && endCalendar != null) {
            endDate.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        // billTypeId again fills the book-id slot and userType serves as the period; the emitted
        // array is null when no charges match.
        return Observable.create(new InOutStatisticsOnSubscribe(this, appContext, billTypeId, userType, date, endDate, user));
    }

    @Override
    public Observable<List<CategorySummaryData>> findCategorySummary(Context context, final int billType, final User user, @Nullable final String billTypeId,
                                                                     @Nullable final Date start, @Nullable final Date end) {
        final Context appContext = context.getApplicationContext();
        // start and end are forwarded as given, after the user and billType.
        return Observable.create(new CategorySummaryOnSubscribe(this, appContext, user, billType, start, end,
                billTypeId));
    }

    @Override
    public Observable<List<ChargeItemData>> findChargeItemsPaged(Context context, int chargeType, User user,
                                                                 final @Nullable Date startDate, final @NonNull Date endDate, int page, String bookId) {
        final Context appContext = context.getApplicationContext();
        // Constructor order differs from the parameters: startDate, context, endDate, user,
        // chargeType, page, bookId.
        return Observable.create(new PagedChargeItemsOnSubscribe(this, startDate, appContext, endDate, user, chargeType, page, bookId));
    }

    @Override
    public Observable<List<ChargeSummaryData>> findChargeSummaryByUser(Context context, final User user) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new UserSummaryOnSubscribe(this, appContext, user));
    }

    @Override
    public Observable<List<String>> findAllNames(Context context) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new AllNamesOnSubscribe(this, appContext));
    }

    @Override
    public Observable<List<String>> findNamesByUser(Context context, final User user, int billType, int month, @Nullable String billTypeId) {
        final Context appContext = context.getApplicationContext();
        // billType, month and billTypeId come before the user in the constructor.
        return Observable.create(new UserNamesOnSubscribe(this, appContext, billType, month, billTypeId, user));
    }

    @Override
    public Observable<List<AccountSummaryData>> findSummaryByFundAccount(Context context, FundAccount fundAccount, @Nullable String bookId) {
        final Context appContext = context.getApplicationContext();
        // bookId comes before the fund account in the constructor.
        return Observable.create(new FundAccountSummaryOnSubscribe(this, appContext, bookId, fundAccount));
    }

    @Override
    public Observable<List<ChargeDetailData>> findDetailByFundAccount(Context context, final FundAccount fundAccount, String name, @Nullable String bookId) {
        final Context appContext = context.getApplicationContext();
        // name and bookId come before the fund account.
        return Observable.create(new FundAccountDetailOnSubscribe(this, appContext, name, bookId, fundAccount));
    }

    @Override
    public Observable<List<ChargeItemData>> findChargeItemsByFundAccountAndName(Context context, final FundAccount fundAccount, String name, @Nullable String bookId) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new FundAccountNameChargeItemsOnSubscribe(this, appContext, name, bookId, fundAccount));
    }

    @Override
    public Observable<List<AccountSummaryData>> findSummaryByUser(Context context, String billTypeName, User user, int billType, @Nullable String bookId,
                                                               @Nullable Date startDate, @Nullable Date endDate) {
        final Context appContext = context.getApplicationContext();
        // The constructor takes the user before billTypeName.
        return Observable.create(new NameSummaryOnSubscribe(this, appContext, user, billTypeName, billType, bookId, startDate, endDate));
    }

    @Override
    public Observable<List<ChargeDetailData>> findDetailByName(Context context, String year, User user, String billTypeName, @Nullable String bookId,
                                                             @Nullable Date startDate, @Nullable Date endDate) {
        final Context appContext = context.getApplicationContext();
        // billTypeName comes before year here, reversing the parameter order.
        return Observable.create(new NameDetailOnSubscribe(this, appContext, billTypeName, year, user, bookId, startDate, endDate));
    }

    @Override
    public Observable<List<ChargeItemData>> findChargeItemsByName(Context context, String billType, User user, String monthOrYear, @Nullable String billTypeId, @Nullable Date startDate, @Nullable Date endDate) {
        final Context appContext = context.getApplicationContext();
        // monthOrYear is placed before billType in the constructor.
        return Observable.create(new NameChargeItemsOnSubscribe(this, appContext, monthOrYear, billType, user, billTypeId, startDate, endDate));
    }

    @Override
    public Observable<List<MonthSummaryData>> findMonthlySummaryByUser(Context context, final User user) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new UserMonthlySummaryOnSubscribe(this, appContext, user));
    }

    @Override
    public Observable<List<MonthSummaryData>> findMonthlySummaryByUserAndDate(Context context, final User user, final Date date) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new UserDateSummaryOnSubscribe(this, appContext, user, date));
    }
}
