/*
 * Wraps the duration string as {"duration":"<value>"} custom content, with the track params 9, "0"
 * and an empty string, under track type 24.
 */
package com.hihonor.mms.ads.ppskit.base.report.track.bean;

import unnamed.LogHelper;

public class PlayDurationTrack extends TrackTypedBean {
    public PlayDurationTrack(String duration) {
        String customContent = LogHelper.concat("{\"duration\":\"", duration, "\"}");
        this.setTrackParams(9, String.valueOf(0), "", customContent);
    }

    @Override
    public int getTrackType() {
        return 24;
    }
}
