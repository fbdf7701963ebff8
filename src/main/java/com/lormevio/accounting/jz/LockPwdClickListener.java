/*
 * Opens the lock password screen from the fragment's activity, then closes the fragment's dialog.
 */
package com.lormevio.accounting.jz;

import android.view.View;

/**
 * Click listener for setting lock password button
 */

class LockPwdClickListener implements View.OnClickListener {
    final MineFragment fragment;

    LockPwdClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from getActivity(), so the fragment has to be attached when the
        // click arrives.
        fragment.startActivity(LockPwdActivity.getStartIntent(fragment.getActivity()));
        fragment.dialog.dismiss();
    }
}
