package com.lormevio.accounting.ui;

import android.graphics.drawable.Drawable;

import c.bh;
import c.cx;

import com.lormevio.accounting.utils.PrefUtils;

class JZImageViewNamedDrawableOnSubscribe implements bh.a_2 {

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
        loadNamedDrawableWithFlag((cx<? super Drawable>) o);
    }

    /**
     * name, useFlag and size pass straight to PrefUtils.loadIconDrawable; one drawable is emitted,
     * then completion.
     */
    public void loadNamedDrawableWithFlag(cx<? super Drawable> subscriber){
        Drawable selection = PrefUtils.loadIconDrawable(view.getContext(), name, useFlag, size);
        subscriber.onNext(selection);
        subscriber.onCompleted();
    }

}
