/*
 * Robolectric tests that build several of the app's custom views in a bare activity. Each test
 * gives its view data or a listener, lays it out at a fixed size, and checks the fields and
 * getters it exposes to this package. show() is the common path: it attaches the view to the
 * shared FrameLayout, lays it out at an exact size, and lets the main looper run. setUp calls
 * Fixtures.immediateSchedulers before any view exists, and tearDown calls
 * Fixtures.resetSchedulers, so every test runs between that setup and reset.
 */
package com.lormevio.accounting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.DetailAdapter;
import com.lormevio.accounting.data.AccountSummaryData;
import com.lormevio.accounting.data.ChargeGroupSummary;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.FundSummary;
import com.lormevio.accounting.data.MonthSummaryData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric supplies the Android framework on the JVM, so views can be built, measured and drawn
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * A plain Activity that is rebuilt before each test; root is its content view and the parent
     * of every view passed to show().
     */
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        Fixtures.immediateSchedulers();
        // setup() moves the activity through create, start and resume, so it has a window before
        // setContentView is called.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        Fixtures.resetSchedulers();
    }

    /**
     * Attaches the view only on the first call, so a later call on the same view only measures and
     * lays it out again. Both specs are EXACTLY, so the view gets exactly width by height whatever
     * it asks for, for example 400 by 400 for the pie.
     */
    private void show(View view, int width, int height) {
        if (view.getParent() == null) {
            root.addView(view, new FrameLayout.LayoutParams(width, height));
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // Runs main-looper tasks due within the next two seconds of Robolectric's clock, so posted
        // scrolls and animations of up to that length finish before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pieDrawsASlicePerCategoryMergesSmallSharesAndAnimates() {
        FundFormPieView pie = new FundFormPieView(activity);
        // The five shares are 0.5, 0.3, 0.19, 0.005 and 0.005; the last two are the small ones the
        // test name refers to.
        List<FundSummary> data = Arrays.asList(new FundSummary("1001", 500, 0.5f, "food", "ic_food", "#F4A93F", false),
                new FundSummary("1002", 300, 0.3f, "traffic", "ic_traffic", "#5BA9E8", false),
                new FundSummary("1003", 190, 0.19f, "shopping", "ic_shopping", "#EC6F6F", false),
                new FundSummary("1004", 5, 0.005f, "fun", "ic_entertainment", "#A57FE0", false),
                new FundSummary("1005", 5, 0.005f, "home", "ic_home", "#6CC3A0", false));
        pie.setData(data, false);
        // Five entries give four slices: the two 0.005 shares end up in one last slice, which
        // takes defaultColor instead of either entry's colour.
        assertEquals(4, pie.pieSlices.size());
        // The string "#F4A93F" becomes an opaque ARGB int, hence the FF alpha.
        assertEquals(0xFFF4A93F, pie.pieSlices.get(0).color);
        // A share of 0.5 gives 0.5 x 360 = 180 degrees; the 0.5 tolerance allows for rounding.
        assertEquals(180, pie.pieSlices.get(0).getSweepAngle(), 0.5f);
        assertEquals(pie.defaultColor, pie.pieSlices.get(3).color);

        // With animation on, progress stays at 0 until the view is shown, and it must reach 1
        // within the two seconds that show() idles.
        pie.setData(data, true);
        assertEquals(0, pie.animProgress, 0f);
        show(pie, 400, 400);
        assertEquals(1, pie.animProgress, 0f);
        // Drawing onto an off-screen bitmap of the same size only checks that drawing the finished
        // state does not throw.
        pie.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void monthStripListsMonthsYearsAndAllTimeReportsThePickAndShowsTheLatest() {
        FormMonthPickerView strip = new FormMonthPickerView(activity);
        // Year at index 0 and month at index 1; an array is used because the anonymous listener
        // can only capture effectively final locals.
        final int[] picked = new int[2];
        strip.setListener(new FormMonthPickerView.MonthPickedListener() {
            @Override
            public void onDatePicked(int year, int month) {
                picked[0] = year;
                picked[1] = month;
            }
        });
        Calendar now = Calendar.getInstance();
        // The month is compared with Calendar.MONTH, so it is zero-based like Calendar, where
        // January is 0.
        assertEquals(now.get(Calendar.MONTH), strip.getCurrentDate().month);
        // The first item, with year -1, is the all-time entry. The last item is in the current
        // year, so the list runs from all-time to the latest month.
        assertEquals(-1, strip.monthItems.get(0).year);
        int last = strip.monthItems.size() - 1;
        assertEquals(now.get(Calendar.YEAR), strip.monthItems.get(last).year);

        // The strip is laid out before the scroll task runs and again after it, so the children at
        // the new scroll position exist before visibility is checked.
        show(strip, 320, 100);
        new FormMonthPickerScrollTask(strip).run();
        show(strip, 320, 100);
        assertEquals(last, ((LinearLayoutManager) strip.getLayoutManager()).findLastVisibleItemPosition());
        View lastChild = strip.getChildAt(strip.getChildCount() - 1);
        // Clicking the last child picks the latest month; the listener receives the current year
        // and the zero-based month.
        lastChild.performClick();
        assertEquals(now.get(Calendar.YEAR), picked[0]);
        assertEquals(now.get(Calendar.MONTH), picked[1]);
        // Picking position 0, the all-time entry, reports -1 for both the year and the month.
        strip.pickPosition(0);
        assertEquals(-1, picked[0]);
        assertEquals(-1, picked[1]);
    }

    @Test
    public void curveDrawsIncomeAndExpensePerMonth() {
        FormCurveView curve = new FormCurveView(activity);
        // Incomes are 100, 400 and 250 and expenses are 300, 200 and 50, so the values span 50 to
        // 400.
        List<MonthSummaryData> months = Arrays.asList(new MonthSummaryData("2016-01", 100, 300),
                new MonthSummaryData("2016-02", 400, 200), new MonthSummaryData("2016-03", 250, 50));
        curve.setData(months);
        show(curve, 600, 400);
        // The curve point maps are keyed by whole-pixel x. At each month's rounded x, each curve
        // must lie within one pixel of valueY for that month's income or expense.
        for (int i = 0; i < months.size(); i++) {
            int x = Math.round(curve.monthX(i));
            assertEquals(Math.round(curve.valueY(months.get(i).getInMoney())), curve.firstCurvePoints.get(x), 1);
            assertEquals(Math.round(curve.valueY(months.get(i).getOutMoney())), curve.secondCurvePoints.get(x), 1);
        }
    }

    @Test
    public void datePickerShowsMonthsScrollsWithinBoundsAndReportsTheDaysTapped() {
        DateSegmentPicker picker = new DateSegmentPicker(activity);
        // January 1 to June 30 of 2016 covers six months, one segment each.
        Calendar min = Calendar.getInstance();
        min.set(2016, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.set(2016, Calendar.JUNE, 30);
        picker.setDateRange(min.getTime(), max.getTime());
        final List<Date> reported = new ArrayList<>();
        picker.setOnDateSegmentPickListener(new DateSegmentPicker.OnDateSegmentPickListener() {
            @Override
            public void onDateSegmentPicked(Date start, Date end) {
                reported.add(start);
                reported.add(end);
            }
        });
        show(picker, 700, 1000);
        assertEquals(6, picker.segments.size());
        assertEquals(picker.maxScrollOffset, picker.scrollOffset);

        // Flings with a very large upward velocity and bounds far outside the picker's range.
        // abortAnimation then jumps the scroller to its final position, and computeScroll must
        // still clamp scrollOffset into 0..maxScrollOffset.
        picker.scroller.fling(0, picker.scrollOffset, 0, -100000, 0, 0, -100000, 100000);
        picker.scroller.abortAnimation();
        picker.computeScroll();
        assertTrue(picker.scrollOffset >= 0 && picker.scrollOffset <= picker.maxScrollOffset);

        // valueAt(2) is the third segment in key order, which is March for a range that starts in
        // January.
        DateSegmentPicker.DateSegment march = picker.segments.valueAt(2);
        // A column before firstColumn in row 0 is a blank cell before the 1st, so the tap is
        // refused. Row 0 at firstColumn is March 1, and row 1 in the same column is seven days
        // later, March 8. That later date is the end of the reported segment.
        assertFalse(picker.performCellClick(march, 0, march.firstColumn - 1));
        assertTrue(picker.performCellClick(march, 0, march.firstColumn));
        assertTrue(picker.performCellClick(march, 1, march.firstColumn));
        // Runs main-looper work queued by the taps before the reported dates are read.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar end = Calendar.getInstance();
        end.setTime(reported.get(reported.size() - 1));
        assertEquals(Calendar.MARCH, end.get(Calendar.MONTH));
        assertEquals(8, end.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void expandableListShowsGroupsWithTheirItemsAndPinsTheCurrentHeader() {
        final int[] clicked = {-1};
        DetailAdapter adapter = new DetailAdapter(activity, new DetailAdapter.Callback() {
            @Override
            public void onGroupClick(int groupPosition) {
                clicked[0] = groupPosition;
            }
        });
        ExpandXListView list = new ExpandXListView(activity);
        list.setAdapter(adapter);
        // Two month groups, newest first; only March receives child data below.
        adapter.setGroupData(Arrays.asList(new AccountSummaryData("2016-03", 100, 80),
                new AccountSummaryData("2016-02", 0, 40)));
        Map<String, ChargeGroupSummary> days = new HashMap<>();
        days.put("2016-03-02", new ChargeGroupSummary("2016-03-02", 100, 30));
        days.put("2016-03-05", new ChargeGroupSummary("2016-03-05", 0, 50));
        List<ChargeItemData> items = new ArrayList<>();
        items.add(new ChargeItemData("c1", "2001", "salary", "ic_salary", "#F0B331", false, 0, 100, "2016-03-02", ""));
        items.add(new ChargeItemData("c2", "1001", "food", "ic_food", "#F4A93F", false, 1, 30, "2016-03-02", ""));
        items.add(new ChargeItemData("c3", "1001", "food", "ic_food", "#F4A93F", false, 1, 50, "2016-03-05", ""));
        adapter.setChildData("2016-03", days, items);
        assertEquals(2, adapter.getGroupCount());
        // March's two day summaries plus its three charges give five children.
        assertEquals(5, adapter.getChildrenCount(0));

        show(list, 480, 300);
        // Flat position 3 is a child of the expanded March group. Laying the list out again after
        // setSelectionFromTop lets the pinned header follow the new top row.
        list.expandGroup(0);
        list.setSelectionFromTop(3, 0);
        show(list, 480, 300);
        assertEquals(0, list.getPinnedGroupPosition());
        // The pinned header's click reaches the adapter callback with group 0.
        list.getPinnedHeaderView().performClick();
        assertEquals(0, clicked[0]);
        list.setPinnedGroupEnable(false);
        // Once pinning is disabled, the position reads -1, meaning no group is pinned.
        assertEquals(-1, list.getPinnedGroupPosition());
    }

    @Test
    public void imageViewShowsANamedIconTintedAndADrawableById() {
        JZImageView icon = new JZImageView(activity);
        show(icon, 96, 96);
        icon.setImageName("ic_food");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(icon.getDrawable());
        // The colour is read back as set and is also applied to the view as a colour filter.
        icon.setImageColor(0xFF336699);
        assertEquals(0xFF336699, icon.getImageColor());
        assertNotNull(icon.getColorFilter());

        JZImageView byId = new JZImageView(activity);
        show(byId, 96, 96);
        byId.setImageById(R.drawable.skin_drawable_delete);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(byId.getDrawable());
    }
}
