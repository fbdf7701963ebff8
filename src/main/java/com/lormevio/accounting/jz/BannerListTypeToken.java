package com.lormevio.accounting.jz;

import com.lormevio.accounting.data.Banner;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type token for gson, used to create type for banner list
 */

class BannerListTypeToken extends TypeToken<List<Banner>> {
    /**
     * Created as a subclass so Gson can read the List<Banner> type argument.
     */
    final MineFragment fragment;

    BannerListTypeToken(MineFragment fragment) {
        this.fragment = fragment;
    }
}
