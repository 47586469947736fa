/*
 * Formats epoch times with a caller-supplied pattern and converts ISO 8601 timestamps into
 * localized date-time text. toCurrentTimeZone reuses one parser per thread from localFormat and
 * parses the input with GMT+08:00 as the formatter's zone. It then renders the instant through
 * DateUtils in the device's zone and locale. If parsing fails, the input string comes back
 * unchanged.
 */
package com.hihonor.android.support.utils.common;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {
    private static final String TAG = "DateTimeUtil";
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own lazily created instance.
     */
    private static ThreadLocal<SimpleDateFormat> localFormat = new ThreadLocal<>();

    private static SimpleDateFormat getSimpleDateFormat() {
        SimpleDateFormat format = localFormat.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            localFormat.set(format);
        }
        return format;
    }

    public static String stampToDate(long timeMillis, String format) {
        // A new formatter on every call, using the default locale and the default time zone.
        SimpleDateFormat format1 = new SimpleDateFormat(format, Locale.getDefault());
        return format1.format(new Date(timeMillis));
    }

    /**
     * convert time from ISO 8601 (GMT+08:00) to the current timezone
     * @param ctx     any context
     * @param dataDate data value which need to be transform
     * @return the formatted date and time, or dataDate if it can't be parsed
     */
    public static String toCurrentTimeZone(Context ctx, String dataDate) {
        SimpleDateFormat df = getSimpleDateFormat();
        // The zone is set on every call because the per-thread formatter is shared by all calls on
        // that thread.
        df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date oldDate = df.parse(dataDate);
            if (oldDate == null) {
                return dataDate;
            }
            // The flags ask for date, year and time, with a numeric date and abbreviated month,
            // and without noon or midnight wording.
            return DateUtils.formatDateTime(ctx, oldDate.getTime(), DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT
                    | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NUMERIC_DATE);
        } catch (ParseException e) {
            Log.e(TAG, "time pares fail. From GMT+08:00 to "
                    + TimeZone.getDefault() + ";" + e.getMessage());
            return dataDate;
        }
    }
}
