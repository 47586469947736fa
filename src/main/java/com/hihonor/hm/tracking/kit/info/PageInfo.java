/*
 * Mutable record of an activity name and its first creation time; the setters return this, so both
 * values can be set in one chained expression.
 */
package com.hihonor.hm.tracking.kit.info;

public class PageInfo {

    private long firstCreateTime;

    private String activityName;

    public String getActivityName() {
        return activityName;
    }

    public long getFirstCreateTime() {
        return firstCreateTime;
    }

    public PageInfo setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public PageInfo setFirstCreateTime(long firstCreateTime) {
        this.firstCreateTime = firstCreateTime;
        return this;
    }
}
