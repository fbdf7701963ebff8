/*
 * Builds a horizontal strip of month labels: one all-time item, then, for each year from December
 * 2015 (or from the current month if the clock is earlier) up to now, a year item followed by its
 * months. The constructor selects the last item, which is the current month. The adapter draws
 * each item as a 64dp TextView and bolds the one at selectedPosition. A tap goes through
 * pickPosition, which moves the selection, rebinds the items, scrolls to the pick and passes its
 * year and month to the listener, while getCurrentDate reads the same selectedPosition.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The reports month strip: all time, then each year and its months from December 2015 to now (selected). */
public class FormMonthPickerView extends RecyclerView {

    /**
     * Positions in this list are the adapter positions; it is filled in the constructor in
     * on-screen order.
     */
    final List<MonthItem> monthItems = new ArrayList<>();
    /**
     * Index into monthItems of the highlighted item; it starts at the last item.
     */
    int selectedPosition;
    private final LinearLayoutManager layoutManager;
    private MonthPickedListener listener;

    /** Month -1 stands for a whole year, year and month -1 for all time; months are zero-based. */
    public interface MonthPickedListener {
        void onDatePicked(int year, int month);
    }

    public static class SelectedDate {
        public final int year;
        public final int month;

        public SelectedDate(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }

    static class MonthItem {
        final int year;
        final int month;
        final String label;

        MonthItem(int year, int month, String label) {
            this.year = year;
            this.month = month;
            this.label = label;
        }
    }

    public FormMonthPickerView(Context context) {
        this(context, null);
    }

    public FormMonthPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        int lastYear = now.get(Calendar.YEAR);
        int lastMonth = now.get(Calendar.MONTH);
        int year = 2015;
        int month = Calendar.DECEMBER;
        // With a device clock before December 2015 the strip starts at the current month, so the
        // loops below still add the current year and month.
        if (lastYear < year || (lastYear == year && lastMonth < month)) {
            year = lastYear;
            month = lastMonth;
        }
        monthItems.add(new MonthItem(-1, -1, "全部"));
        // After the first year, month is reset to 0, so only the starting year can begin mid-year.
        // Example: in March 2017 the items are all time, 2015, month 12, 2016, its twelve months,
        // 2017 and months 1 to 3, which makes 20 items with selectedPosition 19.
        for (; year <= lastYear; year++, month = 0) {
            monthItems.add(new MonthItem(year, -1, year + "年"));
            // The current year stops at the current month, and earlier years run to December (11,
            // since months are zero-based).
            for (int end = year == lastYear ? lastMonth : Calendar.DECEMBER; month <= end; month++) {
                monthItems.add(new MonthItem(year, month, (month + 1) + "月"));
            }
        }
        selectedPosition = monthItems.size() - 1;
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setAdapter(new MonthAdapter());
        // Posted, so the task runs from the view's message queue after construction rather than
        // during it.
        post(new FormMonthPickerScrollTask(this));
    }

    public void setListener(MonthPickedListener listener) {
        this.listener = listener;
    }

    public SelectedDate getCurrentDate() {
        // An out-of-range index yields null rather than an exception.
        if (selectedPosition < 0 || selectedPosition >= monthItems.size()) return null;
        MonthItem item = monthItems.get(selectedPosition);
        return new SelectedDate(item.year, item.month);
    }

    void pickPosition(int position) {
        // Out-of-range positions, such as the -1 getAdapterPosition reports for a holder with no
        // adapter position, are ignored and no callback is made.
        if (position < 0 || position >= monthItems.size()) return;
        selectedPosition = position;
        // Rebinds all items, so the previously selected label also loses its bold and primary
        // colour.
        getAdapter().notifyDataSetChanged();
        scrollToPosition(position, true);
        MonthItem item = monthItems.get(position);
        if (listener != null) listener.onDatePicked(item.year, item.month);
    }

    public void scrollToPosition(int position, boolean animate) {
        if (monthItems.isEmpty()) return;
        // Any int is accepted because it is clamped into the list. The animated path
        // smooth-scrolls the item into view; otherwise the item is placed at the left edge.
        position = Math.max(0, Math.min(position, monthItems.size() - 1));
        if (animate) {
            smoothScrollToPosition(position);
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {

        @Override
        public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(
                    PrefUtils.dpToPx(parent.getContext(), 64f), ViewGroup.LayoutParams.MATCH_PARENT));
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            text.setSingleLine(true);
            return new MonthHolder(text);
        }

        @Override
        public void onBindViewHolder(MonthHolder holder, int position) {
            // Colour and weight are set on every bind because holders are reused, and an unset
            // style would carry over from another item.
            boolean selected = position == selectedPosition;
            holder.text.setText(monthItems.get(position).label);
            holder.text.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.skin_color_text_primary : R.color.skin_color_text_third));
            holder.text.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }

        @Override
        public int getItemCount() {
            return monthItems.size();
        }
    }

    private class MonthHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView text;

        MonthHolder(TextView text) {
            super(text);
            this.text = text;
            text.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            pickPosition(getAdapterPosition());
        }
    }
}
