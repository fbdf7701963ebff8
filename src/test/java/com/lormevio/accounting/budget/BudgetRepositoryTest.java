/*
 * Tests BudgetRepository, built on a UserDataDaoImpl, against a Robolectric database; setUp
 * creates user u1 with its book and a cash account. The tests cover current budgets of types 0, 1
 * and 2 and their spending, a budget added for a past date only once, and marking, soft deleting
 * and merging budgets. Budget ids also serve as the category key that findByUserAndCategory and
 * the update and delete methods take.
 */
package com.lormevio.accounting.budget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.dao.BudgetDao;
import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BudgetRepositoryTest {

    private Context context;
    private BudgetDao dao;
    private User user;
    private FundAccount cash;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The repository gets its own UserDataDaoImpl.
        dao = new BudgetRepository(new UserDataDaoImpl());
        user = Fixtures.user(context, "u1");
        cash = Fixtures.fundAccount(context, user, "cash", "Cash");
    }

    private Budget budget(String id, int type, double money) {
        Budget budget = new Budget();
        budget.setBudgetId(id);
        budget.setType(type);
        budget.setBudgetMoney(money);
        // The remind amount is always 80% of the budget, so 3000 gives 2400.
        budget.setRemindMoney(money * 0.8);
        budget.setUser(user);
        budget.setBooksType(user.getBooksType());
        return budget;
    }

    @Test
    public void setsCurrentBudgetsAndReadsTheirAmountsAndSpend() throws Exception {
        // One budget per type 0, 1 and 2, and each insert emits one row written.
        assertEquals(1, (int) dao.insert(context, budget("week", 0, 700)).toBlocking().single());
        assertEquals(1, (int) dao.insert(context, budget("month", 1, 3000)).toBlocking().single());
        assertEquals(1, (int) dao.insert(context, budget("year", 2, 36000)).toBlocking().single());
        // Two charges today of 120 and 30, one of 5000 under bill type 2001, and one of 999 about
        // 400 days ahead.
        Fixtures.charge(context, user, cash, "1001", 120, new Date());
        Fixtures.charge(context, user, cash, "1002", 30, new Date());
        Fixtures.charge(context, user, cash, "2001", 5000, new Date());
        Fixtures.charge(context, user, cash, "1001", 999, Fixtures.daysFromNow(400));

        // The amounts are expected in the order of types 0, 1 and 2.
        assertArrayEquals(new double[]{700, 3000, 36000}, dao.sumByUserAndDate(context, user, new Date())
                .toBlocking().single(), 0.001);
        List<BudgetSpendData> spends = dao.findSpendDataByUser(context, user).toBlocking().single();
        assertEquals(3, spends.size());
        for (BudgetSpendData spend : spends) {
            // only the expenses up to today count
            assertEquals(150, spend.getSpendMoney(), 0.001);
        }
        // The list is expected in type order, so index 1 is the type-1 budget.
        assertEquals("month", spends.get(1).getBudgetId());
        assertEquals(3000, spends.get(1).getBudgetMoney(), 0.001);
        assertEquals(3, dao.findByUserAndBooksType(context, user, user.getBooksType()).toBlocking().single().size());
        assertEquals(36000, dao.findByUserAndCategory(context, user, "year").toBlocking().single().getBudgetMoney(),
                0.001);
    }

    @Test
    public void addsBudgetForADateOnceAndReadsLastMonth() throws Exception {
        Calendar lastMonth = Calendar.getInstance();
        // Setting day 10 before going back a month keeps the result in the previous month.
        // Starting from the 31st, a month without day 31 would otherwise be clamped.
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        lastMonth.add(Calendar.MONTH, -1);
        assertEquals(1, (int) dao.insertForDateWithFlag(context, budget("old", 1, 800), lastMonth.getTime(), true)
                .toBlocking().single());
        // a second budget of the same type, period, user and book is refused
        assertEquals(0, (int) dao.insertForDateWithFlag(context, budget("again", 1, 900), lastMonth.getTime(), true)
                .toBlocking().single());
        // The refused budget was never stored, so its id finds nothing.
        assertNull(dao.findByUserAndCategory(context, user, "again").toBlocking().single());
        Fixtures.charge(context, user, cash, "1003", 250, lastMonth.getTime());
        Fixtures.charge(context, user, cash, "1003", 40, new Date());

        // Asked with today's date, the query is expected to return last month's budget, the one
        // added above.
        BudgetSpendData history = dao.findSpendDataByUserAndDate(context, user, new Date()).toBlocking().single();
        assertEquals("old", history.getBudgetId());
        assertEquals(800, history.getBudgetMoney(), 0.001);
        // Only the 250 from last month counts; the 40 today falls in the current month.
        assertEquals(250, history.getSpendMoney(), 0.001);
    }

    @Test
    public void marksDeletesAndSyncsBudgets() throws Exception {
        dao.insert(context, budget("month", 1, 3000)).toBlocking().single();
        dao.insert(context, budget("week", 0, 500)).toBlocking().single();

        // Marking the type-1 budget is read straight from DBHelper: operation type becomes 1 and
        // the remind flag is set.
        assertEquals(1, (int) dao.updateByUserAndCategory(context, user, "month").toBlocking().single());
        Budget marked = DBHelper.getInstance(context).getBudgetDao().queryForId("month");
        assertEquals(1, marked.getOperationType());
        assertEquals(1, marked.getHasRemind());

        assertEquals(1, (int) dao.deleteByUserAndCategory(context, user, "week").toBlocking().single());
        assertNull(dao.findByUserAndCategory(context, user, "week").toBlocking().single());
        // The delete is soft. The category lookup no longer finds "week", but the row stays with
        // operation type 2.
        assertEquals(2, DBHelper.getInstance(context).getBudgetDao().queryForId("week").getOperationType());
        // findByUserSince from version 0 still returns both rows, the deleted one included.
        assertEquals(2, dao.findByUserSince(context, user, 0).toBlocking().single().size());

        Budget incoming = budget("from-server", 2, 12000);
        incoming.setVersion(7);
        // merge reports true for a server budget of version 7, and the row can then be read by its
        // id.
        assertTrue(dao.merge(context, Arrays.asList(incoming), 1, 6));
        assertEquals(12000, dao.findByUserAndCategory(context, user, "from-server").toBlocking().single()
                .getBudgetMoney(), 0.001);
    }
}
