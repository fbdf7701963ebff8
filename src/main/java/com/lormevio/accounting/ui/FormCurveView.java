/*
 * Draws monthly income and expense as two smooth curves over a baseline, with a legend, a dot per
 * month and thinned month labels. setData copies the list and finds the largest amount.
 * onSizeChanged sets chartRect, and monthX and valueY map months and amounts into that rectangle.
 * Either change calls computeCurves. It cancels any earlier run, then starts
 * FormCurveViewOnSubscribe on the io scheduler and delivers through FormCurveViewSubscriber on the
 * main thread. onDraw draws curves only from firstCurvePoints and secondCurvePoints, which stay
 * null until results arrive. Work in progress stops on detach and starts again on attach if the
 * points are missing.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.lormevio.accounting.data.MonthSummaryData;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Income and expense per month as two curves, sampled off the main thread into first/secondCurvePoints (y by x). */
public class FormCurveView extends View {

    private static final int INCOME_COLOR = 0xFFF56262;
    private static final int EXPENSE_COLOR = 0xFF59AE65;

    final Logger logger = new Logger();
    /**
     * Income curve as one rounded y per integer x, in view pixels; null while not yet computed.
     */
    SparseIntArray firstCurvePoints;
    SparseIntArray secondCurvePoints;
    // Replaced whole, never changed in place, as the worker thread reads them.
    private volatile List<MonthSummaryData> months = Collections.emptyList();
    /**
     * Largest income or expense; 0 when there is no positive amount, which puts every point on the
     * baseline.
     */
    private volatile double maxValue;
    /**
     * Empty when the view leaves no room for a chart, which turns off drawing and computing.
     */
    private volatile RectF chartRect = new RectF();
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path drawPath = new Path();
    private final int margin;
    private final int topMargin;
    private final float dotRadius;
    private Subscription curveSubscription;

    public FormCurveView(Context context) {
        this(context, null);
    }

