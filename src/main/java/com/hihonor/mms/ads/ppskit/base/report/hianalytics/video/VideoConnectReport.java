/*
 * Builds the video connection record with type 3. Besides the fields shared by the video reports,
 * it records the connect time, whether a connection was built, the connect timeout and the first
 * head and body timestamps, plus a trace string when one is present.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.video;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.mms.ads.ppskit.base.api.BaseAd;
import com.hihonor.mms.ads.ppskit.base.bean.VideoReportBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.constants.EventCodes;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.constants.ReportKeys;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig;

public class VideoConnectReport extends AbstractVideoReport {

    public VideoConnectReport(@NonNull BaseAd ad, VideoReportBean videoReportBean, String eventId,
        @NonNull AdBaseEventBean baseEventBean, float connectTime) {
        super(eventId, baseEventBean, videoReportBean);
        params.put(ReportKeys.itemPosKey, String.valueOf(ad.getSequence()));
        params.put(ReportKeys.msgKey, CompressConfig.buildMsg(videoReportBean));
        params.put(ReportKeys.typeKey, String.valueOf(3));
        params.put(ReportKeys.playerSourceKey, String.valueOf(videoReportBean.getPlayerSource()));
        params.put(ReportKeys.playActionKey, String.valueOf(videoReportBean.getPlayAction()));
        // connectTime is sent under play_progress as its float text, so 250.0f becomes "250.0".
        params.put(ReportKeys.playProgressKey, String.valueOf(connectTime));
        // String.valueOf on the boolean yields "true" or "false".
        params.put(ReportKeys.bcKey, String.valueOf(videoReportBean.isBuildConnection()));
        params.put(ReportKeys.ctoutKey, String.valueOf(videoReportBean.getConnectTimeOut()));
        params.put(ReportKeys.frhbtKey, String.valueOf(videoReportBean.getHeadFirstTs()));
        params.put(ReportKeys.frbbtKey, String.valueOf(videoReportBean.getBodyFirstTs()));
        String trace = videoReportBean.getTrace();
        // A null or empty trace leaves the ptrace key out rather than sending an empty value.
        if (!TextUtils.isEmpty(trace)) {
            params.put(ReportKeys.ptraceKey, trace);
        }
    }

    /**
     * This code is fixed and shared by the video reports; the record kind travels in type.
     */
    @Override
    public String getEventId() {
        return EventCodes.eventCode8817000047;
    }

    @Override
    public int getReportType() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
