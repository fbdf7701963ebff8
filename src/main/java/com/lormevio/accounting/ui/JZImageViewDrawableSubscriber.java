package com.lormevio.accounting.ui;

import android.graphics.drawable.Drawable;

import rx.Subscriber;

/**
 * Sets a loaded drawable as the JZImageView's background rather than its image, then calls
 * onDrawableChanged. Completion and errors are ignored, and loadSubscription is not touched.
 */
class JZImageViewDrawableSubscriber extends Subscriber {

    final JZImageView view;

    JZImageViewDrawableSubscriber(JZImageView view) {
        super();
        this.view = view;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        onDrawableLoaded((Drawable) o);
    }

    public void onDrawableLoaded(Drawable drawable) {
        view.setBackgroundDrawable(drawable);
        view.onDrawableChanged();
    }

}
