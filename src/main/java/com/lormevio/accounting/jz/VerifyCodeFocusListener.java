/*
 * Toggles the verify code row's background: the RelativeLayout wrapping the input gets the focused
 * drawable when the view gains focus and the normal drawable when it loses it.
 */
package com.lormevio.accounting.jz;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Listener that switches the verify code input background when its focus changes.
 */

class VerifyCodeFocusListener implements View.OnFocusChangeListener {
    final RegisterVerifyCodeActivity activity;
    final RelativeLayout layout;
    final Drawable focusedDrawable;
    final Drawable normalDrawable;

    VerifyCodeFocusListener(RegisterVerifyCodeActivity activity, RelativeLayout layout,
                               Drawable focusedDrawable, Drawable normalDrawable) {
        this.activity = activity;
        this.layout = layout;
        this.focusedDrawable = focusedDrawable;
        this.normalDrawable = normalDrawable;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus picks the drawable directly, so repeated calls with the same flag just set the
        // same background again.
        if (hasFocus) {
            layout.setBackgroundDrawable(focusedDrawable);
        } else {
            layout.setBackgroundDrawable(normalDrawable);
        }
    }
}
