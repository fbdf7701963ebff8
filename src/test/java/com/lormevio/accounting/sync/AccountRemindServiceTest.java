/*
 * Stores four reminders for u1, runs AccountRemindService and expects one daily repeating alarm
 * for each valid switched-on reminder. It then fires the first alarm's saved intent into
 * AccountRemindReceiver and expects a notification. Robolectric only records started services, so
 * the started intent is taken from the shadow application and passed to onHandleIntent directly.
 */
package com.lormevio.accounting.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountRemindServiceTest {

    @Test
    public void setsAnAlarmPerSwitchedOnReminderThatShowsTheReminder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        User user = Fixtures.user(context, "u1");
        // Each row holds an id, a switch status and a time. Three are switched on, but "broken"
        // has an hour and minute out of range, so only morning and evening should get alarms.
        String[][] reminds = {{"morning", "1", "08:30"}, {"evening", "1", "21:00"}, {"off", "0", "12:00"},
                {"broken", "1", "25:99"}};
        for (String[] row : reminds) {
            AccountRemind remind = new AccountRemind();
            remind.setRemindId(row[0]);
            remind.setUser(user);
            remind.setSwitchStatus(Integer.parseInt(row[1]));
            remind.setRemindTime(row[2]);
            DBHelper.getInstance(context).getAccountRemindDao().create(remind);
        }

        AccountRemindService.start(context);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AccountRemindService service = Robolectric.buildService(AccountRemindService.class, started).create().get();
        service.onHandleIntent(started);

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Only the first alarm's interval is checked: it must repeat every day.
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());

        // The PendingIntent's saved intent is what the alarm would broadcast, so handing it to
        // onReceive plays the alarm firing.
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        new AccountRemindReceiver().onReceive(context, fired);
        NotificationManager notifications = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
