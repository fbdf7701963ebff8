/*
 * Observable source that resolves resId to a Drawable through AppCompatDrawableManager with the
 * view's context, emits it once and completes.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;

import rx.Observable;
import rx.Subscriber;

class JZImageViewDrawableByIdOnSubscribe implements Observable.OnSubscribe {

    final JZImageView view;

    final int resId;

    JZImageViewDrawableByIdOnSubscribe(JZImageView view, int resId) {
        this.view = view;
        this.resId = resId;
    }

    @Override
    public void call(Object o) {
        loadDrawableById((Subscriber<? super Drawable>) o);
    }

    public void loadDrawableById(Subscriber<? super Drawable> subscriber) {
        Context context = view.getContext();
        // Whatever getDrawable returns is passed on as is, so subscribers get exactly one value
        // followed by completion.
        final Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resId);
        subscriber.onNext(drawable);
        subscriber.onCompleted();
    }

}
