/*
 * Sets up a POST report. The body is either built from a list of event infos through
 * CompressConfig or taken as a ready string. The track type is 41 and the report resource is 2.
 */
package com.hihonor.mms.ads.ppskit.base.report.track.bean;

import androidx.annotation.NonNull;

import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig;

import java.util.List;

/**
 * post Body方式上报
 */
public class PostTrack extends TrackBaseBean {
    public PostTrack(@NonNull List<EventInfo> eventInfos) {
        macroMap.put("__REQ_BODY__", CompressConfig.toRequestBody(eventInfos));
        macroMap.put("__TRACK_METHOD__", "POST");
    }

    public PostTrack(String postBody) {
        macroMap.put("__REQ_BODY__", postBody);
        macroMap.put("__TRACK_METHOD__", "POST");
    }

    @Override
    public int getTrackType() {
        return 41;
    }

    @Override
    public int getReportResource() {
        return 2;
    }
}
