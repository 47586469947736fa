/*
 * Builds the video load record with type 0. It carries the ad's sequence as item position, the
 * message from CompressConfig.buildMsg, and the bean's player source and play action on top of the
 * player type set by the base class.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.video;

import androidx.annotation.NonNull;

import com.hihonor.mms.ads.ppskit.base.api.BaseAd;
import com.hihonor.mms.ads.ppskit.base.bean.VideoReportBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.constants.EventCodes;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.constants.ReportKeys;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig;

public class VideoLoadReport extends AbstractVideoReport {

    public VideoLoadReport(@NonNull BaseAd ad, VideoReportBean videoReportBean, String eventId,
        @NonNull AdBaseEventBean baseEventBean) {
        super(eventId, baseEventBean, videoReportBean);
        params.put(ReportKeys.itemPosKey, String.valueOf(ad.getSequence()));
        params.put(ReportKeys.msgKey, CompressConfig.buildMsg(videoReportBean));
        // Type 0 sets load apart from play (1), connect (3) and action (4), which all use the same
        // event code.
        params.put(ReportKeys.typeKey, String.valueOf(0));
        params.put(ReportKeys.playerSourceKey, String.valueOf(videoReportBean.getPlayerSource()));
        params.put(ReportKeys.playActionKey, String.valueOf(videoReportBean.getPlayAction()));
    }

    /**
     * Returns 8817000047 regardless of the eventId handed to the constructor.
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
