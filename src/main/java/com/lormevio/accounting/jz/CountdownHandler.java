/*
 * Handles countdown tick messages on the handler's thread, lowering the activity's remaining
 * seconds and updating the resend label.
 */
package com.lormevio.accounting.jz;

import android.os.Handler;
import android.os.Message;

import com.lormevio.accounting.R;

/**
 * Handler for update countdown view and count down time.
 */

class CountdownHandler extends Handler {
    final RegisterVerifyCodeActivity activity;

    CountdownHandler(RegisterVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only messages whose what is 10002 are handled; others are ignored.
        switch (msg.what) {
            case 10002:
                activity.countdown--;
                // At zero or below the timer stops and the count is clamped to 0, so the label
                // never shows a negative number; e.g. 1 becomes 0 and the resend text appears.
                if (activity.countdown <= 0) {
                    activity.timer.cancel();
                    activity.countdown = 0;
                    activity.resendText.setText(activity.getString(R.string.reg_send_again));
                } else {
                    activity.resendText.setText(activity.countdown + "s");
                }
                // Called on every tick, whichever branch ran.
                activity.updateResendState();
                break;
            default:
                break;
        }
    }
}
