package com.lormevio.accounting.ui;

import android.graphics.drawable.Drawable;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.utils.PrefUtils;

class JZImageViewNamedDrawableOnSubscribe implements Observable.OnSubscribe {

    final JZImageView view;

    final String name;

    final boolean useFlag;

    final int size;

    JZImageViewNamedDrawableOnSubscribe(JZImageView view, String name, boolean useFlag, int size) {
        this.view = view;
        this.name = name;
        this.useFlag = useFlag;
        this.size = size;
    }

    @Override
    public void call(Object o) {
        loadNamedDrawableWithFlag((Subscriber<? super Drawable>) o);
    }

    /**
     * name, useFlag and size pass straight to PrefUtils.loadIconDrawable; one drawable is emitted,
     * then completion.
     */
    public void loadNamedDrawableWithFlag(Subscriber<? super Drawable> subscriber){
        Drawable selection = PrefUtils.loadIconDrawable(view.getContext(), name, useFlag, size);
        subscriber.onNext(selection);
        subscriber.onCompleted();
    }

}
