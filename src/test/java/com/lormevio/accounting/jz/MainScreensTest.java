/*
 * Drives the main screens under Robolectric: the launcher entry, the books list, the fund-account
 * list with its budget reminder, and the update check in SetupMoreActivity. setUp swaps the Rx
 * schedulers through Fixtures and serves updates from server under UpdateServiceStub.PATH;
 * tearDown stops the server and restores the schedulers. Tests open the main screen with launch(),
 * which idles the main looper so that posted work has run before any assertion.
 */
package com.lormevio.accounting.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.BookChangeEvent;
import com.lormevio.accounting.utils.PrefUtils;
import com.lormevio.stubs.SyncServerStub;
import com.lormevio.stubs.UpdateServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/**
 * The launcher, the books list, the account page and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Stopped in tearDown, so each test gets its own port and no request outlives the test.
     */
    private final SyncServerStub server = new SyncServerStub();
    /**
     * The settings test changes its version and status between checks to steer each answer.
     */
    private final UpdateServiceStub updates = new UpdateServiceStub();
    private Context context;

    @Before
    public void setUp() throws Exception {
        Fixtures.immediateSchedulers();
        context = RuntimeEnvironment.getApplication();
        Fixtures.serve(context, server, UpdateServiceStub.PATH, updates);
    }

    @After
    public void tearDown() {
        server.stop();
        Fixtures.resetSchedulers();
    }

    /**
     * The activity is built from the package's real launcher intent, so a manifest that no longer
     * points at MainActivity fails here; setup() takes it through create to resume.
     */
    private MainActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theLauncherOpensTheMainScreenForTheLocalUser() {
        MainActivity main = launch();
        // Nothing is seeded here, so launching alone must produce a loaded user, store its id
        // under the userId preference and show its book's name.
        assertNotNull(JZApp.getLoadedUser());
        assertEquals(JZApp.getLoadedUser().getUserId(), PrefUtils.getString(context, "userId"));
        assertEquals(JZApp.getLoadedUser().getBooksType().getName(), main.bookView.getText().toString());
    }

    @Test
    public void booksAreListedSelectedAndDeleted() throws Exception {
        MainActivity main = launch();
        User user = JZApp.getLoadedUser();
        BooksType travel = new BooksType();
        travel.setBooksId("travel");
        travel.setName("Travel");
        travel.setUser(user);
        DBHelper.getInstance(context).getBooksTypeDao().create(travel);
        // Launching again is needed because the second book is created after the first launch made
        // the user, and the list reads its books when the activity starts.
        main = launch();
        ListView books = (ListView) main.findViewById(R.id.main_books);
        assertEquals(2, main.listAdapter.getCount());

        // The adapter order is not pinned down, so the travel row is found by its books id.
        int position = main.listAdapter.getPosition(main.listAdapter.getItem(0).getBooksId().equals("travel")
                ? main.listAdapter.getItem(0) : main.listAdapter.getItem(1));
        books.performItemClick(null, position, 0);
        assertEquals("travel", DBHelper.getInstance(context).getUserDao().queryForId(user.getUserId()).getBooksType()
                .getBooksId());
        assertEquals("Travel", main.bookView.getText().toString());

        // The long click opens a confirmation, and its positive button deletes; the row stays in
        // the database with operation type 2, while the list drops to one book.
        books.getOnItemLongClickListener().onItemLongClick(books, null, position, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, main.listAdapter.getCount());
        assertEquals(2, DBHelper.getInstance(context).getBooksTypeDao().queryForId("travel").getOperationType());
    }

    @Test
    public void accountsShowBalancesOpenTheirPageAndABudgetPastItsRemindAmountIsToldOnce() throws Exception {
        User user = Fixtures.user(context, "u1");
        PrefUtils.putString(context, "userId", "u1");
        FundAccount cash = Fixtures.fundAccount(context, user, "cash", "Cash");
        Fixtures.fundAccount(context, user, "card", "Card");
        Fixtures.charge(context, user, cash, "2001", 2000, new Date());
        Fixtures.charge(context, user, cash, "1001", 300, new Date());
        Calendar start = Calendar.getInstance();
        // Start is the first of this month, and end adds a month and takes a day off, so a start
        // of 1 March gives 31 March.
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_MONTH, -1);
        Budget budget = new Budget();
        budget.setBudgetId("month");
        budget.setUser(user);
        budget.setBooksType(user.getBooksType());
        budget.setType(1);
        // Spending this month must pass the remind amount of 250, so the launch shows a toast and
        // sets hasRemind to 1.
        budget.setBudgetMoney(400);
        budget.setRemindMoney(250);
        budget.setRemind(1);
        budget.setStartDate(start.getTime());
        budget.setEndDate(end.getTime());
        DBHelper.getInstance(context).getBudgetDao().create(budget);

        MainActivity main = launch();
        ListView accounts = (ListView) main.findViewById(R.id.fund_list);
        assertEquals(2, accounts.getAdapter().getCount());
        // Cash shows 2000 - 300 = 1700.00.
        assertTrue(accounts.getAdapter().getItem(0).toString().contains("1700.00"));
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(1, DBHelper.getInstance(context).getBudgetDao().queryForId("month").getHasRemind());
        ShadowToast.reset();
        // A book change reloads the screen, but hasRemind is already 1, so no second toast
        // appears.
        JZApp.getEventBus().post(new BookChangeEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        accounts.performItemClick(null, 0, 0);
        // The click must start the account page with the cash id as its extra.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("cash", page.getStringExtra(FundAccountDetailActivity.EXTRA_FUND_ACCOUNT_ID));
    }

    @Test
    public void settingsOfferANewerVersionAndSayWhenThereIsNone() throws Exception {
        SetupMoreActivity setup = Robolectric.setupActivity(SetupMoreActivity.class);
        // With updates as first set up, the check ends in a dialog that is showing.
        setup.findViewById(R.id.setup_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        updates.setVersion("1.5.3");
        setup.findViewById(R.id.setup_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您当前正在使用最新版本~", ShadowToast.getTextOfLatestToast());

        updates.setVersion("1.5.10");
        // 1.5.3 counts as current, yet 1.5.10 is offered even though it sorts below 1.5.3 as plain
        // text.
        setup.findViewById(R.id.setup_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.update_title, "1.5.10"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        SyncServerStub noApp = new SyncServerStub();
        // A second server answers code 1 with empty results, and that reply must still be reported
        // as the latest version.
        Fixtures.serve(context, noApp, UpdateServiceStub.PATH, exchange -> {
            byte[] reply = "{\"code\":1,\"results\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        ShadowToast.reset();
        setup.findViewById(R.id.setup_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        noApp.stop();
        assertEquals("您当前正在使用最新版本~", ShadowToast.getTextOfLatestToast());
        // Points the server_url preference at the first server, so the next check reaches updates
        // again.
        PrefUtils.putString(context, "server_url", server.getUrl());

        // A server error must end in the other toast, not in a dialog or in the latest-version
        // message.
        updates.setStatus(500);
        setup.findViewById(R.id.setup_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未发现新版本~", ShadowToast.getTextOfLatestToast());
    }
}
