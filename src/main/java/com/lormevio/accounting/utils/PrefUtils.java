/*
 * Static helpers used around the app. They set a calendar to the start of its day, convert dp to
 * pixels, and load drawables by resource name with an optional tint. They also read and write
 * strings in the default shared preferences, hash UTF-8 text through FileUtils.md5, read the
 * install channel, check the network and test phone-number format. No method keeps state between
 * calls, and the preference helpers resolve the preferences from the application context of
 * whatever context they get.
 */
package com.lormevio.accounting.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Calendar;

/**
 * Final with a private constructor, so it is only used through its static methods.
 */
public final class PrefUtils {

    private PrefUtils() {
    }

    /** Sets the calendar to 00:00:00.000 of its own day and returns it. */
    public static Calendar setToDayStart(Calendar calendar) {
        // The calendar passed in is changed in place, and callers holding it see the change. Date
        // and time zone stay as they were, so 14:35:12.250 becomes 00:00:00.000 of that same day
        // in the calendar's zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for non-negative values. At density 1.5,
        // 10 dp gives 15.0 + 0.5 = 15.5, cast to 15, and 3 dp gives 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Tinted in a drawable of its own unless color has no alpha; unknown names give ic_other if custom. */
    public static Drawable loadIconDrawable(Context context, String name, boolean custom, int color) {
        Drawable drawable = loadImageDrawable(context, name);
        // The ic_other fallback applies only to custom icons; a built-in name with no drawable
        // returns null.
        if (drawable == null && custom) {
            drawable = loadImageDrawable(context, "ic_other");
        }
        // A color with alpha 0, such as 0, means no tint, and the resource keeps its own colors.
        if (drawable != null && Color.alpha(color) != 0) {
            // mutate() gives this drawable its own state, so the color filter does not carry over
            // to other drawables loaded from the same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public static Drawable loadImageDrawable(Context context, String name) {
        // A null context, or a null or empty name, returns null without a resource lookup.
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        // getIdentifier returns 0 when the package has no drawable of that name, and that becomes
        // null instead of a getDrawable call with id 0.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key has never been stored or was removed.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(key, null);
    }

    /** A null value removes the key. */
    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously, so the value is on disk once the method returns.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit();
        (value == null ? editor.remove(key) : editor.putString(key, value)).commit();
    }

    public static String digest(String input, boolean upperCase) {
        // Hashing the UTF-8 bytes makes the result independent of the platform's default charset;
        // upperCase only chooses the letter case FileUtils.md5 produces.
        return FileUtils.md5(input.getBytes(Charset.forName("UTF-8")), upperCase);
    }

    /** The manifest's UMENG_CHANNEL meta-data, else the package name. */
    public static String getSource(Context context) {
        // A missing package, missing meta-data or an empty channel all fall through to the package
        // name. The NameNotFoundException is swallowed for that reason.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            // toString() is used because a meta-data value can come back as a non-String object,
            // for example a number.
            if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return context.getPackageName();
    }

    public static boolean isSyncNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only for a connected Wi-Fi network. Mobile data, no active network or a missing
        // ConnectivityManager all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether name is a phone number, as accounts are named. */
    public static boolean isValidAccountName(String name) {
        // matches() needs the whole string to fit: an optional leading +, then 6 to 15 digits.
        // "+123456" passes; "12345" (five digits) and "138-0000" fail.
        return name != null && name.matches("\\+?\\d{6,15}");
    }
}
