package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.PrefUtils;

/** An image view loading its image off the main thread, tinted in one colour, with a round stroke (or fill). */
public class JZImageView extends AppCompatImageView {

    final Logger logger = new Logger();
    Subscription loadSubscription;
    /** The size, in px, of the image shown (0 when it has its own size, as one set by id). */
    int imageSize;
    int requestedSize;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float strokeWidth;
    private int imageColor;
    private int strokeOrFillColor;

    public JZImageView(Context context) {
        this(context, null);
    }

    public JZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = PrefUtils.dpToPx(context, 1.5f);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setBTName(String name) {
        setBTName(name, false);
    }

    /** custom is true for a user's own bill type, whose unknown icon falls back to the generic one. */
    public void setBTName(String name, boolean custom) {
        int size = targetSize();
        startLoad(Observable.create(new JZImageViewNamedDrawableOnSubscribe(this, name, custom, size)),
                new JZImageViewBtNameSubscriber(this, name, size));
    }

    public void setImageName(String name) {
        startLoad(Observable.create(new JZImageViewNamedImageOnSubscribe(this, name)),
                new JZImageViewNamedImageSubscriber(this, name, targetSize()));
    }

    public void setImageById(int resId) {
        startLoad(Observable.create(new JZImageViewDrawableByIdOnSubscribe(this, resId)),
                new JZImageViewInternalSubscriber(this));
    }

    /** Loads the background; it does not end a load of the image under way. */
    public void setBackgroundById(int resId) {
        Observable.create(new JZImageViewBackgroundByIdOnSubscribe(this, resId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JZImageViewDrawableSubscriber(this));
    }

    /** Tints this and every later image in color; a colour with no alpha removes the tint. */
    public void setImageColor(int color) {
        imageColor = Color.alpha(color) == 0 ? 0 : color;
        if (imageColor == 0) {
            clearColorFilter();
        } else {
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public int getImageColor() {
        return imageColor;
    }

    /** The colour of the round stroke around the image, or of the fill without one; transparent draws neither. */
    public void setStrokeOrFillColor(int color) {
        strokeOrFillColor = color;
        invalidate();
    }

    public int getStrokeOrFillColor() {
        return strokeOrFillColor;
    }

    void applyDrawable(Drawable drawable) {
        setImageDrawable(drawable);
        imageSize = 0;
    }

    void onDrawableChanged() {
        if (imageColor != 0) setColorFilter(imageColor, PorterDuff.Mode.SRC_IN);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (imageSize <= 0 || getDrawable() == null) return;
        // A named image is shown at the size it was loaded for where the view wraps its content.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = resolveSize(imageSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = resolveSize(imageSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean round = Color.alpha(strokeOrFillColor) != 0;
        boolean hasImage = getDrawable() != null;
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth / 2f;
        if (!hasImage) drawCircle(canvas, round, radius, Paint.Style.FILL);
        super.onDraw(canvas);
        if (hasImage) drawCircle(canvas, round, radius, Paint.Style.STROKE);
    }

    private void drawCircle(Canvas canvas, boolean round, float radius, Paint.Style style) {
        if (round && radius > 0) {
            strokePaint.setStyle(style);
            strokePaint.setColor(strokeOrFillColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, strokePaint);
        }
    }

    @SuppressWarnings("unchecked")
    private void startLoad(Observable observable, rx.Subscriber subscriber) {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        Subscription subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        if (!subscription.isUnsubscribed()) loadSubscription = subscription;
    }

    /** The size, in px, to load a named image at: the content size, else the layout's, else 48dp. */
    private int targetSize() {
        int horizontal = getPaddingLeft() + getPaddingRight();
        int vertical = getPaddingTop() + getPaddingBottom();
        if (getWidth() > horizontal && getHeight() > vertical) {
            return Math.min(getWidth() - horizontal, getHeight() - vertical);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.width > horizontal && lp.height > vertical) {
            return Math.min(lp.width - horizontal, lp.height - vertical);
        }
        return PrefUtils.dpToPx(getContext(), 48);
    }
}
