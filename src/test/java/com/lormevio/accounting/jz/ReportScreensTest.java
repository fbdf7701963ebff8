/*
 * Checks the reports fragment and the fund account page against a small set of charges in one cash
 * account. charges() puts three charges in the current month and one a year back. Switching
 * between expense, income, total, whole periods and a picked range therefore gives different
 * counts, and the totals asserted are sums of those amounts. The fragment is hosted in a plain
 * FragmentActivity, and the main looper is idled before adapter counts are read.
 */
package com.lormevio.accounting.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.FundAccountChangeEvent;
import com.lormevio.accounting.ui.ExpandXListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    private Context context;
    private User user;
    private FundAccount cash;

    @Before
    public void setUp() throws Exception {
        Fixtures.immediateSchedulers();
        context = RuntimeEnvironment.getApplication();
        user = Fixtures.user(context, "u1");
        cash = Fixtures.fundAccount(context, user, "cash", "Cash");
        // Makes u1, who owns the cash account, JZApp's current user before any screen is built.
        JZApp.setCurrentUser(user);
    }

    @After
    public void tearDown() {
        Fixtures.resetSchedulers();
    }

    /**
     * The counts and totals below show the split: bill types 1001 (300) and 1002 (100) are
     * expenses, and 2001 (2000) is income. For example, the month total is 2000 - 300 - 100 =
     * 1600.
     */
    private void charges() throws Exception {
        Fixtures.charge(context, user, cash, "1001", 300, new Date());
        Fixtures.charge(context, user, cash, "1002", 100, new Date());
        Fixtures.charge(context, user, cash, "2001", 2000, new Date());
        // Moving this charge back a year keeps it out of every current-month view, while the
        // whole-period and last-year views still include it.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        Fixtures.charge(context, user, cash, "1003", 50, lastYear.getTime());
    }

    private FormsFragment reports() {
        // A bare FragmentActivity is enough as a host. The fragment goes into its content view,
        // and commitNow attaches it at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FormsFragment fragment = new FormsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs main-looper work posted up to two seconds ahead, which the counts read right after
        // depend on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return fragment;
    }

    private View view(FormsFragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void reportsShowTheMonthsRecordsPerTypeAndPeriod() throws Exception {
        charges();
        FormsFragment fragment = reports();
        // The default view lists the month's two expense charges.
        assertEquals(2, fragment.adapter.getCount());
        view(fragment, R.id.recordType_in).performClick();
        assertEquals(1, fragment.adapter.getCount());
        view(fragment, R.id.recordType_total).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The total is 2000 income minus 300 and 100 in expenses, giving 1600.00. The year-old 50
        // falls outside the month.
        assertTrue(((TextView) view(fragment, R.id.form_total)).getText().toString().contains("1600.00"));

        view(fragment, R.id.recordType_out).performClick();
        // (-1, -1) lifts the period limits, so all three expense charges show, the old one
        // included. Last year with month -1 keeps only last year's charge.
        fragment.onDatePicked(-1, -1);
        assertEquals(3, fragment.adapter.getCount());
        fragment.onDatePicked(Calendar.getInstance().get(Calendar.YEAR) - 1, -1);
        assertEquals(1, fragment.adapter.getCount());
    }

    @Test
    public void reportsWithoutChargesShowTheEmptyView() {
        FormsFragment fragment = reports();
        assertEquals(View.VISIBLE, view(fragment, R.id.empty_list).getVisibility());
    }

    @Test
    public void customRangeComesFromThePickerAndTheCurveOpensForIt() throws Exception {
        charges();
        FormsFragment fragment = reports();
        // Starts the range picker for a result. Robolectric does not route the picker's result
        // back by itself, so the fragment's onActivityResult is then called by hand with request
        // code 34.
        view(fragment, R.id.date_range_edit).performClick();
        Intent pick = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        DataExportSegmentPickActivity picker = Robolectric.buildActivity(DataExportSegmentPickActivity.class, pick)
                .setup().get();
        // The range runs from a year and a day ago to a year ago, so it holds only the old 50
        // charge, hence one row.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        start.add(Calendar.DAY_OF_MONTH, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, -1);
        picker.onDateSegmentPicked(start.getTime(), end.getTime());
        assertTrue(picker.isFinishing());
        fragment.onActivityResult(34, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, view(fragment, R.id.date_range_title).getVisibility());
        assertEquals(1, fragment.adapter.getCount());

        // Building FormCurveActivity from the started intent checks that the curve screen sets up
        // for the picked range.
        view(fragment, R.id.form_curve).performClick();
        Intent curve = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(FormCurveActivity.class.getName(), curve.getComponent().getClassName());
        Robolectric.buildActivity(FormCurveActivity.class, curve).setup();

        // Pressing again while a range is set clears it: the title hides and the month's two
        // expense rows return.
        view(fragment, R.id.date_range_edit).performClick();
        assertEquals(View.GONE, view(fragment, R.id.date_range_title).getVisibility());
        assertEquals(2, fragment.adapter.getCount());
    }

    @Test
    public void fundAccountPageShowsTheAccountItsGroupsAndFollowsChanges() throws Exception {
        charges();
        FundAccountDetailActivity page = Robolectric.buildActivity(FundAccountDetailActivity.class,
                FundAccountDetailActivity.createIntent(context, "cash")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The balance, 2000 - 300 - 100 - 50 = 1550.00, includes the year-old charge.
        assertTrue(((TextView) page.findViewById(R.id.account_balance)).getText().toString().contains("1550.00"));
        // Two groups, each keyed by a date. Group 0's date is then used to check that expanding it
        // loaded its child data.
        assertEquals(2, page.detailAdapter.getGroupCount());
        ((ExpandXListView) page.findViewById(R.id.account_list)).expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.detailAdapter.hasChildData(page.detailAdapter.getGroup(0).getDate()));

        page.findViewById(R.id.account_edit).performClick();
        // The edit button opens a dialog whose text field uses android.R.id.edit; the positive
        // button saves the new name.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Wallet");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the action bar title when there is one, otherwise the activity title.
        assertEquals("Wallet", page.getSupportActionBar() != null ? page.getSupportActionBar().getTitle()
                : page.getTitle());

        // An event for this page's fund id with operation type 2 finishes the page while it is
        // open.
        FundAccount deleted = new FundAccount();
        deleted.setFundId("cash");
        deleted.setOperationType(2);
        JZApp.getEventBus().post(new FundAccountChangeEvent(deleted));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // An id with no stored account finishes the page during setup and shows the asserted
        // toast.
        FundAccountDetailActivity unknown = Robolectric.buildActivity(FundAccountDetailActivity.class,
                FundAccountDetailActivity.createIntent(context, "nothing")).setup().get();
        assertTrue(unknown.isFinishing());
        assertEquals("未找到该资金账户的信息", ShadowToast.getTextOfLatestToast());
    }
}
