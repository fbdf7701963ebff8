/*
 * Builds a report screen that totals income, expense or balance for a month, a year, all time or a
 * custom date range, and shows the result as a pie view above a list of FundSummary rows. Taps on
 * the type tabs, the month picker and the range controls update recordType, dateMode, calendar and
 * rangeStart/rangeEnd. Each of these changes ends in reloadData, which runs its queries on the io
 * scheduler and delivers results on the main thread to the listed action classes. showRecords,
 * showTotals and showTotalAnimated are the display steps and are package-visible rather than
 * private. A range with both ends set overrides the picker and puts dateMode in RANGE_CUSTOM;
 * clearing the range hands control back to the picker's current selection. initView must run
 * first, because the other view methods assume rootView and the header views are bound.
 */
package com.lormevio.accounting.jz;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.FormsAdapter;
import com.lormevio.accounting.adapter.ViewUtils;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.FundSummary;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.BillChangeEvent;
import com.lormevio.accounting.event.BookChangeEvent;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.PrefUtils;
import com.lormevio.accounting.ui.FormMonthPickerView;
import com.lormevio.accounting.ui.FundFormPieView;
import com.lormevio.accounting.ui.JZImageView;
import com.e.a.c_2;
import com.e.a.e_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormsFragment extends BaseStateFragment implements View.OnClickListener, FormMonthPickerView.MonthPickedListener {
    /**
     * Tab values stored in recordType. TYPE_TOTAL gets only the totals query, with no per-item
     * list query.
     */
    public static final int TYPE_OUT = 0; // 支出
    public static final int TYPE_IN = 1;  // 收入
    public static final int TYPE_TOTAL = 2; // 结余
    /**
     * Shares the dateMode value space with the MODE_* constants, so its value must stay distinct
     * from 0, 1 and 2. reloadData maps it to query mode 4.
     */
    public static final int RANGE_CUSTOM = 3; // 自定义时间段

    /**
     * Picker-driven values stored in dateMode. reloadData translates each one into the DAO's own
     * mode number, which differs from these values: MODE_MONTH 0 becomes 1.
     */
    private static final int MODE_MONTH = 0;
    private static final int MODE_YEAR = 1;
    private static final int MODE_ALL = 2;
    /**
     * Length of each count-up animation in showTotalAnimated.
     */
    private static final int ANIM_DURATION_MS = 500;

    /**
     * Request code that onActivityResult matches for the range picker activity started from
     * onClick.
     */
    private static final int REQUEST_DATE_RANGE = 34;
    private View rootView;
    private FundFormPieView pieView;
    TextView totalInOut;
    private View totalView;

    FormsAdapter adapter;
    private TextView typeMoney;
    /**
     * Lower bound handed to the range picker, and the fallback start in onActivityResult.
     * loadSummary sets it lazily, so onClick depends on initView having run.
     */
    Date earliestDate;
    /**
     * The range counts as active only when both ends are non-null. Any date picked in the month
     * picker clears it.
     */
    Date rangeStart; //自定义开始时间
    Date rangeEnd; //自定义结束时间

    FormMonthPickerView datePicker;
    /**
     * Amounts are shown with exactly two decimals: 1234.5 becomes "1234.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    Logger helper = new Logger();

    /**
     * Holds MODE_MONTH, MODE_YEAR, MODE_ALL or RANGE_CUSTOM. As an int field it starts at 0, which
     * is MODE_MONTH.
     */
    int dateMode; //时间选择模式
    /**
     * Anchor of the picked period: day 1 of the month or year, or now for all time. With no custom
     * range, reloadData passes this same object as the query start, and showRecords and showTotals
     * read it for labels.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Currently selected tab. reloadData copies it into a local before querying.
     */
    private int recordType = TYPE_OUT;

    @Override
    int getLayoutId() {
        return R.layout.fragment_forms;
    }

    /**
     * Binds the list together with its inflated header, which holds the pie, the total text and
     * the totals panel. It then wires every tab and range control to onClick, restores a saved
     * custom range, starts the first summary load and subscribes to the app event bus, with each
     * subscription registered through addSubscription.
     */
    @Override
    void initView(View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        ListView listView = (ListView) ViewUtils.findView(rootView, R.id.form_list);
        View listHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_forms_list_header,
                listView, false);
        pieView = (FundFormPieView) listHeader.findViewById(R.id.form_pie_view);
        totalInOut = (TextView) listHeader.findViewById(R.id.total_in_out);
        typeMoney = (TextView) listHeader.findViewById(R.id.type_money);

        totalView = listHeader.findViewById(R.id.form_total_view);
        listView.addHeaderView(listHeader);
        adapter = new FormsAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener(this, listView));

        datePicker = (FormMonthPickerView) view.findViewById(R.id.date_picker);
        datePicker.setListener(this);

        ViewUtils.findView(rootView, R.id.recordType_out).setOnClickListener(this);
        ViewUtils.findView(rootView, R.id.recordType_in).setOnClickListener(this);
        ViewUtils.findView(rootView, R.id.recordType_total).setOnClickListener(this);
        ViewUtils.findView(rootView, R.id.form_curve).setOnClickListener(this);
        ViewUtils.findView(rootView, R.id.date_range_title).setOnClickListener(this);
        ViewUtils.findView(rootView, R.id.date_range_edit).setOnClickListener(this);

        if (savedInstanceState != null) {
            // Absent keys read back as 0, so only positive timestamps restore a range end.
            long start = savedInstanceState.getLong("mDateRangeStart");
            if (start > 0) {
                rangeStart = new Date(start);
            }
            long end = savedInstanceState.getLong("mDateRangeEnd");
            if (end > 0) {
                rangeEnd = new Date(end);
            }
        }

        // Runs before any click can happen, so earliestDate is set by the time onClick reads it.
        loadSummary(false);
        // Posted with a 10 ms delay, so it runs after initView returns rather than inline.
        rootView.postDelayed(new HeaderShowTask(this),10);
        // The subscriber is handed this fragment. The onBookChanged and onBillChanged handlers
        // below both do nothing while rootView is unset.
        addSubscription(JZApp.getEventBus().toObservable().subscribe(new BookBillChangeSubscriber(this)));
    }

    /**
     * Reapplies the tab colors by re-selecting the current tab, which also reloads the data. The
     * curve icon is tinted only when the looked-up value is not -1. Nothing happens before the
     * view exists.
     */
    @Override
    protected void onSkinChanged() {
        if (rootView != null) {
            selectRecordType(recordType);
            int curveColor = e_2.a().e().b("skin_color_text_second");
            if (curveColor != -1) {
                ((JZImageView) ViewUtils.findView(rootView, R.id.form_curve)).setImageColor(curveColor);
            }
        }
    }

    /**
     * A year of -1 means all time, and a month of -1 means the whole year. For example, (year, 5)
     * sets calendar to day 1 of zero-based month 5, which is June, and selects MODE_MONTH. Every
     * pick drops the custom range, so the query falls back to calendar.
     */
    @Override
    public void onDatePicked(int year, int month) {
        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "form_date_picked", "报表-点击时间轴");
        // 年月模式
        if (year == -1) {
            // All-time mode still sets calendar, to now, so the year-only title in showTotals
            // reads the current year.
            calendar.setTimeInMillis(System.currentTimeMillis());
            dateMode = MODE_ALL;
        } else if (month == -1) {
            calendar.set(year, 0, 1);
            dateMode = MODE_YEAR;
        } else {
            calendar.set(year, month, 1);
            dateMode = MODE_MONTH;
        }
        rangeStart = null;
        rangeEnd = null;
        reloadData();
    }

    /**
     * Switches the header between the range title and the month picker to match rangeStart and
     * rangeEnd, then reloads.
     */
    final void updateDateRangeView() {
        ImageView dateRangeEditView = (ImageView) ViewUtils.findView(rootView, R.id.date_range_edit);
        final c_2 skin = e_2.a().e();
        // In range mode the picker is hidden, the edit icon shows the delete drawable when one is
        // returned, the title reads "yyyy-MM-dd ~ yyyy-MM-dd", and dateMode becomes RANGE_CUSTOM
        // so that reloadData asks for query mode 4.
        if (rangeStart != null && rangeEnd != null) {
            datePicker.setVisibility(View.GONE);
            ViewUtils.findView(rootView, R.id.date_range_title).setVisibility(View.VISIBLE);
            Drawable deleteDrawable = skin.a("skin_drawable_delete");
            if (deleteDrawable != null) {
                dateRangeEditView.setImageDrawable(deleteDrawable);
            }
            TextView dateRangeTitleView = (TextView) ViewUtils.findView(rootView, R.id.date_range_title);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            dateRangeTitleView.setText(String.format("%s ~ %s", format.format(rangeStart), format.format(rangeEnd)));
            dateMode = FormsFragment.RANGE_CUSTOM;
        } else {
            datePicker.setVisibility(View.VISIBLE);
            ViewUtils.findView(rootView, R.id.date_range_title).setVisibility(View.GONE);
            Drawable dateEditDrawable = skin.a("skin_drawable_date_edit");
            if (dateEditDrawable != null) {
                dateRangeEditView.setImageDrawable(dateEditDrawable);
            }
            // With no range, the picker's current selection is replayed through onDatePicked to
            // reset dateMode and calendar. If the picker returns no selection, dateMode keeps its
            // previous value.
            FormMonthPickerView.SelectedDate selectedDate = datePicker.getCurrentDate();
            if (selectedDate != null) {
                onDatePicked(selectedDate.year, selectedDate.month);
            }
        }
        reloadData();
    }

    /**
     * Sets the label for the tab and animates the amount from 0 to the target over
     * ANIM_DURATION_MS, with the listener classes writing into totalInOut. Amounts above 10000 use
     * text size 11 instead of 16, so income of 12500 gives 11. The balance branch tests the
     * absolute difference: income 3000 and expense 15000 give -12000, which also gets size 11.
     * Only the balance branch uses a decelerating curve.
     */
    void showTotalAnimated(int selectType, double totalIn, double totalOut) {
        if (selectType == TYPE_IN) {
            typeMoney.setText("总收入");
            if (totalIn > 10000) {
                totalInOut.setTextSize(11);
            } else {
                totalInOut.setTextSize(16);
            }
            ValueAnimator animator = ValueAnimator.ofFloat(0, (float) totalIn);
            animator.setTarget(totalInOut);
            animator.setDuration(ANIM_DURATION_MS);
            animator.start();
            animator.addUpdateListener(new IncomeUpdateListener(this));
        } else if (selectType == TYPE_OUT) {
            typeMoney.setText("总支出");
            if (totalOut > 10000) {
                totalInOut.setTextSize(11);
            } else {
                totalInOut.setTextSize(16);
            }
            ValueAnimator animator = ValueAnimator.ofFloat(0, (float) totalOut);
            animator.setTarget(totalInOut);
            animator.setDuration(ANIM_DURATION_MS);
            animator.start();
            animator.addUpdateListener(new ExpenseUpdateListener(this));
        } else {
            typeMoney.setText("结余");
            if (Math.abs(totalIn - totalOut) > 10000) {
                totalInOut.setTextSize(11);
            } else {
                totalInOut.setTextSize(16);
            }
            ValueAnimator animator = ValueAnimator.ofFloat(0, (float) (totalIn - totalOut));
            animator.setTarget(totalInOut);
            animator.setDuration(ANIM_DURATION_MS);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            animator.addUpdateListener(new BalanceUpdateListener(this));
        }
    }

    /**
     * Dispatches by view id. The three tabs go to selectRecordType, and the range title always
     * opens the range picker. The curve icon opens FormCurveActivity with the current range, where
     * both ends are null when none is set. The edit icon either opens the picker or clears the
     * range.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.recordType_out:
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "form_out", "报表-支出");
                selectRecordType(TYPE_OUT);
                break;
            case R.id.recordType_in:
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "form_in", "报表-收入");
                selectRecordType(TYPE_IN);
                break;
            case R.id.recordType_total:
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "form_total", "报表-结余");
                selectRecordType(TYPE_TOTAL);
                break;
            case R.id.date_range_title:
                startActivityForResult(DataExportSegmentPickActivity.createIntent(getContext(), earliestDate.getTime(),
                        -1L, "自定义时间"), REQUEST_DATE_RANGE);
                break;
            case R.id.form_curve:
                com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "form_curve", "报表-折线图");
                startActivity(FormCurveActivity.createIntent(getContext(), rangeStart, rangeEnd));
                break;
            case R.id.date_range_edit:
                // Only rangeStart is checked here to choose between opening the picker and
                // clearing both ends.
                if (rangeStart == null) {
                    com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "form_date_custom", "报表-编辑饼图时间");
                    startActivityForResult(DataExportSegmentPickActivity.createIntent(getContext(), earliestDate.getTime(),
                            -1L, "自定义时间"), REQUEST_DATE_RANGE);
                } else {
                    com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "form_date_custom_delete", "报表-删除自定义饼图时间");
                    rangeEnd = null;
                    rangeStart = null;
                    updateDateRangeView();
                }
                break;
        }
    }

    /**
     * Handles only an OK result for REQUEST_DATE_RANGE. Missing extras fall back to earliestDate
     * and the current time. A non-positive value nulls that end, which makes updateDateRangeView
     * treat the whole range as unset.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DATE_RANGE) {
            long start = data.getLongExtra("RESULT_START_DATE", earliestDate.getTime());
            long end = data.getLongExtra("RESULT_END_DATE", System.currentTimeMillis());
            rangeStart = start > 0 ? new Date(start) : null;
            rangeEnd = end > 0 ? new Date(end) : null;
            updateDateRangeView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void selectRecordType(int type) {
        recordType = type;
        // Resets the pie's animation progress so the next data animates in from the start.
        pieView.setAnimProgress(0f);
        // The reload runs before the tab styling below, using the recordType just stored.
        reloadData();
        c_2 skin = e_2.a().e();
        final int titleSelected = skin.b("skin_color_text_third");
        final int titleNormal = skin.b("skin_color_text_second");
        TextView out = (TextView) ViewUtils.findView(rootView, R.id.recordType_out);
        TextView in = (TextView) ViewUtils.findView(rootView, R.id.recordType_in);
        TextView total = (TextView) ViewUtils.findView(rootView, R.id.recordType_total);
        View indicator = ViewUtils.findView(rootView, R.id.title_indicator);
        out.setTextColor(type == TYPE_OUT ? titleSelected : titleNormal);
        in.setTextColor(type == TYPE_IN ? titleSelected : titleNormal);
        total.setTextColor(type == TYPE_TOTAL ? titleSelected : titleNormal);
        int indicatorWidth = in.getWidth();
        // The indicator offset is a multiple of the income tab's width: 0 for expense, 1x for
        // income, 2x for balance. A width of 120 px gives 0, 120 or 240. Before layout, getWidth
        // returns 0, so the indicator stays at 0.
        indicatorWidth = type == TYPE_IN ? indicatorWidth : type == TYPE_OUT ? 0 : indicatorWidth * 2;
        indicator.animate().translationX(indicatorWidth).start();
        ((ListView) ViewUtils.findView(rootView, R.id.form_list)).setSelection(0);
    }

    /**
     * Fills earliestDate with a fixed fallback when it is unset. Then it queries the current
     * user's summary on the io scheduler and passes the result, together with forceRefresh, to
     * SummaryLoadSubscriber on the main thread.
     */
    private void loadSummary(final boolean forceRefresh) {
        if (earliestDate == null) {
            Calendar instance = Calendar.getInstance();
            instance.set(2015, 11, 1);
            earliestDate = instance.getTime();
        }
        String userId = JZApp.getCurrentUser().getUserId();
        String booksId = JZApp.getCurrentUser().getBooksType().getBooksId();
        addSubscription(DaoProvider.getInstance().getUserChargeDao()
                .findSummaryByUser(getContext(), JZApp.getCurrentUser())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SummaryLoadSubscriber(this, forceRefresh)));
    }

    /**
     * Builds the query window and starts up to two queries: the FundSummary list for income or
     * expense, and the income/expense totals for every tab.
     */
    final void reloadData() {
        final int recordType = this.recordType;
        User user = JZApp.getCurrentUser();
        // The query mode defaults to 3, which covers MODE_ALL. Month, year and custom map to 1, 2
        // and 4.
        int mode = 3;
        switch (dateMode) {
            case MODE_YEAR:
                mode = 2;
                break;
            case MODE_MONTH:
                mode = 1;
                break;
            case RANGE_CUSTOM:
                mode = 4;
                break;
        }
        // With no full custom range, the query start is the shared calendar object itself and end
        // stays null. With a full range, fresh Calendars are built from the two dates.
        Calendar start = calendar;
        Calendar end = null;
        if (rangeStart != null && rangeEnd != null) {
            start = Calendar.getInstance();
            end = Calendar.getInstance();
            start.setTime(rangeStart);
            end.setTime(rangeEnd);
        }

        // The DAO's type flag is 0 for income and 1 for expense, the reverse of TYPE_IN and
        // TYPE_OUT, so it is mapped here rather than passed through. TYPE_TOTAL skips this list
        // query.
        if (recordType == TYPE_IN || recordType == TYPE_OUT) {
            addSubscription(DaoProvider.getInstance()
                    .getChargeStatisticsDao()
                    .findCalendarSummary(getContext().getApplicationContext(), start, mode,
                            user, recordType == TYPE_IN ? 0 : 1, user.getBooksType().getBooksId(), end)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CalendarSummarySuccessAction(this),
                            new CalendarSummaryErrorAction(this)));
        }

        // Always requested; CalendarTotalsSuccessAction receives the snapshotted type.
        addSubscription(DaoProvider.getInstance().getChargeStatisticsDao()
                .sumCalendarRange(getContext().getApplicationContext(), start, mode,
                        user, user.getBooksType().getBooksId(), end).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CalendarTotalsSuccessAction(this, recordType), new CalendarTotalsErrorAction(this)));
    }

    /**
     * Shows the list for income or expense. The totals panel is hidden, and the adapter is told
     * whether a single month is shown and which anchor date applies. A null or empty list swaps in
     * the empty view, and the pie is updated only when there is data.
     */
    void showRecords(List<FundSummary> data) {
        totalView.setVisibility(View.GONE);
        adapter.setSingleMonth(dateMode == MODE_MONTH);
        adapter.setDate(calendar.getTime());
        if (data == null || data.size() == 0) {
            ViewUtils.findView(rootView, R.id.form_list).setVisibility(View.GONE);
            ViewUtils.findView(rootView, R.id.empty_list).setVisibility(View.VISIBLE);
        } else {
            ViewUtils.findView(rootView, R.id.empty_list).setVisibility(View.GONE);
            ViewUtils.findView(rootView, R.id.form_list).setVisibility(View.VISIBLE);
            adapter.setData(data, false);
            pieView.setData(data, true);
        }
    }

    /**
     * Fills the balance view. The list is emptied but kept visible, because it carries the header
     * holding the pie and the totals panel. The pie gets two slices, income first and then
     * expense, each with a fixed icon and color.
     */
    void showTotals(double totalIn, double totalOut) {
        ViewUtils.findView(rootView, R.id.form_list).setVisibility(View.VISIBLE);
        totalView.setVisibility(View.VISIBLE);
        ViewUtils.findView(rootView, R.id.empty_list).setVisibility(View.GONE);
        adapter.setData(new ArrayList<FundSummary>(0), false);
        final TextView balanceView = (TextView) ViewUtils.findView(this.totalView, R.id.form_total);
        final TextView totalIncome = (TextView) ViewUtils.findView(this.totalView, R.id.form_total_in);
        final TextView totalOutView = (TextView) ViewUtils.findView(this.totalView, R.id.form_total_out);
        List<FundSummary> summaryList = new ArrayList<>(2);
        summaryList.add(new FundSummary("0", totalIn, 0, null, "ic_zhuanru", "#F56262", false));
        summaryList.add(new FundSummary("0", totalOut, 0, null, "ic_zhuanchu", "#59AE65", false));
        pieView.setData(summaryList, true);
        // Month mode titles the view with the year and a two-digit month, so calendar month index
        // 2 gives "03". Every other mode, including all time and custom, uses only calendar's
        // year.
        String balanceTitle = dateMode == MODE_MONTH
                ? String.format(Locale.CHINA, "%d年%02d月结余", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
                : String.format(Locale.CHINA, "%d年结余", calendar.get(Calendar.YEAR));
        // The balance is income minus expense and can be negative, which buildTotalText colors
        // differently.
        CharSequence balance = buildTotalText(true, balanceTitle, totalIn - totalOut);
        balanceView.setText(balance);

        CharSequence income = buildTotalText(false, "收入", totalIn);
        totalIncome.setText(income);

        CharSequence expense = buildTotalText(false, "支出", totalOut);
        totalOutView.setText(expense);
    }

    /**
     * Returns the title, a newline and the amount with two decimals. The color and size spans run
     * from title.length() to the end, so only the amount line is styled. For example, "收入" with
     * 1234.5 gives "收入\n1234.50", styled from index 2.
     */
    private CharSequence buildTotalText(boolean isTotal, String title, double value) {

        final Context context = getContext();
        // Plain lines use the primary text color. The total uses a fixed ARGB constant when it is
        // zero or positive, and the third text color when it is negative.
        final int textColor = !isTotal
                ? ContextCompat.getColor(context, R.color.skin_color_text_primary)
                : value >= 0f ? 0xFF64B3FE : ContextCompat.getColor(context, R.color.skin_color_text_third);
        // AbsoluteSizeSpan with an int takes pixels, so the 30 and 22 dp sizes are converted
        // first.
        final int textSize = isTotal ? PrefUtils.dpToPx(context, 30f) : PrefUtils.dpToPx(context, 22f);

        SpannableString text = new SpannableString(title + "\n" + decimalFormat.format(value));
        text.setSpan(new ForegroundColorSpan(textColor), title.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(textSize), title.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * A book change forces a summary reload whenever the view exists.
     */
    void onBookChanged(BookChangeEvent event) {
        if (rootView != null) {
            loadSummary(true);
        }
    }

    /**
     * A bill change reloads only when the event sets needRefresh.
     */
    void onBillChanged(BillChangeEvent event) {
        if (rootView != null && event.needRefresh) {
            loadSummary(true);
        }
    }

    /**
     * Source-only marker annotations with no members. They are dropped at compile time and do not
     * constrain values on their own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordTypeDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DateModeDef {
    }
}
