/*
 * Draws a ring chart whose slices are held in pieSlices. setData passes a snapshot array to
 * FundFormPieViewDataOnSubscribe, subscribed on the io scheduler and observed on the main thread
 * by a subscriber that gets the animate flag. A later setData unsubscribes the earlier load.
 * preparePie turns each slice's share into start and sweep angles clockwise from the top, and
 * animatePie also runs a ValueAnimator from 0 to 1 over 800ms through an update listener.
 * onSizeChanged sets the ring's rectangle and stroke, and onDraw paints the ring only up to -90 +
 * 360 × animProgress degrees, with icons just outside it.
 */
package com.lormevio.accounting.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.lormevio.accounting.data.FundSummary;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/** The reports pie: a ring of slices clockwise from the top, icons outside; shows animProgress (0 to 1) of it. */
public class FundFormPieView extends View {

    final Logger logger = new Logger();
    /**
     * Ordered clockwise, each slice starting where the previous one ends; onDraw relies on this to
     * stop at the first slice past the visible end.
     */
    final List<PieSlice> pieSlices = new ArrayList<>();
    /**
     * Colour of the ring drawn while there are no slices.
     */
    int defaultColor = 0xFFCCCCCC;
    float animProgress = 1f;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final int iconSize;
    private final int iconGap;
    /**
     * Radius to the middle of the stroke; it is 0 when the view is too small, and that disables
     * drawing.
     */
    private float ringRadius;
    private ValueAnimator animator;
    private Subscription dataSubscription;

    /** A slice's colour, share (0 to 1) and icon or null; its angles, in degrees, are set by preparePie. */
    public static class PieSlice {
        public final int color;
        public final float percent;
        public final Drawable drawable;
        float startAngle;
        float sweepAngle;

        public PieSlice(int color, float percent, Drawable drawable) {
            this.color = color;
            this.percent = percent;
            this.drawable = drawable;
        }

        public float getStartAngle() {
            return startAngle;
        }

        public float getSweepAngle() {
            return sweepAngle;
        }
    }

    public FundFormPieView(Context context) {
        this(context, null);
    }

    public FundFormPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = PrefUtils.dpToPx(context, 20f);
        iconGap = PrefUtils.dpToPx(context, 6f);
        slicePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(List<FundSummary> data, boolean animate) {
        // Drops the earlier load so its result cannot arrive after this one.
        if (dataSubscription != null) dataSubscription.unsubscribe();
        // A null list counts as empty. The array holds the list's elements as they are now, so
        // later changes to the caller's list do not reach the background work.
        FundSummary[] items = data == null ? new FundSummary[0] : data.toArray(new FundSummary[data.size()]);
        dataSubscription = Observable.create(new FundFormPieViewDataOnSubscribe(this, items))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FundFormPieViewSubscriber(this, animate));
    }

    public void setAnimProgress(float progress) {
        if (animator != null) animator.cancel();
        // Out-of-range values are clamped; for example, 1.3 becomes 1 and -0.2 becomes 0.
        animProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getAnimProgress() {
        return animProgress;
    }

    void preparePie() {
        // Cancels any running animation before the angles change under it.
        if (animator != null) animator.cancel();
        // Shares are scaled to the whole circle; an invalid one (NaN when all is zero) gets no sweep.
        float total = 0f;
        for (PieSlice slice : pieSlices) {
            total += validShare(slice.percent);
        }
        // Example: shares 0.5, 0.25 and NaN give a total of 0.75, sweeps of 240, 120 and 0, and
        // starts of -90, 150 and 270 degrees. -90 is the top in Canvas angles, which grow
        // clockwise.
        float start = -90f;
        for (PieSlice slice : pieSlices) {
            slice.startAngle = start;
            slice.sweepAngle = total > 0f ? validShare(slice.percent) / total * 360f : 0f;
            start += slice.sweepAngle;
        }
        // Leaves the pie fully shown; animatePie sets it back to 0 afterwards.
        animProgress = 1f;
    }

    void animatePie() {
        preparePie();
        animProgress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new FundFormPieViewAnimatorListener(this));
        animator.start();
    }

    private static float validShare(float percent) {
        return Float.isNaN(percent) || percent < 0f ? 0f : percent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = PrefUtils.dpToPx(getContext(), 200f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        // Leaves room around the ring for the gap and an icon. Example: a 200px content square, a
        // 20px icon and a 6px gap give an outer radius of 74, a stroke of 22.2 and a ringRadius of
        // 62.9.
        float outerRadius = Math.min(width, height) / 2f - iconGap - iconSize;
        if (outerRadius <= 0f) {
            ringRadius = 0f;
            return;
        }
        float ringWidth = outerRadius * 0.3f;
        slicePaint.setStrokeWidth(ringWidth);
        // The stroke is centred on the arc, so the arc's radius is the outer radius minus half the
        // stroke.
        ringRadius = outerRadius - ringWidth / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        ringRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ringRadius <= 0f || animProgress <= 0f) return;
        // Angle where the visible part ends: at progress 0.5 it is 90, the bottom.
        float visibleEnd = -90f + 360f * animProgress;
        if (pieSlices.isEmpty()) {
            slicePaint.setColor(defaultColor);
            // The sweep here is visibleEnd + 90, that is, 360 × animProgress.
            canvas.drawArc(ringRect, -90f, visibleEnd + 90f, false, slicePaint);
            return;
        }
        // Icon centres lie on a circle beyond the ring's outer edge by the gap plus half an icon.
        float iconRadius = ringRadius + slicePaint.getStrokeWidth() / 2f + iconGap + iconSize / 2f;
        for (PieSlice slice : pieSlices) {
            if (slice.startAngle >= visibleEnd) break;
            // Clips the slice currently being revealed; a zero sweep is not drawn.
            float sweep = Math.min(slice.sweepAngle, visibleEnd - slice.startAngle);
            if (sweep > 0f) {
                slicePaint.setColor(slice.color);
                canvas.drawArc(ringRect, slice.startAngle, sweep, false, slicePaint);
            }
            float middle = slice.startAngle + slice.sweepAngle / 2f;
            // An icon is drawn only for slices of at least 12 degrees, and only once the ring has
            // been revealed past the slice's middle.
            if (slice.drawable == null || slice.sweepAngle < 12f || middle > visibleEnd) continue;
            int x = (int) (ringRect.centerX() + iconRadius * Math.cos(Math.toRadians(middle)));
            int y = (int) (ringRect.centerY() + iconRadius * Math.sin(Math.toRadians(middle)));
            slice.drawable.setBounds(x - iconSize / 2, y - iconSize / 2, x + iconSize / 2, y + iconSize / 2);
            slice.drawable.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end() moves the animation to its final value and notifies its listeners, where cancel()
        // would leave it mid-way.
        if (animator != null && animator.isRunning()) animator.end();
    }
}
