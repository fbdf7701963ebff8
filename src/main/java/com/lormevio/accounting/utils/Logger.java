package com.lormevio.accounting.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lormevio.accounting.jz.JZApp;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The app's log: every line goes to android.util.Log under TAG. A message with
 * args is a String.format pattern; without args it is logged as is. showMessage also tells the user.
 */
public class Logger {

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
     * A message meant for the user: logged as a warning and shown as a short Toast on the main thread.
     */
    public void showMessage(final String msg) {
        Log.w(TAG, msg);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(JZApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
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
