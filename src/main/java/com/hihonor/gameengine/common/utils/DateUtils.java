package com.hihonor.gameengine.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as text, and checks by natural (calendar) days in the device's time zone.
 */
public final class DateUtils {
    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    public static String getFormatTime(long time) {
        return new SimpleDateFormat(FORMAT_TIME, Locale.ROOT).format(new Date(time));
    }

    public static boolean isToday(long time) {
        return naturalDaysBetween(time, System.currentTimeMillis()) == 0;
    }

    /**
     * Whether at least periodDays calendar days have begun since the day of startTime: with
     * periodDays 1, a time of yesterday 23:59 is over today at 00:00.
     */
    public static boolean isOverPeriodDaysNaturalDays(long startTime, int periodDays) {
        return naturalDaysBetween(startTime, System.currentTimeMillis()) >= periodDays;
    }

    private static long naturalDaysBetween(long from, long to) {
        return (startOfDay(to) - startOfDay(from) + DAY_MS / 2) / DAY_MS;
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
