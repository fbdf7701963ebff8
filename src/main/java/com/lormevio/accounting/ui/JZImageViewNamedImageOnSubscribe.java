package com.lormevio.accounting.ui;

import android.graphics.drawable.Drawable;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.utils.PrefUtils;

/**
 * Observable source that loads an image drawable by name through PrefUtils.loadImageDrawable with
 * the view's context, emits it once and completes; unlike the icon source, it takes no flag or
 * size.
 */
class JZImageViewNamedImageOnSubscribe implements Observable.OnSubscribe {

    final JZImageView view;

    final String name;

    JZImageViewNamedImageOnSubscribe(JZImageView view, String name) {
        this.view = view;
        this.name = name;
    }

    @Override
    public void call(Object o) {
        loadNamedDrawable((Subscriber<? super Drawable>) o);
    }

    public void loadNamedDrawable(Subscriber<? super Drawable> subscriber){
        Drawable drawable = PrefUtils.loadImageDrawable(view.getContext(), name);
        subscriber.onNext(drawable);
        subscriber.onCompleted();
    }

}
