package com.lormevio.accounting.ui;

import android.graphics.drawable.Drawable;

import c.bh;
import c.cx;

import com.lormevio.accounting.utils.PrefUtils;

class JZImageViewNamedImageOnSubscribe implements bh.a_2 {

    final JZImageView view;

    final String name;

    JZImageViewNamedImageOnSubscribe(JZImageView view, String name) {
        this.view = view;
        this.name = name;
    }

    @Override
    public void call(Object o) {
        loadNamedDrawable((cx<? super Drawable>) o);
    }

    /**
     * Loads the drawable for name through PrefUtils when subscribed, emits it once, then
     * completes.
     */
    public void loadNamedDrawable(cx<? super Drawable> subscriber){
        Drawable selection = PrefUtils.loadImageDrawable(view.getContext(), name);
        subscriber.onNext(selection);
        subscriber.onCompleted();
    }

}
