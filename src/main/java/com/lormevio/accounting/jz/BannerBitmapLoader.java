/*
 * Loads one banner's image as a bitmap for an Rx stream, then emits one value and completes: the
 * decoded bitmap, or null when the download fails with an IOException, which BannerImageSubscriber
 * turns into a text-only banner.
 */
package com.lormevio.accounting.jz;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lormevio.accounting.data.Banner;
import com.lormevio.accounting.utils.Utility;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Data loader for banner images in MineFragment
 */

class BannerBitmapLoader implements Observable.OnSubscribe<Bitmap> {
    final MineFragment fragment;
    final Banner banner;

    BannerBitmapLoader(MineFragment fragment, Banner banner) {
        this.fragment = fragment;
        this.banner = banner;
    }

    @Override
    public void call(Subscriber<? super Bitmap> subscriber) {
        try {
            // Picasso's get() blocks until the image is fetched and decoded, so this call has to
            // run off the main thread.
            Bitmap bitmap = Picasso.with(JZApp.getAppContext())
                    .load(Uri.decode(Utility.formatUrl(banner.getImageUrl()))).get();
            subscriber.onNext(bitmap);
        } catch (IOException e) {
            subscriber.onNext(null);
        }
        subscriber.onCompleted();
    }
}
