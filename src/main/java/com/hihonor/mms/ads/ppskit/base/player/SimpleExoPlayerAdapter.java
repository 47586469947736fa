/*
 * Wraps the base video player adapter so that playback commands are posted to TaskExecutor instead
 * of running on the caller's thread, and collects playback metrics into a VideoReportBean. The
 * constructor registers a network timing callback with the shared VideoNetManager. That callback
 * writes connection and first-byte delays into whichever bean reportBean holds when each event
 * arrives. setSource records into the same bean whether a new source matches the player's current
 * URL.
 */
package com.hihonor.mms.ads.ppskit.base.player;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.TaskExecutor;
import com.hihonor.adsdk.common.video.AdVideoPlayer;
import com.hihonor.adsdk.common.video.PlayerAdapterV2;
import com.hihonor.adsdk.common.video.VideoNetManager;
import com.hihonor.adsdk.common.video.VideoNetTimingCallback;
import com.hihonor.adsdk.common.video.exo.player.ExoAdVideoPlayer;
import com.hihonor.mms.ads.ppskit.base.bean.VideoReportBean;

/**
 * 简单的Exo适配器，根据需要重写
 */
public class SimpleExoPlayerAdapter extends PlayerAdapterV2 {

    private static final String TAG = "SimpleExoPlayerAdapter";

    /**
     * 上报辅助
     */
    public final VideoReportHelper helper = new VideoReportHelper();

    /**
     * Each callback reads the reportBean field at call time, so after setReportBean swaps the
     * bean, later timings land in the new one.
     */
    private VideoNetTimingCallback timingCallback = new VideoNetTimingCallback() {
        @Override
        public void onConnectionAcquired() {
            AdLog.i(TAG, "shakeHandSuccess");
            reportBean.setBuildConnection(true);
        }

        @Override
        public void onConnectDelay(long duration) {
            AdLog.i(TAG, "onConnectTimeOut " + duration);
            reportBean.setConnectTimeOut(duration);
        }

        @Override
        public void onBodyFirstReadDelay(long duration) {
            AdLog.i(TAG, "bodyFirstReadTimeOut " + duration);
            reportBean.setBodyFirstTs(duration);
        }

        @Override
        public void onResponseHeadersDelay(long duration) {
            AdLog.i(TAG, "headFirstByteTimeOut " + duration);
            reportBean.setHeadFirstTs(duration);
        }

        @Override
        public String getRequestUrl() {
            // getPlayer and getMediaPlayer both return adPlayer, so the URL comes from the same
            // player that was null-checked; before a player exists an empty string is returned.
            AdVideoPlayer player = getPlayer(SimpleExoPlayerAdapter.this);
            if (player != null) {
                AdVideoPlayer mediaPlayer = getMediaPlayer(SimpleExoPlayerAdapter.this);
                return mediaPlayer.getUrl();
            }
            return "";
        }
    };

    /**
     * 视频播放信息
     */
    public VideoReportBean reportBean = new VideoReportBean();

    public SimpleExoPlayerAdapter(Context context) {
        super(context);
        // Registration happens in every constructor call, so each adapter instance adds its own
        // listener to the singleton manager.
        VideoNetManager.getInstance().addListener(timingCallback);
    }
    
    public static AdVideoPlayer getPlayer(SimpleExoPlayerAdapter simpleExoPlayerAdapter) {
        return simpleExoPlayerAdapter.adPlayer;
    }
    
    public static AdVideoPlayer getMediaPlayer(SimpleExoPlayerAdapter simpleExoPlayerAdapter) {
        return simpleExoPlayerAdapter.adPlayer;
    }
    
    private void doPausePlayback() {
        super.pause();
    }
    
    private void doStop() {
        super.stop();
    }
    
    private void doRelease() {
        super.replay();
    }
    
    private void doPause() {
        super.resume();
    }

    @Override
    public void setSource(String source) {
        super.setSource(source);
    
        // A null or empty source still reaches the superclass but leaves the bean's recorded
        // source unchanged.
        if (TextUtils.isEmpty(source)) {
            return;
        }
    
        // The comparison runs after super.setSource has been called; a source equal to the
        // player's URL is recorded as "3", and any other non-empty source as "1".
        if (source.equals(adPlayer.getUrl())) {
            reportBean.setSource(String.valueOf(3));
        } else {
            reportBean.setSource(String.valueOf(1));
        }
    }

    /**
     * 获取播放跟踪
     */
    @Override
    public String getPlayTrace() {
        try {
            // If adPlayer is null or not an ExoAdVideoPlayer, the cast or the call throws; the
            // exception is logged and the superclass trace is returned instead.
            ExoAdVideoPlayer exoAdVideoPlayer = (ExoAdVideoPlayer) adPlayer;
            return exoAdVideoPlayer.getPlayTrace();
        } catch (Exception e) {
            AdLog.e(TAG, "getPlayTrace error" + e.getMessage());
        }
        return super.getPlayTrace();
    }

    @Override
    public void pause() {
        // The caller returns at once, and the superclass pause runs later through TaskExecutor;
        // stop, replay, resume, seek and mute below are dispatched the same way.
        TaskExecutor.execute(() -> doPausePlayback());
    }

    @Override
    public void stop() {
        TaskExecutor.execute(() -> doStop());
    }

    @Override
    public void replay() {
        // The replay is counted on the caller's thread before the playback work is posted.
        helper.onReplay();
        TaskExecutor.execute(() -> doRelease());
    }

    @Override
    public void resume() {
        TaskExecutor.execute(() -> doPause());
    }

    @Override
    public void seek(long msec) {
        TaskExecutor.execute(() -> doSeekTo(msec));
    }

    @Override
    public void setMuted(boolean muted) {
        TaskExecutor.execute(() -> doSetMuted(muted));
    }

    private void doSeekTo(long msec) {
        super.seek(msec);
        
    }
    
    public void setReportBean(VideoReportBean videoReportBean) {
        // A null argument is ignored, which keeps the current bean in place.
        if (videoReportBean != null) {
            this.reportBean = videoReportBean;
        }
    }
    
    private void doSetMuted(boolean muted) {
        super.setMuted(muted);
        
    }
}
