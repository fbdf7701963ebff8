/*
 * Shows the bookkeeping reminder when an alarm set by AccountRemindService fires. Broadcasts with
 * any other action are ignored. From Android O the channel is created before posting. The
 * notification opens the app's launch activity when there is one. The fixed id 1001 makes each
 * reminder replace the last.
 */
package com.lormevio.accounting.sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lormevio.accounting.R;

public class AccountRemindReceiver extends BroadcastReceiver {

    /**
     * A stable id; creating a channel that already exists keeps the user's settings for it.
     */
    private static final String CHANNEL_ID = "account_remind";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or different action posts nothing.
        if (!AccountRemindService.ACTION_REMIND.equals(intent.getAction())) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From O a notification needs an existing channel to be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.remind_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.remind_title))
                .setContentText(context.getString(R.string.remind_content))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package with no launcher activity gives null, and the notification then has no tap
        // action.
        if (launch != null) {
            // FLAG_UPDATE_CURRENT lets a later reminder refresh the PendingIntent with request
            // code 0.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, AccountRemindService.pendingFlags()));
        }
        // All reminders share id 1001, so a new one replaces any still shown.
        manager.notify(1001, builder.build());
    }
}
