package com.lormevio.accounting.ui;

import android.graphics.drawable.Drawable;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.utils.PrefUtils;

/**
 * Observable source that loads an icon drawable by name for a JZImageView through
 * PrefUtils.loadIconDrawable and the view's context.
 */
class JZImageViewNamedDrawableOnSubscribe implements Observable.OnSubscribe {

    final JZImageView view;

    final String name;

    final boolean custom;

    final int size;

    JZImageViewNamedDrawableOnSubscribe(JZImageView view, String name, boolean custom, int size) {
        this.view = view;
        this.name = name;
        this.custom = custom;
        this.size = size;
    }

    @Override
    public void call(Object o) {
        loadNamedDrawableWithFlag((Subscriber<? super Drawable>) o);
    }

    /**
     * name, custom and size pass straight to PrefUtils.loadIconDrawable; one drawable is emitted,
     * then completion.
     */
    public void loadNamedDrawableWithFlag(Subscriber<? super Drawable> subscriber){
        // No scheduler is applied here, so the loading runs on whatever thread subscribes.
        Drawable drawable = PrefUtils.loadIconDrawable(view.getContext(), name, custom, size);
        subscriber.onNext(drawable);
        subscriber.onCompleted();
    }

}
