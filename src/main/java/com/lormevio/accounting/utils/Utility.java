/*
 * Static helpers: they resolve request urls against the app's server base, read the install source
 * through PrefUtils, check for any connected network, and write a single preference as a boolean
 * or as a string.
 */
package com.lormevio.accounting.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public final class Utility {

    private static final String SERVER_URL = "https://api.example/";

    private Utility() {
    }

    /** A url without a scheme is a path on the app's server. */
    public static String formatUrl(String url) {
        // Null and absolute urls are returned unchanged.
        if (url == null || url.contains("://")) {
            return url;
        }
        // One leading slash is dropped before joining, so "/user/login" and "user/login" both
        // become SERVER_URL + "user/login".
        return SERVER_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static String getSource(Context context) {
        return PrefUtils.getSource(context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Unlike PrefUtils.isSyncNetworkAvailable, any connected network type counts here.
        return info != null && info.isConnected();
    }

    /** Booleans are kept as booleans, other values as strings (null removes the key). */
    public static void setSpData(Context context, String key, Object value) {
        // Booleans are committed directly; any other value goes through PrefUtils.putString as its
        // string, so the number 5 is stored as "5".
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                    .putBoolean(key, (Boolean) value).commit();
        } else {
            PrefUtils.putString(context, key, value == null ? null : value.toString());
        }
    }
}
