package com.lormevio.accounting.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The app's log, despite its name: every line goes to android.util.Log under TAG. A message with
 * args is a String.format pattern; without args it is logged as is.
 */
public class ChargeCalculator {

    private static final String TAG = "Accounting";

    public void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * A message meant for the user; with no context at hand it is logged as a warning.
     */
    public void showMessage(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * A pattern that does not fit its args is logged with the args appended.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) {
            msg = "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg + " " + Arrays.toString(args);
        }
    }
}
