/*
 * Click listener that just closes the fragment's current dialog, read from the fragment at click
 * time.
 */
package com.lormevio.accounting.jz;

import android.view.View;

/**
 * Click listener that dismisses the fragment's dialog
 */

class MineDialogDismissListener implements View.OnClickListener {
    final MineFragment fragment;

    MineDialogDismissListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
    }
}
