/*
 * Each animator frame copies the animated value into the FundFormPieView's animProgress as a float
 * and requests a redraw, so the animator must produce float values.
 */
package com.lormevio.accounting.ui;

import android.animation.ValueAnimator;

class FundFormPieViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final FundFormPieView view;

    FundFormPieViewAnimatorListener(FundFormPieView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.animProgress = (float) animation.getAnimatedValue();
        view.postInvalidate();
    }
}
