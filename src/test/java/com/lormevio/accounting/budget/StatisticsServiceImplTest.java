/*
 * Checks the statistics queries of StatisticsServiceImpl through the ChargeStatisticsDao
 * interface, against a database seeded fresh by setUp before each test. Four charges count: 300
 * under "1001" in cash and 100 under "1002" on card today, 2000 under "2001" on card today, and 50
 * under "1001" in cash about two years back. Three more must be filtered out, and each test reads
 * every Rx result synchronously with toBlocking().single(). Every expected sum and count is traced
 * from those four charges.
 */
package com.lormevio.accounting.budget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.dao.ChargeStatisticsDao;
import com.lormevio.accounting.data.AccountSummaryData;
import com.lormevio.accounting.data.ChargeDetailData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ChargeSummaryData;
import com.lormevio.accounting.data.FundSummary;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceImplTest {

    /**
     * Held under its interface type, so the tests reach only what ChargeStatisticsDao declares.
     */
    private final ChargeStatisticsDao dao = new StatisticsServiceImpl();
    private Context context;
    private User user;
    private FundAccount cash;
    private FundAccount card;
    private Date longAgo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        user = Fixtures.user(context, "u1");
        User other = Fixtures.user(context, "u2");
        cash = Fixtures.fundAccount(context, user, "cash", "Cash");
        card = Fixtures.fundAccount(context, user, "card", "Card");
        Calendar calendar = Calendar.getInstance();
        // Going back two whole years keeps this charge out of the current month and year, even
        // early in January, so it separates the period totals.
        calendar.add(Calendar.YEAR, -2);
        calendar.set(Calendar.MONTH, Calendar.JUNE);
        calendar.set(Calendar.DAY_OF_MONTH, 15);
        longAgo = calendar.getTime();

        Fixtures.charge(context, user, cash, "1001", 300, new Date());
        Fixtures.charge(context, user, card, "1002", 100, new Date());
        Fixtures.charge(context, user, card, "2001", 2000, new Date());
        // The only counted charge outside today, so it is what makes the wider periods differ from
        // the current month: 300 against 300 + 50 = 350 under "1001".
        Fixtures.charge(context, user, cash, "1001", 50, longAgo);
        // none of these count: a future charge, a deleted one and another user's
        Fixtures.charge(context, user, cash, "1001", 7000, Fixtures.daysFromNow(400));
        UserCharge deleted = Fixtures.charge(context, user, cash, "1003", 8000, new Date());
        // Operation type 2 is the marker the queries must skip, and the update writes it to the
        // stored row.
        deleted.setOperationType(2);
        DBHelper.getInstance(context).getUserChargeDao().update(deleted);
        // A null fund account and a second user: the row still exists, but it must not reach u1's
        // totals.
        Fixtures.charge(context, other, null, "1001", 9000, new Date());
    }

    private Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    @Test
    public void sharesCategoriesAndTotalsInOutPerPeriod() {
        String book = user.getBooksType().getBooksId();
        // Period 1 is the current month: 300 under "1001" and 100 under "1002", listed largest
        // first with shares 300/400 = 0.75 and 100/400 = 0.25; the 2000 charge under "2001" is not
        // among them.
        List<FundSummary> month = dao.findCalendarSummary(context, Calendar.getInstance(), 1, user, 1, book, null)
                .toBlocking().single();
        assertEquals(2, month.size());
        assertEquals("1001", month.get(0).getBillId());
        assertEquals(300, month.get(0).getBalance(), 0.001);
        assertEquals(0.75f, month.get(0).getPercent(), 0.001f);
        assertEquals(0.25f, month.get(1).getPercent(), 0.001f);

        // Period 3 takes in the charge from two years back, so "1001" grows to 300 + 50 = 350.
        List<FundSummary> all = dao.findCalendarSummary(context, Calendar.getInstance(), 3, user, 1, book, null)
                .toBlocking().single();
        assertEquals(350, all.get(0).getBalance(), 0.001);

        // The first date is overwritten at once; the custom period 4 spans the day before longAgo
        // to longAgo, so it holds only the 50 charge.
        Calendar start = calendar(Fixtures.daysFromNow(0));
        start.setTime(longAgo);
        start.add(Calendar.DAY_OF_MONTH, -1);
        Calendar end = calendar(longAgo);
        List<FundSummary> custom = dao.findCalendarSummary(context, start, 4, user, 1, book, end)
                .toBlocking().single();
        assertEquals(1, custom.size());
        assertEquals(50, custom.get(0).getBalance(), 0.001);

        // The first slot is the 2000 charge under "2001", and the second is 300 + 100 = 400;
        // period 3 adds the older 50, giving 450.
        assertArrayEquals(new double[]{2000, 400}, dao.sumCalendarRange(context, Calendar.getInstance(), 1, user,
                book, null).toBlocking().single(), 0.001);
        assertArrayEquals(new double[]{2000, 450}, dao.sumCalendarRange(context, Calendar.getInstance(), 3, user,
                book, null).toBlocking().single(), 0.001);
        // a range with no charges gives null
        assertNull(dao.sumCalendarRange(context, calendar(Fixtures.daysFromNow(-4000)), 2, user, book, null)
                .toBlocking().single());
    }

    @Test
    public void sumsItemsSummariesAndDetailsOfAFundAccount() {
        // Month keys in yyyy-MM form, the shape the grouped summaries report.
        String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        // Cash holds only "1001" charges, 300 + 50 = 350 in the second slot; the future 7000 and
        // the deleted 8000 in cash stay out.
        assertArrayEquals(new double[]{0, 350}, dao.sumByName(context, "cash", null).toBlocking().single(), 0.001);
        assertArrayEquals(new double[]{2000, 100}, dao.sumByName(context, "card", null).toBlocking().single(), 0.001);

        List<ChargeItemData> items = dao.findChargeItemsByFundAccount(context, card, null, -1, null)
                .toBlocking().single();
        assertEquals(2, items.size());

        // Cash splits into this month (300) and the month two years back (50), newest first.
        List<AccountSummaryData> groups = dao.findSummaryByFundAccount(context, cash, null).toBlocking().single();
        assertEquals(2, groups.size());
        assertEquals(thisMonth, groups.get(0).getDate());
        assertEquals(300, groups.get(0).getOutMoney(), 0.001);

        // Within this month, cash has one day of charges, the 300.
        List<ChargeDetailData> days = dao.findDetailByFundAccount(context, cash, thisMonth, null)
                .toBlocking().single();
        assertEquals(1, days.size());
        assertEquals(300, days.get(0).getOutMoney(), 0.001);
        assertEquals(1, dao.findChargeItemsByFundAccountAndName(context, cash, thisMonth, null).toBlocking()
                .single().size());
    }

    @Test
    public void summarisesAUserByDateCategoryAndName() {
        // Today's charges alone give 2000 and 300 + 100 = 400.
        assertArrayEquals(new double[]{2000, 400}, dao.sumByUserDateAndName(context, user, new Date(), null)
                .toBlocking().single(), 0.001);
        assertArrayEquals(new double[]{2000, 400}, dao.sumByUserCategoryAndDate(context, user, null, new Date())
                .toBlocking().single(), 0.001);
        // With no date filter, the older 50 joins the second slot, giving 450.
        assertArrayEquals(new double[]{2000, 450}, dao.sumByUserAndCategory(context, user, null)
                .toBlocking().single(), 0.001);
        assertEquals(3, dao.findChargeItemsByUserDate(context, user, new Date(), null).toBlocking().single().size());
        // Of today's three charges, type 1 picks the 300 and the 100.
        assertEquals(2, dao.findChargeItemsByUserAndDate(context, user, new Date(), 1, null).toBlocking().single()
                .size());
        assertEquals(2, dao.findCategorySummary(context, 1, user, null, null, null).toBlocking().single().size());
        String book = user.getBooksType().getBooksId();
        assertEquals(3, dao.findChargeItemsPaged(context, 1, user, null, new Date(), 0, book).toBlocking().single()
                .size());
        // An unknown books id matches nothing, so the paging honours the book.
        assertEquals(0, dao.findChargeItemsPaged(context, 1, user, null, new Date(), 0, "another").toBlocking()
                .single().size());
        // Two months carry counted charges: this one and the month two years back.
        assertEquals(2, dao.findMonthlySummaryByUser(context, user).toBlocking().single().size());

        // Type 0 comes first and holds only the 2000 charge.
        List<ChargeSummaryData> kinds = dao.findChargeSummaryByUser(context, user).toBlocking().single();
        assertEquals(2, kinds.size());
        assertEquals(0, kinds.get(0).getType());
        assertEquals(2000, kinds.get(0).getMoney(), 0.001);

        List<String> names = dao.findNamesByUser(context, user, 1, 0, null).toBlocking().single();
        assertTrue(names.contains("餐饮") && names.contains("交通") && names.size() == 2);
        // Two of the user's counted charges carry this name.
        assertEquals(2, dao.findChargeItemsByName(context, "餐饮", user, null, null, null, null).toBlocking()
                .single().size());
    }
}
