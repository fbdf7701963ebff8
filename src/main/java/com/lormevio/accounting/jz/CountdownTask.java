package com.lormevio.accounting.jz;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;

import java.util.TimerTask;

/**
 * Task for update countdown view for verify code resend action
 */

class CountdownTask extends TimerTask {
    final RegisterVerifyCodeActivity activity;

    CountdownTask(RegisterVerifyCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the Timer thread, so the UI change goes to the handler as message 10002. A partial
     * wake lock is held only while posting and is released in finally.
     */
    @Override
    public void run() {
        PowerManager.WakeLock wl = null;
        try {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RegisterConfirmActivity");
            wl.acquire();
            // Tell the handler to update the countdown
            Message msg = activity.handler.obtainMessage(10002);
            activity.handler.sendMessage(msg);
        } finally {
            // Release the WakeLock
            if (wl != null) {
                wl.release();
            }
        }
    }
}
