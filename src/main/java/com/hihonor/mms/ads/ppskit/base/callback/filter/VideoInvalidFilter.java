/*
 * Rejects ads that should carry video but whose video is missing, has no URL, or has zero width or
 * height. It returns code 30071 and logs the video details.
 */
package com.hihonor.mms.ads.ppskit.base.callback.filter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.Video;

public class VideoInvalidFilter implements AdFilter {
    private final int sdkType;

    public VideoInvalidFilter(int targetSdkType) {
        this.sdkType = targetSdkType;
        AdLog.info("AdFilteringLog", "AdVideoInvalidFilter sdkType " + targetSdkType);
    }

    /**
     * With sdkType 1, only materialFormat 1 needs the check. Otherwise sub types 11 to 14 need it,
     * and the material format is ignored.
     */
    private boolean needsVideoCheck(BaseAdInfo data) {
        if (sdkType == 1) {
            return data.getMaterialFormat() == 1;
        }
        int subType = data.getSubType();
        return subType == 13
                || subType == 11
                || subType == 12
                || subType == 14;
    }

    @Override
    @Nullable
    public FilterResult filter(@NonNull BaseAdInfo data) {
        if (needsVideoCheck(data)) {
            Video video = data.getVideo();
            // For example, a video with a URL, width 0 and height 720 is rejected; all four
            // conditions must hold to keep the ad.
            if (video == null || TextUtils.isEmpty(video.getVideoUrl())
                    || video.getVideoWidth() == 0 || video.getVideoHeight() == 0) {
                AdLog.info("AdFilteringLog", "AdVideoInvalidFilter video is  " + describeVideo(video));
                return new FilterResult(30071, "AD video is invalid");
            }
        }
        return null;
    }

    /**
     * Accepts null so the log line can still be built when the video is missing.
     */
    private String describeVideo(Video video) {
        if (video == null) {
            return "null";
        }
        return "videoUrl:" + video.getVideoUrl()
                + ",videoWidth:" + video.getVideoWidth()
                + ",videoHeight:" + video.getVideoHeight();
    }
}
