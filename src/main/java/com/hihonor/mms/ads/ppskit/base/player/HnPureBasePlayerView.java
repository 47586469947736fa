/*
 * In pure player mode, when VideoPlayerTypes.isPurePlayer() is true, this view plays through a
 * SimpleExoPlayerAdapter; otherwise each overridden method defers to the superclass. The adapter
 * factory binds each new adapter to the current mVideoUrl. start and replay record the play action
 * on the report bean before driving mPlayerAdapter. setVideoReportBean hands the bean to an
 * adapter that already exists. On detach, the content view's children are cleared.
 */
package com.hihonor.mms.ads.ppskit.base.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.video.PlayerAdapter;
import com.hihonor.adsdk.common.video.PlayerAdapterRegistry;
import com.hihonor.adsdk.common.video.PlayerConfig;
import com.hihonor.adsdk.common.video.type.VideoPlayerTypes;
import com.hihonor.mms.ads.ppskit.base.bean.VideoReportBean;
import com.hihonor.mms.ads.ppskit.base.util.UrlUtils;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.RetrofitServiceFactory;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.util.AnalyticsUtils;

public abstract class HnPureBasePlayerView extends HnBasePlayerView {
    private final PlayerConfig mPlayerConfig = com.hihonor.adsdk.common.config.ConfigManager.INSTANCE.getPlayerConfig();

    public HnPureBasePlayerView(@NonNull Context context) {
        super(context);
    }

    public HnPureBasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HnPureBasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The parent's detach runs first, and the content view may never have been set, so it is
        // checked before it is cleared.
        if (mAdPlayerContentView == null) {
            AdLog.debug(getLogTag(), "onDetachedFromWindow contentView is null");
            return;
        }

        AdLog.debug(getLogTag(),
            "onDetachedFromWindow contentView removeAllViews");

        // Children are dropped on every detach, so anything shown here has to be added again after
        // the view is reattached.
        mAdPlayerContentView.removeAllViews();
    }

    @Override
    public PlayerAdapterRegistry.Factory getAdapterFactory() {
        if (VideoPlayerTypes.isPurePlayer()) {
            // The pure player path creates its own adapter bound to the current video url
            return new PlayerAdapterRegistry.Factory() {
                @NonNull
                @Override
                public PlayerAdapter create(Context context) {
                    SimpleExoPlayerAdapter adapterSimpleExo = new SimpleExoPlayerAdapter(context);
                    // mVideoUrl is read when create runs, not when the factory is built, so the
                    // adapter gets whatever url is set at that moment.
                    adapterSimpleExo.setVideoUrl(mVideoUrl);
                    return adapterSimpleExo;
                }
            };
        } else {
            return super.getAdapterFactory();
        }
    }

    @Override
    public void replay(int playAction) {
        if (VideoPlayerTypes.isPurePlayer()) {
            AdLog.debug(getLogTag(), "replay");
            // A local copy keeps the null check and the replay() call on the same reference.
            PlayerAdapter playerAdapter = mPlayerAdapter;
            if (playerAdapter != null) {
                // With no adapter nothing happens at all, so the play action is not recorded
                // either.
                if (mVideoReportBean != null) {
                    mVideoReportBean.setPlayAction(playAction);
                }
                playerAdapter.replay();
            }
        } else {
            super.replay(playAction);
        }
    }

    @Override
    public void setVideoReportBean(VideoReportBean mVideoReportBean) {
        super.setVideoReportBean(mVideoReportBean);
        if (VideoPlayerTypes.isPurePlayer()) {
            // This runs after the parent call and, unlike start and replay, does not null-check
            // the bean.
            mVideoReportBean.setPlayerType(5);
            PlayerAdapter playerAdapter = mPlayerAdapter;
            // Only an adapter that already exists and is a SimpleExoPlayerAdapter gets the bean;
            // an adapter created later does not get it from this call.
            if (playerAdapter instanceof SimpleExoPlayerAdapter) {
                ((SimpleExoPlayerAdapter) playerAdapter).setReportBean(mVideoReportBean);
            }
        }
    }

    @Override
    public void start(String videoUrl, boolean useCache, int playAction) {
        if (!VideoPlayerTypes.isPurePlayer()) {
            super.start(videoUrl, useCache, playAction);
            return;
        }

        if (mVideoReportBean != null) {
            mVideoReportBean.setPlayAction(playAction);
        }

        // startPlayTime is set only while it is still 0, so later starts keep the first timestamp.
        if (startPlayTime == 0) {
            startPlayTime = SystemClock.elapsedRealtime();
        }

        // The trigger is reported before the adapter check, so it is reported even when playback
        // cannot begin.
        reportTriggerStart(playAction);

        AdLog.debug(getLogTag(),
            "#start#Call player view start method#"
                + "useCache:" + useCache + ", videoUrl = "
                + UrlUtils.formatForLog(videoUrl)
                + ", playAction = " + playAction);

        // Without an adapter no playback starts, and an error event with code 30057 is reported
        // instead.
        if (hasAdapter()) {
            mPlayerAdapter.start(videoUrl);
        } else {
            AdLog.error(getLogTag(), "start,none adapter!!!");
            AdBaseEventBean eventBean = AnalyticsUtils.createBaseEventBean();
            new RetrofitServiceFactory("", eventBean, 30057,
                "start play, but none adapter.").report();
        }
    }
}
