/*
 * Produces banner lists for MineFragment: the local banners first, then, when a network is
 * available, the cloud ones, so a list can reach the screen before the remote one arrives.
 */
package com.lormevio.accounting.jz;

import android.content.Context;

import com.lormevio.accounting.data.Banner;
import com.lormevio.accounting.utils.Utility;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Data loader for banners in MineFragment
 */

class MineDataLoader implements Observable.OnSubscribe<List<Banner>> {
    final Context context;
    final MineFragment fragment;

    MineDataLoader(MineFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void call(Subscriber<? super List<Banner>> subscriber) {
        // 加载本地原生Banner
        List<Banner> banners = fragment.loadBanners(true);
        // A null result is skipped, so subscribers never receive a null list.
        if (banners != null) {
            subscriber.onNext(banners);
        }
        // 加载云端Banner
        if (Utility.isNetworkConnected(context)) {
            banners = fragment.loadBanners(false);
            if (banners != null) {
                subscriber.onNext(banners);
            }
        }
        // Completion is sent even when no list was emitted, which lets BannerListSubscriber hide
        // the banner area.
        subscriber.onCompleted();
    }
}
