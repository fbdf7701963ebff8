/*
 * Schedules the bookkeeping reminders. Each start loads every stored reminder on the IntentService
 * worker and emits them one at a time to AccountRemindSubscriber, built on this service.
 * setupRemind turns a reminder's "HH:mm" text into the next matching moment and sets a daily
 * RTC_WAKEUP alarm, or cancels it. The reminder id goes into the alarm intent's data URI, so each
 * reminder has its own PendingIntent.
 */
package com.lormevio.accounting.sync;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.PrefUtils;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/** Gives each switched-on reminder a daily alarm at its time, shown by AccountRemindReceiver. */
public class AccountRemindService extends IntentService {

    /**
     * AccountRemindReceiver ignores broadcasts with any other action.
     */
    static final String ACTION_REMIND = "com.lormevio.accounting.ACCOUNT_REMIND";
    Logger logger = new Logger();

    public AccountRemindService() {
        super("AccountRemindService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, AccountRemindService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DaoProvider.getInstance().getAccountRemindDao().findAll(getApplicationContext())
                .flatMap(new Func1<List<AccountRemind>, Observable<AccountRemind>>() {
                    @Override
                    public Observable<AccountRemind> call(List<AccountRemind> reminds) {
                        // Each reminder is emitted separately; an empty list emits none.
                        return Observable.from(reminds);
                    }
                })
                .subscribe(new AccountRemindSubscriber(this));
    }

    /** A switched-on reminder with a valid "HH:mm" time gets its alarm; any other has it cancelled. */
    public void setupRemind(AccountRemind remind) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // PendingIntents match on action, data and component, not extras. The "remind:<id>" URI
        // therefore keeps one reminder's alarm apart from another's. A null id becomes an empty
        // part, shared by all reminders without an id.
        Intent intent = new Intent(this, AccountRemindReceiver.class).setAction(ACTION_REMIND)
                .setData(Uri.fromParts("remind", remind.getRemindId() == null ? "" : remind.getRemindId(), null));
        // Built even for cancelling, since cancel needs a PendingIntent matching the scheduled
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, pendingFlags());
        long time = nextRemindTime(remind.getRemindTime(), System.currentTimeMillis());
        // Needs both switch status 1 and a parsed time; time is -1 for text that is not a time.
        if (remind.getSwitchStatus() == 1 && time > 0) {
            // Repeats every INTERVAL_DAY (24 h of milliseconds) from the first moment; from API 19
            // repeating alarms may fire inexactly.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
            logger.info("记账提醒已设置：%s %s", remind.getRemindId(), remind.getRemindTime());
        } else {
            // Only a switched-on reminder with a bad time is logged as an error; a switched-off
            // one is just cancelled.
            if (remind.getSwitchStatus() == 1) {
                logger.error("记账提醒时间有误：%s %s", remind.getRemindId(), remind.getRemindTime());
            }
            alarmManager.cancel(pendingIntent);
            // Cancels the PendingIntent itself as well as the alarm.
            pendingIntent.cancel();
        }
    }

    /** FLAG_UPDATE_CURRENT, and FLAG_IMMUTABLE where Android has it. */
    static int pendingFlags() {
        // FLAG_IMMUTABLE exists from API 23 (M); before that, 0 leaves only FLAG_UPDATE_CURRENT.
        return PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /** The next moment at that time of day; -1 when the text is no time. */
    private static long nextRemindTime(String remindTime, long now) {
        // The hour is 0–23 with an optional leading digit, and the minute is 0–59: "7:05", "07:5"
        // and "23:59" pass, while "24:00" and "7.05" give -1.
        if (remindTime == null || !remindTime.trim().matches("([01]?\\d|2[0-3]):[0-5]?\\d")) {
            return -1;
        }
        // Trimmed again so split sees the text the pattern accepted.
        String[] parts = remindTime.trim().split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        PrefUtils.setToDayStart(calendar).set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        // A time already passed, or equal to now, moves to tomorrow. At 21:00, "20:30" gives
        // tomorrow 20:30 and "21:30" gives today 21:30.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
