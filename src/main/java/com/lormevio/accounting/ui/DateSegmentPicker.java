/*
 * Draws a vertically scrolling list of whole months, each with a title row and a seven-column grid
 * of days, under a fixed weekday strip. Every day is handled as a yyyyMMdd integer key, and 0
 * means no day. The constructor shows twelve months, from eleven months back through today.
 * setDateRange lays the months out one after another to give contentHeight, and updateScrollBounds
 * turns that and the view height into the scroll range. A tap found by the gesture listener
 * reaches performCellClick, which updates startKey and endKey and posts a
 * DateSegmentPickerMessenger. The main-thread handler then swaps in the highlighted days, redraws
 * and calls the listener. Scrolling runs through the Scroller and computeScroll, and onDraw paints
 * only the months inside the viewport.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.PrefUtils;

import java.util.Calendar;
import java.util.Date;

/** A scrolling calendar of months for picking a start, then an end day (a third tap restarts); days keyed yyyyMMdd. */
public class DateSegmentPicker extends View {

    /**
     * The handler's callback acts only on messages with this what value and returns false for any
     * other.
     */
    static final int MSG_SELECTION = -3;

    public interface OnDateSegmentPickListener {
        /** Both days at 00:00; end is null while only the start is picked. */
        void onDateSegmentPicked(Date start, Date end);
    }

    /** One month: top and height in content coordinates, the column (0 Sunday) of its first day. */
    public static class DateSegment {
        public final int year;
        public final int month;
        public final int top;
        public final int height;
        public final int firstColumn;
        public final int dayCount;
        public final int rowCount;

        DateSegment(Calendar first, int top, int headerHeight, int rowHeight) {
            year = first.get(Calendar.YEAR);
            month = first.get(Calendar.MONTH);
            this.top = top;
            // DAY_OF_WEEK counts Sunday as 1, so this gives 0 for Sunday through 6 for Saturday.
            firstColumn = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            dayCount = first.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Rounds the cells up to whole weeks: a 31-day month whose first day is Saturday
            // (column 6) needs (6 + 31 + 6) / 7 = 6 rows.
            rowCount = (firstColumn + dayCount + 6) / 7;
            height = headerHeight + rowCount * rowHeight;
        }

        int dayKey(int day) {
            // Month is 0-based, so March (month 2) day 5 of year Y gives Y * 10000 + 305.
            return year * 10000 + (month + 1) * 100 + day;
        }
    }

    final Scroller scroller;
    /**
     * Pixels of content scrolled past the top of the grid, kept within 0..maxScrollOffset.
     */
    int scrollOffset;
    int maxScrollOffset;
    /**
     * Height of the fixed weekday strip; months are drawn below it.
     */
    int contentTop;
    /** The months, keyed by year * 12 + month. */
    final SparseArray<DateSegment> segments = new SparseArray<DateSegment>();
    int headerHeight;
    int rowHeight;
    Handler handler;
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int primaryColor;
    private final int secondColor;
    private final int selectColor;
    private final float textSize;
    private final float weekTextSize;
    /**
     * Together with maxDayKey, this bounds the days that can be picked and that are drawn in the
     * primary colour.
     */
    private int minDayKey;
    private int maxDayKey;
    /**
     * Together with endKey, the picked range: startKey 0 means nothing is picked, endKey 0 means
     * only the start is.
     */
    private int startKey;
    private int endKey;
    private SparseBooleanArray selectedDays = new SparseBooleanArray();
    private int contentHeight;
    /**
     * Stays set until the view has a real height, so the first layout opens at the newest month.
     */
    private boolean scrollToEndPending = true;
    private OnDateSegmentPickListener listener;

    public DateSegmentPicker(Context context) {
        this(context, null);
    }

