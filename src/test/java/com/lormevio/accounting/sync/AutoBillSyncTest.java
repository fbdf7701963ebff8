/*
 * Checks AutoBillSync's two jobs for a user, neither of which may repeat on a second run. The
 * first books charges for recurring configs from their start date up to today; the second renews
 * expired budgets for each elapsed period. A bus subscriber set up in setUp records events, so the
 * tests can see whether a run announced new charges. weekMonthYearDiff is tested on its own under
 * a fixed time zone.
 */
package com.lormevio.accounting.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.events.ChargeUpdateEvent;
import com.lormevio.accounting.jz.JZApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class AutoBillSyncTest {

    private Context context;
    private DBHelper db;
    private User user;
    private FundAccount cash;
    /**
     * Filled by the JZApp bus subscription from setUp. A test clears it between runs when it needs
     * only the second run's events.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = DBHelper.getInstance(context);
        user = Fixtures.user(context, "u1");
        cash = Fixtures.fundAccount(context, user, "cash", "Cash");
        JZApp.getEventBus().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                events.add(event);
            }
        });
    }

    /**
     * Creates a config for 10 on bill type 1005 in the cash account. cycle is the repeat type and
     * daysAgo moves the start date back. As the expected counts show, state 1 means on and
     * operation 2 means a deleted row.
     */
    private void config(String id, int cycle, int daysAgo, int state, int operation) throws Exception {
        AutoConfig config = new AutoConfig();
        config.setConfigId(id);
        config.setUser(user);
        config.setBooksType(user.getBooksType());
        config.setFundAccount(cash);
        config.setBillType(db.getBillTypeDao().queryForId("1005"));
        config.setMoney(10);
        config.setType(cycle);
        config.setDate(Fixtures.daysFromNow(-daysAgo));
        config.setState(state);
        config.setOperationType(operation);
        db.getAutoConfigDao().create(config);
    }

    /**
     * Counts charges whose iconfigid holds the config's id, which is how booked charges are traced
     * back to their config.
     */
    private long charges(String configId) throws Exception {
        return db.getUserChargeDao().queryBuilder().where().eq("iconfigid", configId).countOf();
    }

    @Test
    public void booksEachDueDayOnceForActiveConfigs() throws Exception {
        // A daily config starting five days back books days -5 through 0, which is six charges. A
        // weekly config (type 3) starting 14 days back books days -14, -7 and 0, which is three
        // charges.
        config("daily", 0, 5, 1, 0);
        config("weekly", 3, 14, 1, 0);
        // The switched-off config (state 0) and the deleted one (operation 2) book nothing.
        config("off", 0, 5, 0, 0);
        config("deleted", 0, 5, 1, 2);

        new AutoBillSync().startSync(context, user);
        assertEquals(6, charges("daily"));
        assertEquals(3, charges("weekly"));
        assertEquals(0, charges("off"));
        assertEquals(0, charges("deleted"));
        assertTrue(events.get(events.size() - 1) instanceof ChargeUpdateEvent);

        events.clear();
        // A second run, here with a null user, adds no charges and posts no event at all.
        new AutoBillSync().startSync(context, null);
        assertEquals(6, charges("daily"));
        assertEquals(3, charges("weekly"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void renewsExpiredBudgetsOncePerElapsedPeriod() throws Exception {
        // Builds a one-month budget running from the first of the month two months back to the
        // last day of that month.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -2);
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_MONTH, -1);
        Budget budget = new Budget();
        budget.setBudgetId("old-month");
        budget.setUser(user);
        budget.setBooksType(user.getBooksType());
        budget.setType(1);
        budget.setBudgetMoney(2000);
        budget.setState(1);
        budget.setStartDate(start.getTime());
        budget.setEndDate(end.getTime());
        db.getBudgetDao().create(budget);

        new AutoBillSync().startSync(context, user);
        // Three rows after the run: the expired budget, a renewal for last month and one for the
        // current month. The second run still leaves three, so renewals are not repeated.
        assertEquals(3, db.getBudgetDao().countOf());
        new AutoBillSync().startSync(context, user);
        assertEquals(3, db.getBudgetDao().countOf());
    }

    @Test
    public void countsMonthsAndYearsFromTheDaysAndWeeksAcrossAClockChange() {
        TimeZone zone = TimeZone.getDefault();
        // The JVM default zone affects every later test, so the finally block restores it even
        // when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // The arrays read as week, month and year steps. The first pair crosses a month within one
        // week, giving only a month step.
        try {
            // Wednesday 31 January to Thursday 1 February, in one week; then the week of 30 March
            // 2025, an hour short in Berlin
            assertArrayEquals(new int[]{0, 1, 0}, AutoBillSync.weekMonthYearDiff(day(2024, 0, 31), day(2024, 1, 1)));
            // Arguments may come later date first. Here four days across a new year give one month
            // step and one year step, but no week step.
            assertArrayEquals(new int[]{0, 1, 1}, AutoBillSync.weekMonthYearDiff(day(2025, 0, 3), day(2024, 11, 31)));
            // The hour-short day between these two dates still counts as one week step, with no
            // month or year step.
            assertArrayEquals(new int[]{1, 0, 0}, AutoBillSync.weekMonthYearDiff(day(2025, 2, 30), day(2025, 2, 31)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Builds local midnight in the current default zone. The month is zero-based as in Calendar,
     * so 0 is January and 11 is December.
     */
    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month, day).getTime();
    }
}
