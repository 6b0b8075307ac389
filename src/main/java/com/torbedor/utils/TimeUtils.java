/*
 * Formats millisecond timestamps as date strings in the default locale and time zone, turns
 * durations into Chinese minute, hour or day labels, and compares two timestamps by calendar day.
 */
package com.torbedor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getDateLongStr(long time) {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static String getDateStrYYMMDD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 时长文字：不足一小时按分钟（至少 1 分钟），不足一天按小时，否则按天
     */
    public static String getTimeSpanString(long ms) {
        // Each step truncates: 59,999 ms gives 0 minutes, shown as 1 by the max; 90 minutes gives
        // 1 hour; 47 hours gives 1 day. Negative input also shows 1 minute.
        long minutes = ms / 60000L;
        if (minutes < 60) {
            return Math.max(1, minutes) + "分钟";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时";
        }
        return (hours / 24) + "天";
    }

    public static boolean isSameDate(long time1, long time2) {
        // Year plus day-of-year are read in the default time zone, so the same pair of instants
        // can be one day in one zone and two in another.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
