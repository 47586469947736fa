/*
 * Base for the video report events. It forwards the event id and shared event bean to BaseEvent,
 * then stamps the ad player type onto the record before a subclass adds its own parameters.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.video;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.video.player.VideoPlayerTypes;
import com.hihonor.mms.ads.ppskit.base.bean.VideoReportBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.constants.ReportKeys;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.BaseEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;

public abstract class AbstractVideoReport extends BaseEvent {

    public AbstractVideoReport(String reportEventId, @NonNull AdBaseEventBean baseEventBean,
        VideoReportBean videoReportBean) {
        super(reportEventId, baseEventBean);
        // The player type comes from the bean when one is given. With a null bean the
        // VideoPlayerTypes default is used, so the key is set in both cases.
        if (videoReportBean != null) {
            addParam(ReportKeys.adPlayerTypeKey, String.valueOf(videoReportBean.getPlayerType()));
        } else {
            // No bean available: fall back to the default player type
            addParam(ReportKeys.adPlayerTypeKey, String.valueOf(VideoPlayerTypes.getDefaultType()));
        }
    }
}
