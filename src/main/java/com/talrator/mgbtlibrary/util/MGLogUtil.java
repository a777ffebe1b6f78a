package com.talrator.mgbtlibrary.util;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Logging helper over android.util.Log. Messages are printf-style: the arguments are applied to
 * fmt with String.format; with no arguments fmt is logged as it is.
 */
public final class MGLogUtil {

    private static final String TAG = "MGBTLibrary";

    private MGLogUtil() {
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            // A bad pattern still logs the pattern rather than throwing from a log call.
            return fmt;
        }
    }
}
