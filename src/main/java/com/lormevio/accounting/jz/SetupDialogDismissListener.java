/*
 * Dialog button listener that closes whichever dialog the button belongs to, using the dialog
 * passed in rather than one held by the activity.
 */
package com.lormevio.accounting.jz;

import android.content.DialogInterface;

/**
 * Dismiss listeners for dialogs
 */

class SetupDialogDismissListener implements DialogInterface.OnClickListener {
    final SetupMoreActivity activity;

    SetupDialogDismissListener(SetupMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
