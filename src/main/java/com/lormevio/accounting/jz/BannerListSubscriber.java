/*
 * Receives banner lists from MineDataLoader and hands each to the fragment, keeping only the
 * latest list's size so the banner area is hidden when the stream ends with nothing to show.
 */
package com.lormevio.accounting.jz;

import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewUtils;
import com.lormevio.accounting.data.Banner;

import java.util.List;

import rx.Subscriber;

/**
 * Subscriber for banners loading
 */

class BannerListSubscriber extends Subscriber<List<Banner>> {
    final MineFragment fragment;
    /**
     * Size of the most recent list; stays 0 if no list arrived.
     */
    int bannerCount = 0;

    BannerListSubscriber(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        // Also true when the last list was empty, even if an earlier one had banners.
        if (bannerCount == 0) {
            ViewUtils.findView(fragment.rootView, R.id.banners).setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable e) {
        fragment.log.error("loadBannerData failed!", e);
        fragment.showBanners(null);
    }

    @Override
    public void onNext(List<Banner> banners) {
        handleBanners(banners);
    }

    public void handleBanners(List<Banner> banners) {
        bannerCount = banners.size();
        fragment.showBanners(banners);
    }
}
