package com.lormevio.accounting.ui;

import android.graphics.drawable.Drawable;

import rx.Subscriber;

/**
 * Sets a drawable loaded for a name as a JZImageView's image, stores size in both imageSize and
 * requestedSize, then calls onDrawableChanged. Completion clears loadSubscription. An error is
 * logged with the name and leaves loadSubscription as it was.
 */
class JZImageViewBtNameSubscriber extends Subscriber {

    final JZImageView view;

    final String name;

    final int size;

    JZImageViewBtNameSubscriber(JZImageView view, String name, int size) {
        super();
        this.view = view;
        this.name = name;
        this.size = size;
    }

    @Override
    public void onCompleted() {
        view.loadSubscription = null;
    }

    @Override
    public void onError(Throwable e) {
        view.logger.error("setBTName failed ! ->" + name, e);
    }

    @Override
    public void onNext(Object o) {
        applyBtImage((Drawable) o);
    }

    public void applyBtImage(Drawable drawable) {
        view.setImageDrawable(drawable);
        view.imageSize = view.requestedSize = size;
        view.onDrawableChanged();
    }

}
