package com.lormevio.accounting.jz;

import android.graphics.Color;

import com.lormevio.accounting.ui.JZImageView;
import com.squareup.picasso.Callback;

/**
 * Image loading callback that sets the image view's stroke color once loaded
 */

class BannerImageCallback implements Callback {
    final MineFragment fragment;
    final JZImageView imageView;

    BannerImageCallback(MineFragment fragment, JZImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    /**
     * The white stroke or fill is applied only after a successful load. On error the view is left
     * as it is.
     */
    @Override
    public void onSuccess() {
        imageView.setStrokeOrFillColor(Color.WHITE);
    }

    @Override
    public void onError() {
    }
}
