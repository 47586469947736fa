/*
 * Concrete ad loader built by AdLoad.Builder: it stores the request options the builder sets, and
 * loadAd runs the base load and then prepares ExoPlayer. When a result arrives, onAdLoadResult
 * passes it to the listener, supplements the ad data and, for ad types 4 and 5, pre-caches the
 * first ad's video. That video goes either through the ExoPlayer preloader on a background task or
 * through the video cache loader. clientRequestId and adLoadListener are inherited from
 * BaseAdLoad.
 */
package com.hihonor.mms.ads.ppskit.adload;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.adsdk.common.config.SdkConfig;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.adsdk.common.util.CollectionUtil;
import com.hihonor.adsdk.common.video.PlayerConfig;
import com.hihonor.adsdk.common.video.VideoNetManager;
import com.hihonor.adsdk.common.video.cache.VideoManager;
import com.hihonor.adsdk.common.video.exo.manager.ExoPlayerManager;
import com.hihonor.adsdk.common.video.player.VideoPlayerTypes;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.Video;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.base.bean.BaseAdInfoResp;

import unnamed.LogHelper;

/**
 * 广告加载
 */
public final class AdLoadImpl extends BaseAdLoad {
    private static final String TAG = "AdLoadImpl";
    /**
     * 广告类型
     */
    private int adType;
    /**
     * 单条
     */
    private boolean ifOnlyOneAdInfo;
    /**
     * supportPreCache支持预缓存
     */
    private boolean supportPreCache;

    /**
     * 广告类型为4或5时需要预加载视频
     * @return boolean
     */
    private boolean needsPreloadVideo() {
        // Only these two type values trigger video pre-caching in onAdLoadResult; every other type
        // skips it.
        return getAdType() == 4
                || getAdType() == 5;
    }

    /**
     * 只返回单广告 .
     *
     * @param ifOnlyOneAdInfo ifOnly
     */
    public void setIfOnlyOneAdInfo(boolean ifOnlyOneAdInfo) {
        this.ifOnlyOneAdInfo = ifOnlyOneAdInfo;
    }

    /**
     * setSupportPreCache.
     *
     * @param flag flag
     */
    public void setSupportPreCache(boolean flag) {
        this.supportPreCache = flag;
    }


    /**
     * clientRequestId.
     *
     * @param clientRequestId clientRequestId
     */
    public void setClientRequestId(String clientRequestId) {
        this.clientRequestId = clientRequestId;
    }

    /**
     * 是否只加载单广告
     *
     * @return ifOnly
     */
    @Override
    public boolean isOnlyOneAdInfo() {
        return ifOnlyOneAdInfo;
    }

    @Override
    public boolean isSupportPreCache() {
        AdLog.info(TAG, "isSupportPreCache: " + false);
        // Returns the flag set through setSupportPreCache, which is false until set.
        return supportPreCache;
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd() {
        super.loadAd();
        PlayerConfig playConfig = SdkConfig.INSTANCE.getPlayerConfig();
        if (VideoPlayerTypes.isExoPlayerEnabled()) {
            Context cxt = PpsHnAds.get().getContext();
            // Pre-connects to the configured host, falling back to the string resource only when
            // the config host is empty and a context exists; if both are empty, no pre-connect
            // happens.
            if (playConfig.enablePreConnect) {
                String host = playConfig.preConnect_host;
                if (TextUtils.isEmpty(host) && cxt != null) {
                    host = cxt.getString(R.string.preconnect_video_host);
                }
                if (!TextUtils.isEmpty(host)) {
                    VideoNetManager.getInstance().preloadConnection(null, host);
                }
            }
            // Runs whenever ExoPlayer is enabled, whether or not pre-connect is on, and may
            // receive a null context.
            ExoPlayerManager.getInstance().init(cxt);
        }

    }

    /**
     * 设置广告类型
     *
     * @param adType 广告类型
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * 获取广告类型
     *
     * @return 广告类型
     */
    @Override
    public int getAdType() {
        return adType;
    }


    /**
     * 视频预缓存
     *
     * @param adInfo 广告信息
     */
    private void preCacheVideo(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        Video video = adInfo.getVideo();
        if (video == null) {
            return;
        }
        String url = video.getVideoUrl();
        boolean isPreCacheVideo = isPreCacheVideo();
        AdLog.info(TAG, LogHelper.concat("preCacheVideo,isPreCacheVideo:", isPreCacheVideo));
        if (isPreCacheVideo) {
            PlayerConfig playConfig = SdkConfig.INSTANCE.getPlayerConfig();
            // The background ExoPlayer preload needs both ExoPlayer enabled and
            // enableVideoPreload; if either is off, the cache loader's preCache is called directly
            // from the current thread instead.
            if (VideoPlayerTypes.isExoPlayerEnabled() && playConfig.enableVideoPreload) {
                TaskExecutor.execute(() -> preloadVideo(url));
            } else {
                VideoManager.getInstance().getCacheLoader().preCache(PpsHnAds.get().getContext(), url);
            }
        }
    }

    /**
     * 广告结果
     *
     * @param code 状态码
     * @param msg  msg
     * @param baseAdInfoResp 广告结果
     */
    @Override
    public void onAdLoadResult(int code, String msg, BaseAdInfoResp baseAdInfoResp) {
        //返回结果给客户
        if (adLoadListener != null) {
            // The listener is called before supplementAdInfo and pre-caching run; a null listener
            // is skipped.
            adLoadListener.onAdLoaded(code, msg, baseAdInfoResp);
        }
        //进行数据补充
        supplementAdInfo(baseAdInfoResp);
        //视频预缓存
        if (needsPreloadVideo()) {
            // Only the first ad in the list is pre-cached; preCacheVideo returns early when that
            // ad is null or has no video.
            preCacheVideo(CollectionUtil.getFirst(baseAdInfoResp.getList()));
        }

    }

    /**
     * 视频预加载方法
     */
    private static void preloadVideo(String url) {
        // Runs on a TaskExecutor thread when preCacheVideo schedules it.
        ExoPlayerManager.getInstance().getPreloader().preload(url);
    }

}
