/*
 * In pure player mode, this reward player view sizes the video view from the video's own width and
 * height instead of running the parent's texture-view setup. It also logs under its own tag. Its
 * no-argument start plays mVideoUrl with caching on, but only once an adapter exists.
 */
package com.hihonor.mms.ads.ppskit.base.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.video.AdVideoSize;
import com.hihonor.adsdk.common.video.type.VideoPlayerTypes;
import com.hihonor.mms.ads.ipc.bean.Video;

public class HnRewardPlayerViewV2 extends HnRewardPlayerView {

    private static final String LOG_TAG = "HnRewardPlayerViewV2";

    public HnRewardPlayerViewV2(@NonNull Context context) {
        super(context);
    }

    public HnRewardPlayerViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HnRewardPlayerViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void addTextureView() {
        // The pure path needs both a texture view and pure mode; if either is missing, the
        // parent's setup runs instead.
        if (mTextureView != null && VideoPlayerTypes.isPurePlayer()) {
            // Sizing happens only while calSize is null and a video is set; otherwise the call
            // does nothing.
            if (calSize == null) {
                Video video = mVideo;
                if (video != null) {
                    setVideoViewSize(new AdVideoSize(video.getVideoWidth(), mVideo.getVideoHeight()),
                        adaptSizeBaseMode, baseSize);
                }
            }
        } else {
            super.addTextureView();
        }
    }

    @Override
    public void start() {
        AdLog.debug(getLogTag(), "play");
        // Unlike the three-argument start, a missing adapter here returns silently with no error
        // event.
        if (!hasAdapter()) {
            return;
        }
        // This delegates to the two-argument start with useCache set to true.
        start(mVideoUrl, true);
    }
}
