/*
 * Shows a loaded banner bitmap in the fragment's banner area, or falls back to the banner's title
 * when the bitmap is null; a stream error hides the whole banner area instead.
 */
package com.lormevio.accounting.jz;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewUtils;
import com.lormevio.accounting.data.Banner;

/**
 * Subscriber of banner image bitmap loading
 */

class BannerImageSubscriber extends rx.Subscriber<Bitmap> {
    final MineFragment fragment;
    final Banner banner;

    BannerImageSubscriber(MineFragment fragment, Banner banner) {
        this.fragment = fragment;
        this.banner = banner;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ViewUtils.findView(fragment.rootView, R.id.banners).setVisibility(View.GONE);
    }

    @Override
    public void onNext(Bitmap bitmap) {
        showBanner(bitmap);
    }

    public void showBanner(Bitmap bitmap) {
        ViewUtils.findView(fragment.rootView, R.id.banners).setVisibility(View.VISIBLE);
        ImageView bannerImage = (ImageView) ViewUtils.findView(fragment.rootView, R.id.banner_image);
        TextView bannerTitle = (TextView) ViewUtils.findView(fragment.rootView, R.id.banner_title);
        // A null bitmap comes from a failed download; the title text replaces the image so the
        // banner still shows something.
        if (bitmap == null) {
            bannerTitle.setText(this.banner.getTitle());
            bannerTitle.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);
        } else {
            bannerTitle.setVisibility(View.GONE);
            bannerImage.setImageBitmap(bitmap);
            bannerImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
            // Scales the height to keep the bitmap's aspect ratio at the view's current width,
            // e.g. a 400x200 bitmap in a 1080-wide view gives 200*1080/400 = 540; the float cast
            // keeps the division from truncating early.
            layoutParams.height = (int) ((float) bitmap.getHeight() * bannerImage.getWidth() / bitmap.getWidth());
            bannerImage.setLayoutParams(layoutParams);
        }
    }
}
