/*
 * Sends a duration as {"duration":"<value>"} custom content with param 8 under track type 23. The
 * longer constructor adds macros for the touch-down and touch-up coordinates and the pressures.
 */
package com.hihonor.mms.ads.ppskit.base.report.track.bean;

import com.hihonor.adsdk.common.log.AdLog;

import unnamed.LogHelper;

public class SkipPicTrack extends TrackTypedBean {
    public SkipPicTrack(String duration) {
        String customContent = LogHelper.concat("{\"duration\":\"", duration, "\"}");
        this.setTrackParams(8, String.valueOf(0), "", customContent);
    }

    public SkipPicTrack(String duration, String downTouchPointX, String downTouchPointY, String upTouchPointX,
        String upTouchPointY, String pressure,
        String downPressure) {
        // Sets the duration params first, then logs the touch values at debug level and stores
        // each one as a macro entry.
        this(duration);
        AdLog.d("AdTrackSkipPic",
            "downTouchPoint：(%s,%s), upTouchPoint:(%s,%s), pressure:%s, upPressure:%s, downPressure:%s",
            downTouchPointX, downTouchPointY, upTouchPointX, upTouchPointY, pressure, pressure, downPressure);
        macroMap.put("__DOWN_X__", downTouchPointX);
        macroMap.put("__DOWN_Y__", downTouchPointY);
        macroMap.put("__UP_X__", upTouchPointX);
        macroMap.put("__UP_Y__", upTouchPointY);
        macroMap.put("__CLICK_PRESSURE__", pressure);
        // The up-click pressure macro gets the same pressure value as the click pressure macro.
        macroMap.put("__UP_CLICK_PRESSURE__", pressure);
        macroMap.put("__DOWN_CLICK_PRESSURE__", downPressure);
    }

    @Override
    public int getTrackType() {
        return 23;
    }
}
