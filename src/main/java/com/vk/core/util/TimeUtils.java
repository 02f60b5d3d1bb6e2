package com.vk.core.util;

import com.vk.core.network.TimeProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The wall clock the app reads, and times as the API gives them: whole seconds since 1970.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The current time in seconds, as the server counts times. */
    public static int currentTime() {
        return (int) (TimeProvider.currentTime() / 1000);
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Date and time, for example "Mar 5, 2025, 7:30 PM". */
    public static String formatDate(int time) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time * 1000L));
    }

    /** The day written out ("5 March"), with the year and the time of day when asked. */
    public static String formatDateFull(int time, boolean withYear, boolean withTime) {
        String pattern = "d MMMM" + (withYear ? " yyyy" : "") + (withTime ? ", HH:mm" : "");
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time * 1000L));
    }
}
