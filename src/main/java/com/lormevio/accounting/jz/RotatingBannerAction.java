/*
 * Picks the banner to show on each timer tick by wrapping the tick count around the list.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.data.Banner;

import java.util.List;

/**
 * Action for showing the banners in turn, one per tick.
 */

class RotatingBannerAction implements rx.functions.Action1<Long> {
    final MineFragment fragment;
    final List<Banner> banners;

    RotatingBannerAction(MineFragment fragment, List<Banner> banners) {
        this.fragment = fragment;
        this.banners = banners;
    }

    @Override
    public void call(Long interval) {
        // E.g. tick 7 with 3 banners gives index 1; the list must not be empty, or the modulo
        // throws.
        int index = (int) (interval % banners.size());
        Banner banner = banners.get(index);
        fragment.showBanner(banner);
    }
}
