/*
 * Passes each loaded drawable to the JZImageView's applyDrawable and then onDrawableChanged,
 * clears loadSubscription on completion, and logs failures.
 */
package com.lormevio.accounting.ui;

import android.graphics.drawable.Drawable;

import rx.Subscriber;

class JZImageViewInternalSubscriber extends Subscriber {

    final JZImageView view;

    JZImageViewInternalSubscriber(JZImageView view) {
        super();
        this.view = view;
    }

    @Override
    public void onCompleted() {
        view.loadSubscription = null;
    }

    @Override
    public void onError(Throwable e) {
        view.logger.error("setImageDrawable failed !", e);
    }

    @Override
    public void onNext(Object o) {
        setDrawableInternal((Drawable) o);
    }

    public void setDrawableInternal(Drawable drawable) {
        // onDrawableChanged runs only after applyDrawable, so it sees the new drawable.
        view.applyDrawable(drawable);
        view.onDrawableChanged();
    }

}