    public DateSegmentPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new DateSegmentPickerGestureListener(this));
        handler = createHandler();
        contentTop = PrefUtils.dpToPx(context, 32);
        headerHeight = PrefUtils.dpToPx(context, 40);
        rowHeight = PrefUtils.dpToPx(context, 44);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        weekTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        primaryColor = ContextCompat.getColor(context, R.color.skin_color_text_primary);
        secondColor = ContextCompat.getColor(context, R.color.skin_color_text_third);
        selectColor = ContextCompat.getColor(context, R.color.card_1);
        Calendar min = Calendar.getInstance();
        min.add(Calendar.MONTH, -11);
        min.set(Calendar.DAY_OF_MONTH, 1);
        // The range starts on day 1 of the month eleven months back and ends today, twelve months
        // in all.
        setDateRange(min.getTime(), new Date());
    }

    /** Shows the months from min's through max's (null: today) and scrolls to the last. */
    public void setDateRange(Date min, Date max) {
        minDayKey = toKey(min);
        // A max earlier than min collapses the range to the single min day.
        maxDayKey = Math.max(minDayKey, toKey(max == null ? new Date() : max));
        segments.clear();
        contentHeight = 0;
        // Dropping the day digits and adding 1 gives the first day of min's month.
        Calendar month = toCalendar(minDayKey / 100 * 100 + 1);
        for (; toKey(month) <= maxDayKey; month.add(Calendar.MONTH, 1)) {
            DateSegment segment = new DateSegment(month, contentHeight, headerHeight, rowHeight);
            // The SparseArray keeps keys sorted, and year * 12 + month rises month by month, so
            // onDraw walks the months in order.
            segments.put(segment.year * 12 + segment.month, segment);
            // Each month's top is the summed height of the months before it.
            contentHeight += segment.height;
        }
        scrollToEndPending = true;
        updateScrollBounds();
    }

    public void setSelectedDates(Date start, Date end) {
        startKey = start == null ? 0 : toKey(start);
        // An end without a start is ignored; a reversed pair is swapped below so startKey <=
        // endKey.
        endKey = start == null || end == null ? 0 : toKey(end);
        if (endKey != 0 && endKey < startKey) {
            int key = startKey;
            startKey = endKey;
            endKey = key;
        }
        // These keys are not checked against minDayKey and maxDayKey, unlike a tap.
        selectedDays = buildSelection(startKey, endKey);
        invalidate();
    }

    public void setOnDateSegmentPickListener(OnDateSegmentPickListener listener) {
        this.listener = listener;
    }

    public Date getStartDate() {
        return toDate(startKey);
    }

    public Date getEndDate() {
        return toDate(endKey);
    }

    /** Picks the day in the cell (row 0 is the first week) for the handler to draw and report; false for no day. */
    boolean performCellClick(DateSegment segment, int row, int column) {
        if (segment == null || row < 0 || row >= segment.rowCount || column < 0 || column > 6) return false;
        // Turns a cell into a day of the month: if the first day is in column 3, row 0 column 3 is
        // day 1, and row 0 column 2 gives 0, which is rejected below.
        int day = row * 7 + column - segment.firstColumn + 1;
        int key = segment.dayKey(day);
        if (day < 1 || day > segment.dayCount || key < minDayKey || key > maxDayKey) return false;
        // No start yet, or a range already complete: this tap begins a new range. Otherwise it
        // completes the range, swapping when the tapped day is before the start.
        if (startKey == 0 || endKey != 0) {
            startKey = key;
            endKey = 0;
        } else if (key < startKey) {
            endKey = startKey;
            startKey = key;
        } else {
            endKey = key;
        }
        // selectedDays is not changed here; the new selection goes with the messenger, and the
        // view takes it when the handler handles it.
        Runnable messenger = new DateSegmentPickerMessenger(this, startKey, endKey, buildSelection(startKey, endKey));
        if (handler != null) {
            handler.post(messenger);
        } else {
            // Detached: runs once attached again, when the handler exists anew.
            post(messenger);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // Applies a drag at once, so quick moves between two frames do not overwrite each other.
        computeScroll();
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int offset = scroller.getCurrY();
            // A fling past either end is clamped and stopped, so overscroll never shows.
            if (offset < 0 || offset > maxScrollOffset) {
                offset = Math.max(0, Math.min(offset, maxScrollOffset));
                scroller.forceFinished(true);
            }
            if (offset != scrollOffset) {
                scrollOffset = offset;
                invalidate();
            }
            // Keeps asking for frames until the fling ends; each frame calls computeScroll again.
            if (!scroller.isFinished()) postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the full content height plus the weekday strip; resolveSize caps it to what the
        // parent allows, and the rest scrolls.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(contentTop + contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scroll range depends on the height, so it is worked out again on every size change.
        updateScrollBounds();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the handler that onDetachedFromWindow dropped, so taps go through it again.
        if (handler == null) handler = createHandler();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops pending selection messages and runnables, and nulls the handler so
            // performCellClick falls back to View.post.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        scroller.abortAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float cellWidth = width / 7f;
        // The circle for a start or end day fills 80% of the smaller side of a cell.
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        canvas.save();
        // Months are clipped below the weekday strip; the translate maps content y to screen y
        // after scrolling.
        canvas.clipRect(0, contentTop, width, getHeight());
        canvas.translate(0, contentTop - scrollOffset);
        for (int i = 0; i < segments.size(); i++) {
            DateSegment segment = segments.valueAt(i);
            // Skips months wholly above the viewport, or wholly below its bottom edge (getHeight()
            // - contentTop in content coordinates).
            if (segment.top + segment.height <= scrollOffset || segment.top + contentTop >= scrollOffset + getHeight()) {
                continue;
            }
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(textSize);
            textPaint.setColor(primaryColor);
            canvas.drawText(segment.year + "年" + (segment.month + 1) + "月", PrefUtils.dpToPx(getContext(), 16),
                    textBaseline(segment.top + headerHeight / 2f), textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            fillPaint.setColor(selectColor);
            for (int day = 1; day <= segment.dayCount; day++) {
                // index is the cell number in the month grid: index % 7 is the column and index /
                // 7 the row.
                int index = segment.firstColumn + day - 1;
                float cx = (index % 7 + 0.5f) * cellWidth;
                float cy = segment.top + headerHeight + (index / 7) * rowHeight + rowHeight / 2f;
                int key = segment.dayKey(day);
                // Only the start and end days get a circle; the days between them get a
                // translucent band the height of the circle and the full width of the cell, so
                // neighbouring bands join.
                boolean endpoint = selectedDays.get(key) && (key == startKey || key == endKey);
                if (endpoint) {
                    canvas.drawCircle(cx, cy, radius, fillPaint);
                } else if (selectedDays.get(key)) {
                    fillPaint.setAlpha(0x55);
                    canvas.drawRect(cx - cellWidth / 2f, cy - radius, cx + cellWidth / 2f, cy + radius, fillPaint);
                    // Resets full opacity so the next circle is drawn solid.
                    fillPaint.setAlpha(0xFF);
                }
                // Days outside the allowed range are greyed, and endpoint days are white so they
                // read on the filled circle.
                textPaint.setColor(key < minDayKey || key > maxDayKey ? secondColor : endpoint ? 0xFFFFFFFF : primaryColor);
                canvas.drawText(String.valueOf(day), cx, textBaseline(cy), textPaint);
            }
        }
        canvas.restore();
        // The weekday strip is painted after restore, over the top of the view, so it does not
        // scroll.
        fillPaint.setColor(0xFFF5F5F5);
        canvas.drawRect(0, 0, width, contentTop, fillPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(weekTextSize);
        textPaint.setColor(secondColor);
        for (int column = 0; column < 7; column++) {
            canvas.drawText("日一二三四五六".substring(column, column + 1), (column + 0.5f) * cellWidth,
                    textBaseline(contentTop / 2f), textPaint);
        }
    }

    private Handler createHandler() {
        return new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what != MSG_SELECTION) return false;
                // A message without obj clears the highlight.
                selectedDays = msg.obj != null ? (SparseBooleanArray) msg.obj : new SparseBooleanArray();
                invalidate();
                // arg1 carries the start key and arg2 the end key; the listener is skipped when
                // there is no start, and an end key of 0 reaches it as null.
                if (listener != null && msg.arg1 != 0) listener.onDateSegmentPicked(toDate(msg.arg1), toDate(msg.arg2));
                return true;
            }
        });
    }

    private void updateScrollBounds() {
        // Before layout, the offsets stay 0 and scrollToEndPending stays set for the first real
        // size.
        if (getHeight() <= 0) {
            maxScrollOffset = 0;
            scrollOffset = 0;
            return;
        }
        // Example: 2000 px of months in an 800 px view with a 100 px strip gives a maximum offset
        // of 1300.
        maxScrollOffset = Math.max(0, contentHeight - (getHeight() - contentTop));
        scrollOffset = scrollToEndPending ? maxScrollOffset : Math.min(scrollOffset, maxScrollOffset);
        scrollToEndPending = false;
        invalidate();
    }

    /**
     * With start 0 the result is empty; with end 0, or an end before start, only the start day is
     * set.
     */
    private static SparseBooleanArray buildSelection(int start, int end) {
        SparseBooleanArray selection = new SparseBooleanArray();
        Calendar calendar = toCalendar(start);
        // Steps through the Calendar one day at a time, so month and year ends roll over: the key
        // after the 31st of January is the 1st of February.
        for (int key = start; start != 0 && key <= Math.max(start, end); key = toKey(calendar)) {
            selection.put(key, true);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return selection;
    }

    private static int toKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return toKey(calendar);
    }

    private static int toKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar toCalendar(int key) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so every Date built from a key is at 00:00 local time.
        calendar.clear();
        calendar.set(key / 10000, key / 100 % 100 - 1, key % 100);
        return calendar;
    }

    private static Date toDate(int key) {
        return key == 0 ? null : toCalendar(key).getTime();
    }

    private float textBaseline(float centerY) {
        // ascent is negative, so this moves the baseline down by half the text height, centring
        // the glyphs on centerY.
        return centerY - (textPaint.ascent() + textPaint.descent()) / 2f;
    }
}
