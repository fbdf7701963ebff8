package com.lormevio.accounting.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The app's log. Despite its name, callers hold one as helper, calculator or logger and write
 * debug, info and error lines through it; every line goes to android.util.Log under one tag.
 * A message with arguments is a String.format pattern, e.g. info("cost %dms", 12) logs "cost 12ms".
 */
public class ChargeCalculator {

    /**
     * The tag of every line this log writes.
     */
    public static final String TAG = "Accounting";

    public ChargeCalculator() {
    }

    /**
     * Logs a debug line; args, when given, fill the pattern in msg.
     */
    public void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    /**
     * Logs an info line; args, when given, fill the pattern in msg.
     */
    public void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    /**
     * Logs an error line with the throwable's stack trace.
     */
    public void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    /**
     * Logs an error line; args, when given, fill the pattern in msg.
     */
    public void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * Reports a message meant for the user. No context comes with the call, so it is written to
     * the log at warning level, where it stands out from the debug and info lines.
     */
    public void showMessage(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * Fills the pattern with args. Without args the message is kept as is, so a plain '%' in it
     * does no harm; a pattern that does not fit its args is logged with the args appended.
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