    public FormCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        margin = PrefUtils.dpToPx(context, 24f);
        topMargin = PrefUtils.dpToPx(context, 28f);
        dotRadius = PrefUtils.dpToPx(context, 3f);
        paint.setStrokeWidth(1f);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(PrefUtils.dpToPx(context, 2f));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f,
                context.getResources().getDisplayMetrics()));
    }

    public void setData(List<MonthSummaryData> data) {
        // Copied so later changes to the caller's list do not reach the worker thread.
        List<MonthSummaryData> copy = data == null ? new ArrayList<MonthSummaryData>(0) : new ArrayList<>(data);
        double max = 0;
        for (MonthSummaryData month : copy) {
            // Starting from 0 means negative amounts never lower the scale.
            max = Math.max(max, Math.max(month.getInMoney(), month.getOutMoney()));
        }
        maxValue = max;
        months = Collections.unmodifiableList(copy);
        computeCurves();
    }

    private void computeCurves() {
        stopComputing();
        // Old points would belong to the old data or size, so they are cleared at once and onDraw
        // shows no curves until new ones arrive.
        firstCurvePoints = null;
        secondCurvePoints = null;
        // Nothing is computed with no months or no chart width, and the points then stay null.
        if (months.size() > 0 && chartRect.width() > 0f) {
            curveSubscription = Observable.create(new FormCurveViewOnSubscribe(this, months.size()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FormCurveViewSubscriber(this));
        }
        invalidate();
    }

    private void stopComputing() {
        if (curveSubscription != null) curveSubscription.unsubscribe();
        curveSubscription = null;
    }

    /** Adds the income or expense curve of months start to limit (exclusive); one month gives a flat line. */
    void buildCurvePath(Path path, int start, int limit, boolean income) {
        // Read once into a local, so a setData call during the loop cannot switch lists halfway.
        List<MonthSummaryData> months = this.months;
        int end = Math.min(limit, months.size());
        float prevX = 0f;
        float prevY = 0f;
        for (int i = start; i < end; i++) {
            float x = monthX(i);
            float y = valueY(income ? months.get(i).getInMoney() : months.get(i).getOutMoney());
            // A single month has no neighbour to join, so its value runs across the whole chart.
            if (end - start == 1) {
                path.moveTo(chartRect.left, y);
                path.lineTo(chartRect.right, y);
            } else if (i == start) {
                path.moveTo(x, y);
            } else {
                // Control points at the middle x keep the curve smooth, never turning back along x.
                path.cubicTo((prevX + x) / 2f, prevY, (prevX + x) / 2f, y, x, y);
            }
            prevX = x;
            prevY = y;
        }
    }

    SparseIntArray getPathPoints(Path path) {
        SparseIntArray points = new SparseIntArray();
        float[] outline = path.isEmpty() ? new float[0] : flattenPath(path);
        // A path that flattens to a single point still gives one entry.
        if (outline.length == 2) points.put(Math.round(outline[0]), Math.round(outline[1]));
        // Each step takes one segment of the polyline between two consecutive points.
        for (int i = 0; i + 3 < outline.length; i += 2) {
            float x0 = outline[i];
            float y0 = outline[i + 1];
            float x1 = outline[i + 2];
            float y1 = outline[i + 3];
            // Every integer x the segment covers gets a linearly interpolated y: from (10, 100) to
            // (12, 80), x 10, 11 and 12 get 100, 90 and 80. Where segments meet, the later one
            // writes the shared x.
            for (int x = Math.round(Math.min(x0, x1)); x <= Math.round(Math.max(x0, x1)); x++) {
                // A vertical segment takes its end y.
                float t = x1 == x0 ? 1f : Math.max(0f, Math.min(1f, (x - x0) / (x1 - x0)));
                points.put(x, Math.round(y0 + (y1 - y0) * t));
            }
        }
        return points;
    }

    /** The path as x, y pairs within half a pixel: Path.approximate from API 26, else PathMeasure. */
    private static float[] flattenPath(Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            float[] approximation = path.approximate(0.5f);
            float[] outline = new float[approximation.length / 3 * 2];
            for (int i = 0; i < outline.length; i++) {
                // approximate returns triples (fraction, x, y); this drops each fraction, so
                // outline[0] and outline[1] come from index 1 and 2, and outline[2] from index 4.
                outline[i] = approximation[i / 2 * 3 + 1 + i % 2];
            }
            return outline;
        }
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        // Samples once per pixel of length plus the end: length 2.5 gives 4 points, at 0, 1, 2 and
        // 2.5.
        float[] outline = new float[length <= 0f ? 0 : ((int) Math.ceil(length) + 1) * 2];
        float[] pos = new float[2];
        for (int i = 0; i < outline.length; i += 2) {
            measure.getPosTan(Math.min(i / 2, length), pos, null);
            outline[i] = pos[0];
            outline[i + 1] = pos[1];
        }
        return outline;
    }

    float monthX(int index) {
        RectF chart = chartRect;
        int count = months.size();
        // Months are spread evenly from left to right: with 5 months over 400 px, index 1 lies 100
        // px from the left. A single month sits in the centre.
        return count <= 1 ? chart.centerX() : chart.left + chart.width() * index / (count - 1);
    }

    float valueY(double value) {
        RectF chart = chartRect;
        double max = maxValue;
        // Amounts scale linearly from the bottom (0) to the top (maxValue); negative amounts are
        // drawn as 0.
        return max <= 0 ? chart.bottom : chart.bottom - (float) (Math.max(value, 0) / max * chart.height());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(PrefUtils.dpToPx(getContext(), 220f), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF chart = new RectF(getPaddingLeft() + margin, getPaddingTop() + topMargin,
                w - getPaddingRight() - margin, h - getPaddingBottom() - margin);
        // A view too small for the margins gives an empty chart, so onDraw draws nothing.
        if (chart.width() <= 0f || chart.height() <= 0f) chart.setEmpty();
        chartRect = chart;
        // The points are in pixel coordinates, so every new size needs new curves.
        computeCurves();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF chart = chartRect;
        // The legend and axis are skipped too when the chart is empty.
        if (chart.isEmpty()) return;
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(chart.left, chart.bottom, chart.right, chart.bottom, paint);
        float legendX = chart.left + labelPaint.measureText("收入") / 2f;
        float textOffset = -(labelPaint.descent() + labelPaint.ascent()) / 2f;
        labelPaint.setColor(INCOME_COLOR);
        canvas.drawText("收入", legendX, getPaddingTop() + topMargin / 2f + textOffset, labelPaint);
        labelPaint.setColor(EXPENSE_COLOR);
        canvas.drawText("支出", legendX + labelPaint.measureText("收入") * 1.5f, getPaddingTop() + topMargin / 2f
                + textOffset, labelPaint);
        labelPaint.setColor(0xFF999999);
        List<MonthSummaryData> months = this.months;
        int count = months.size();
        // With no months only the axis and legend are drawn.
        if (count == 0) return;
        drawCurve(canvas, firstCurvePoints, INCOME_COLOR);
        drawCurve(canvas, secondCurvePoints, EXPENSE_COLOR);
        float spacing = count > 1 ? chart.width() / (count - 1) : chart.width();
        // Labels are thinned to fit: a 30 px label needs 45 px, so with 20 px between months every
        // third month is labelled.
        int labelStep = Math.max(1, (int) Math.ceil(labelPaint.measureText("12月") * 1.5f / Math.max(spacing, 1f)));
        for (int i = 0; i < count; i++) {
            MonthSummaryData month = months.get(i);
            float x = monthX(i);
            drawDot(canvas, firstCurvePoints, INCOME_COLOR, x, valueY(month.getInMoney()));
            drawDot(canvas, secondCurvePoints, EXPENSE_COLOR, x, valueY(month.getOutMoney()));
            if (i % labelStep == 0) canvas.drawText(monthLabel(month.getDate()), x, chart.bottom + margin / 2f
                    + textOffset, labelPaint);
        }
    }

    private void drawCurve(Canvas canvas, SparseIntArray points, int color) {
        // The points are sorted by x, so joining them in order gives the curve from left to right.
        if (points == null || points.size() == 0) return;
        drawPath.reset();
        drawPath.moveTo(points.keyAt(0), points.valueAt(0));
        for (int i = 1; i < points.size(); i++) {
            drawPath.lineTo(points.keyAt(i), points.valueAt(i));
        }
        curvePaint.setColor(color);
        canvas.drawPath(drawPath, curvePaint);
    }

    private void drawDot(Canvas canvas, SparseIntArray points, int color, float x, float y) {
        // Dots appear only once the curve points for that series exist, so dots and curve show up
        // together.
        if (points == null) return;
        paint.setColor(color);
        canvas.drawCircle(x, y, dotRadius, paint);
    }

    private static String monthLabel(String date) {
        try {
            // Takes the number after the last '-', so a date ending in -03 gives 3 with the month
            // suffix; text that is not a number falls back to the whole date.
            return date == null ? "" : Integer.parseInt(date.substring(date.lastIndexOf('-') + 1)) + "月";
        } catch (NumberFormatException e) {
            return date;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the work again that an earlier detach stopped, unless a run is already going or
        // both curves are done.
        if (curveSubscription == null && (firstCurvePoints == null || secondCurvePoints == null)) computeCurves();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops work for a view that is off screen; onAttachedToWindow starts it again.
        stopComputing();
    }
}
