/*
 * Swaps the background of the layout around the password input between a focused and a normal
 * drawable as focus enters or leaves, so the whole input row is highlighted.
 */
package com.lormevio.accounting.jz;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Listener that switches the password input background when its focus changes.
 */

class PasswordFocusListener implements View.OnFocusChangeListener {
    final RegisterPwdActivity activity;
    final LinearLayout layout;
    /**
     * Drawable shown while the input has focus; normalDrawable is restored when focus leaves.
     */
    final Drawable focusedDrawable;
    final Drawable normalDrawable;

    PasswordFocusListener(RegisterPwdActivity activity, LinearLayout layout,
                      Drawable focusedDrawable, Drawable normalDrawable) {
        this.activity = activity;
        this.layout = layout;
        this.focusedDrawable = focusedDrawable;
        this.normalDrawable = normalDrawable;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            layout.setBackgroundDrawable(focusedDrawable);
        } else {
            layout.setBackgroundDrawable(normalDrawable);
        }
    }
}
