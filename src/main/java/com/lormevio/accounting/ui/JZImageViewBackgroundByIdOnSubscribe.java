/*
 * Supplies JZImageView.setBackgroundById with the drawable for one resource id, looked up only on
 * subscription. That call subscribes on the io scheduler, so the lookup runs in the background,
 * and the drawable is delivered on the main thread.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;

import rx.Observable;
import rx.Subscriber;

class JZImageViewBackgroundByIdOnSubscribe implements Observable.OnSubscribe {

    final JZImageView view;

    final int resId;

    JZImageViewBackgroundByIdOnSubscribe(JZImageView view, int resId) {
        this.view = view;
        this.resId = resId;
    }

    @Override
    public void call(Object o) {
        // The raw OnSubscribe type gives call an Object, which is cast here to the drawable's
        // subscriber.
        loadBackgroundById((Subscriber<? super Drawable>) o);
    }

    /**
     * Resolves resId through AppCompatDrawableManager when subscribed, emits one drawable, then
     * completes. An unknown id makes getDrawable throw.
     */
    public void loadBackgroundById(Subscriber<? super Drawable> subscriber) {
        Context context = view.getContext();
        final Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resId);
        subscriber.onNext(drawable);
        subscriber.onCompleted();
    }

}
