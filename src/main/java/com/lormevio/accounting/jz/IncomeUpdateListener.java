/*
 * Writes each animation frame's value, formatted with the fragment's decimal format, into the
 * fragment's totalInOut text.
 */
package com.lormevio.accounting.jz;

import android.animation.ValueAnimator;

class IncomeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FormsFragment fragment;

    IncomeUpdateListener(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.totalInOut.setText(fragment.decimalFormat.format(animation.getAnimatedValue()));
    }
}
