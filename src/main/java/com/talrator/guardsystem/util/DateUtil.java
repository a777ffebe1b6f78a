/*
 * Formats dates for display, building a new SimpleDateFormat on each call so no instance is shared
 * between callers.
 */
package com.talrator.guardsystem.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * e.g. "2019-01-01 23:21:12", in the device's time zone.
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
