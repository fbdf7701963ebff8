/*
 * Shows a drawable through two matrices: baseMatrix fits it whole and centred into the padded
 * content, and zoomMatrix holds the user's zoom and pan on top. Every change goes through
 * applyMatrix, which combines the two into drawMatrix, shifts zoomMatrix so the image keeps within
 * its edges, and hands the result to the ImageView. Touches reach a ScaleGestureDetector first,
 * and reach a GestureDetector, for drags and double taps, only while no pinch is under way; both
 * report to one GestureListener.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Shows one image fitted and centred; pinch or double tap zooms (up to 4x), a drag moves it within its edges. */
public class JZImageViewer extends AppCompatImageView {

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public JZImageViewer(Context context) {
        this(context, null);
    }

    public JZImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the ImageView draw with the matrix given to setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        GestureListener listener = new GestureListener();
        scaleDetector = new ScaleGestureDetector(context, listener);
        gestureDetector = new GestureDetector(context, listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        post(new JZImageViewerUpdateTask(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new JZImageViewerUpdateTask(this));
    }

    /** Fits the image into the view again, centred and whole, and drops any zoom. */
    public void refresh() {
        Drawable drawable = getDrawable();
        zoomMatrix.reset();
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && contentWidth() > 0 && contentHeight() > 0) {
            // Example: a 400 × 200 image in a 300 × 300 content area is scaled by 0.75 to 300 ×
            // 150 and moved down 75.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, contentWidth(), contentHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** The zoom on top of the fit: 1 shows the image whole. */
    public float getScale() {
        zoomMatrix.getValues(values);
        // The zoom holds only uniform scales and translations, so its x scale is the zoom factor.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image, touches get the ImageView's default handling.
        if (getDrawable() == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // During a pinch the GestureDetector gets no events, so a pinch does not also pan the
        // image.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }

    void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The zoom is clamped to 1–4, and the post-scale is the ratio needed to reach that value.
        // Example: at 3, a pinch factor of 2 gives a target of 4 and a post-scale of 4/3 about the
        // focus.
        float target = Math.max(1f, Math.min(scale * factor, 4f));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the image within its edges (centred where smaller than the view) and shows it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            // The correction goes into the zoom, not the base, so the fit is kept and a reset of
            // the zoom recentres the image.
            zoomMatrix.postTranslate(correction(bounds.left, bounds.right, contentWidth()),
                    correction(bounds.top, bounds.bottom, contentHeight()));
        }
        // Recomputed so the drawn matrix includes the correction.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private float contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private static float correction(float start, float end, float size) {
        // An image no larger than the view is centred. Example: start 10, end 110 and size 300
        // give 100 - 10 = 90, which moves the image to 100..200.
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        // A larger image is moved only when it leaves a gap: a leading edge past 0, or a trailing
        // edge short of size.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, so they are
            // negated to move the image with the finger.
            zoomMatrix.postTranslate(-distanceX, -distanceY);
            applyMatrix();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles: any zoom is dropped, otherwise the image is zoomed 2.5 times
            // about the tapped point.
            if (getScale() > 1f) {
                zoomMatrix.reset();
                applyMatrix();
            } else {
                zoomBy(2.5f, e.getX(), e.getY());
            }
            return true;
        }
    }
}
