/*
 * Runs two independent RxJava chains that backfill records up to today, either for one user or,
 * when the user is null, for every user the user DAO finds. The charge chain calls the config
 * DAO's updateUserConfigs per user. It then loads each user's configs and works out, through
 * computeDueDates and isDueOn, the days since the config's last generated charge on which its
 * cycle falls, inserting one charge per day through createCharge. The budget chain keeps budgets
 * of state 1 and turns each expired one into renewed budgets, using weekMonthYearDiff for the
 * count. The small holder classes carry a config or budget with its dates between stages.
 */
package com.lormevio.accounting.sync;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.UserChargeDao;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.PrefUtils;

import rx.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AutoBillSync {

    /**
     * Shared by the subscribers and mappers, which reach it through their owner field.
     */
    Logger logger = new Logger();

    public void startSync(Context context, @Nullable User user) {
        // Only the application context is passed down, so the mappers that store it keep no
        // reference to the caller's context, such as an activity.
        Context app = context.getApplicationContext();
        // The charge chain is built before the budget chain; both are subscribed here and nothing
        // joins their results.
        buildAutoChargeChain(user, app);
        buildBudgetChain(user, app);
    }

    private void buildBudgetChain(User user, Context context) {
        // With a null user, all users are loaded and fanned out one at a time; otherwise the chain
        // runs for the given user alone.
        Observable<User> observable = user == null ? DaoProvider.getInstance().getUserDao().findAll(context).flatMap(new UserListMapper(this)) : Observable.just(user);

        observable.flatMap(new BooksTypeLoader(this, context))
                .flatMap(new BooksTypeFlattener(this))
                .flatMap(new BudgetLoader(this, context))
                .flatMap(new BudgetListMapper(this))
                .filter(new ActiveBudgetFilter(this))
                .flatMap(new BudgetDatesMapper(this))
                .flatMap(new BudgetChargeMapper(this, context))
                .subscribe(new ContinuedBudgetSubscriber(this));
    }

    private void buildAutoChargeChain(User user, Context context) {
        // Taken once so that every user's config query uses the same instant.
        Date now = new Date();
        UserChargeDao repository = DaoProvider.getInstance().getUserChargeDao();

        Observable<User> userObservable = user == null ? DaoProvider.getInstance().getUserDao().findAll(context).flatMap(new SyncUserListMapper(this))
                : Observable.just(user);

        // This subscription handles the per-user config update; the second subscription below
        // starts charge generation separately from the same user source.
        userObservable.flatMap(new UserRecordSyncMapper(this, context))
                .subscribe(new UserRecordSyncLogger(this));

        userObservable.flatMap(new UserConfigQueryMapper(this, context, now))
                .flatMap(new ConfigListMapper(this))
                .flatMap(new ConfigDatesQueryMapper(this, repository, context))
                .filter(new NonEmptyDatesFilter(this))
                .flatMap(new ConfigDatesMapper(this))
                .flatMap(new ChargeGenerateMapper(this, context))
                .subscribe(new AutoChargeSubscriber(this));


    }


    /**
     * Returns the days, at day start, from the day after lastdate (or from the config date when
     * lastdate is empty or earlier) through today on which isDueOn holds. Returns null when
     * lastdate does not parse as yyyy-MM-dd or the start lies after today. Example: with lastdate
     * two days ago and cycle type 0, start is yesterday and the list holds yesterday and today.
     */
    public static List<Date> computeDueDates(AutoConfig config, String lastdate) {
        Date startdate;//开始时间
        if (TextUtils.isEmpty(lastdate)) {
            startdate = config.getDate();
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                Date lastCharge = format.parse(lastdate);
                // A last charge dated before the config's date is ignored, so generation never
                // starts earlier than the config date.
                if (lastCharge.getTime() < config.getDate().getTime()) {
                    startdate = config.getDate();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(lastCharge);
                    // The last charged day already has its charge, so counting resumes on the next
                    // day.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    startdate = calendar.getTime();
                }

            } catch (ParseException e) {
                return null;
            }
        }
        Calendar start = Calendar.getInstance();
        start.setTime(startdate);
        PrefUtils.setToDayStart(start);

        Calendar now = PrefUtils.setToDayStart(Calendar.getInstance());

        // Returns null rather than an empty list; NonEmptyDatesFilter drops both.
        if (start.getTimeInMillis() > now.getTimeInMillis()) {
            return null;
        }


        List<Date> dates = new ArrayList<>();

        // Today is included because both sides are at day start and the test is <=.
        while (start.getTimeInMillis() <= now.getTimeInMillis()) {
            if (isDueOn(config, start.getTime())) {
                dates.add(start.getTime());
            }
            start.add(Calendar.DAY_OF_MONTH, 1);
        }

        return dates;
    }

    /**
     * Both dates are normalized to day start through PrefUtils.setToDayStart, so the time of day
     * of either does not affect the cycle test.
     */
    public static boolean isDueOn(@NonNull AutoConfig config, @NonNull Date date) {
        int cycleType = config.getType();
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        PrefUtils.setToDayStart(target);
        Calendar temp = Calendar.getInstance();
        temp.setTime(config.getDate());
        PrefUtils.setToDayStart(temp);
        // The cycle types by their tests are: 0 every day, 1 Monday to Friday, 2 Saturday and
        // Sunday, 3 same weekday as the config date, 4 same day of month, 5 last day of month, 6
        // same month and day; any other type is never due.
        switch (cycleType) {
            case 1:
                int weekday = target.get(Calendar.DAY_OF_WEEK);
                return weekday >= Calendar.MONDAY && weekday <= Calendar.FRIDAY;
            case 2:
                int day = target.get(Calendar.DAY_OF_WEEK);
                return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
            case 3:
                return temp.get(Calendar.DAY_OF_WEEK) == target.get(Calendar.DAY_OF_WEEK);
            case 4:
                int targetDay = target.get(Calendar.DAY_OF_MONTH);
                int configDate = temp.get(Calendar.DAY_OF_MONTH);
                // A config on day 31 matches only months that have a 31st; case 5 is the one that
                // follows month ends.
                return targetDay == configDate;
            case 5:
                // Moving to the 1st, forward one month and back one day lands on this month's last
                // day. For 28 February in a 28-day February this gives 1 Feb, then 1 Mar, then 28
                // Feb, which equals the original, so the day is due. Equality works because the
                // time of day was already cleared.
                long originMills = target.getTimeInMillis();
                target.set(Calendar.DAY_OF_MONTH, 1);
                target.add(Calendar.MONTH, 1);
                target.add(Calendar.DAY_OF_MONTH, -1);
                return originMills == target.getTimeInMillis();
            case 6:
                return target.get(Calendar.MONTH) == temp.get(Calendar.MONTH)
                        && target.get(Calendar.DAY_OF_MONTH) == temp.get(Calendar.DAY_OF_MONTH);
            case 0:
                return true;
            default:
                return false;
        }
    }

    /**
     * Creates one charge with a random UUID, lets the config fill it, links it to the config and
     * the given day, and returns the DAO insert. The Integer this emits is what
     * AutoChargeSubscriber adds to its update count.
     */
    final Observable<Integer> createCharge(AutoConfig config, Date date, Context context) {
        UserCharge charge = new UserCharge(UUID.randomUUID().toString());
        config.updateUserCharge(charge);
        charge.setAutoConfig(config);
        charge.setDate(date);
        return DaoProvider.getInstance().getUserChargeDao().insert(context, charge, false);
    }

    /**
     * Returns whole weeks between the Mondays of the two dates' weeks, then the months and years
     * between the dates themselves. The order of the arguments does not matter.
     */
    static int[] weekMonthYearDiff(Date startDate, Date endDate) {
        int[] weekMonthYear = new int[3];
        // 起始日期
        Calendar startCalendar = Calendar.getInstance();
        // 结束日期
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        endCalendar.setTime(endDate);

        // 设置为周一
        startCalendar.add(Calendar.DAY_OF_MONTH, -(startCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        endCalendar.add(Calendar.DAY_OF_MONTH, -(endCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);

        // 计算
        if (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            Calendar tmp = startCalendar;
            startCalendar = endCalendar;
            endCalendar = tmp;
        }
        // Whole weeks are the millisecond gap divided by 604800000, rounded to the nearest so an
        // hour gained or lost to a clock change does not count.
        weekMonthYear[0] = (int) Math.round((endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis()) / (24 * 3600 * 1000 * 7.0));
        // Months and years use the original dates, earlier first, rather than the Mondays.
        startCalendar.setTime(startDate.after(endDate) ? endDate : startDate);
        endCalendar.setTime(startDate.after(endDate) ? startDate : endDate);
        // Across years this counts the months left in the start year, the whole years in between
        // and the months into the end year. November to February of the next year gives (1 + 1) +
        // 0 * 12 + (11 - 10) = 3; within one year it is the plain month difference. Days of the
        // month are ignored.
        weekMonthYear[1] = endCalendar.get(Calendar.YEAR) != startCalendar.get(Calendar.YEAR)
                ? (endCalendar.get(Calendar.MONTH) + 1)
                + (endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR) - 1) * 12
                + (11 - startCalendar.get(Calendar.MONTH))
                : endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
        // Only the year fields are compared, so December to the following January counts as 1.
        weekMonthYear[2] = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
        return weekMonthYear;
    }

    /**
     * Pairs a config with one due day, the unit that ChargeGenerateMapper turns into a charge.
     */
    static class ConfigDate {
        final AutoConfig config;
        final Date date;

        public ConfigDate(AutoConfig config, Date date) {
            this.config = config;
            this.date = date;
        }
    }

    /**
     * Pairs a renewed budget with the day that BudgetChargeMapper inserts it for.
     */
    static class BudgetDate {
        final Budget budget;
        final Date date;

        public BudgetDate(Budget budget, Date date) {
            this.budget = budget;
            this.date = date;
        }
    }

    /**
     * Holds a config with all its due days from computeDueDates; the dates may be null.
     */
    static class ConfigDates {
        final AutoConfig config;
        final List<Date> dates;

        public ConfigDates(AutoConfig config, List<Date> dates) {
            this.config = config;
            this.dates = dates;
        }
    }
}
