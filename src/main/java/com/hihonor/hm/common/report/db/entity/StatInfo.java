package com.hihonor.hm.common.report.db.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * One statistic of a day: a value of a stat object (optionally under a dimension) of an event of
 * a service, combined by its method.
 */
public class StatInfo {
    /**
     * How a new value is combined with the stored one.
     */
    public enum StatMethod {
        COUNT, SUM, MAX, MIN, LAST
    }

    public long id;

    public String serviceTag;

    public String eventId;

    public String dateStr;

    @Nullable
    public String dimension;

    public String statObj;

    public StatMethod statMethod;

    public Long statValue = 0L;

    public StatInfo(String serviceTag, String eventId) {
        this.serviceTag = serviceTag;
        this.eventId = eventId;
        this.dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /**
     * A count of one for statObj under dimension.
     */
    @NonNull
    public static StatInfo newCount(String serviceTag, String eventId, @Nullable String dimension, String statObj) {
        StatInfo info = new StatInfo(serviceTag, eventId);
        info.dimension = dimension;
        info.statObj = statObj;
        info.statMethod = StatMethod.COUNT;
        info.statValue = 1L;
        return info;
    }

    public String getDateStr() {
        return dateStr;
    }

    /**
     * Same day, service, event, dimension, object and method: the two are one statistic.
     */
    public boolean isSame(@Nullable StatInfo other) {
        return other != null
                && Objects.equals(dateStr, other.dateStr)
                && Objects.equals(serviceTag, other.serviceTag)
                && Objects.equals(eventId, other.eventId)
                && Objects.equals(dimension, other.dimension)
                && Objects.equals(statObj, other.statObj)
                && statMethod == other.statMethod;
    }
}
