/*
 * Mutable holder for one reward ad's touch data: a validity flag, down and up times, a reward
 * item, a source id, a click area and an int touch type, each read and written through plain
 * getters and setters with no checks.
 */
package com.hihonor.mms.ads.ppskit.reward.opt;

import com.hihonor.mms.ads.ipc.bean.RewardItem;

/**
 * Holds values recorded for a reward ad.
 */
public class TouchRecord {
    /**
     * Starts false, so a record reads as invalid until setTouchValid(true) is called.
     */
    private boolean touchValid;

    /**
     * Both times start at 0 and are stored as given; nothing here checks that upTime is later than
     * downTime.
     */
    private long downTime;

    private long upTime;

    /**
     * Null until setRewardItem is called.
     */
    private RewardItem rewardItem;

    private String sourceId;

    private String clickArea;

    /**
     * Defaults to 0 until set; this class gives no meaning to its values.
     */
    private int touchType;

    // Setter method for reward item object
    public void setRewardItem(RewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    // Setter method for source id
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public long getDownTime() {
        return downTime;
    }

    public long getUpTime() {
        return upTime;
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public String getSourceId() {
        return sourceId;
    }

    public boolean isTouchValid() {
        return touchValid;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public void setTouchValid(boolean touchValid) {
        this.touchValid = touchValid;
    }

    public String getClickArea() {
        return clickArea;
    }

    public int getTouchType() {
        return touchType;
    }

    public void setTouchType(int touchType) {
        this.touchType = touchType;
    }

    public void setClickArea(String clickArea) {
        this.clickArea = clickArea;
    }
}
