/*
 * Fetches the SDK's remote init configuration and keeps its media section in memory. loadConfig
 * starts requestConfig only when no media is held or the stored response has expired.
 * requestConfig skips the call while the volatile requesting flag is set. Otherwise it builds an
 * init request from the global config, the cached response and the saved version. Both callbacks
 * clear the flag. On success the media is stored and its appIdWx is merged into the global config.
 * The enable flag and dp method are then pushed onto the tracker's SdkContext.
 */
package com.hihonor.adsdk.base.init;

import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.feature.AdSdkSwitch;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.middleware.callback.InitCallback;
import com.hihonor.adsdk.base.net.resp.InitResp;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.SdkContext;

/**
 * sdk 初始化配置
 */
public class SdkConfigManager {
    private static final String TAG = "SdkConfig";

    private static volatile boolean requesting; // 是否正在请求配置
    private static InitResp.Media media; // 媒体配置

    public static boolean setRequesting(boolean val) {
        return requesting = val;
    }

    public static void requestConfig(String tag) {
        AdLog.debug(TAG, "reqConfig start :" + tag);
        HnAdConfig cfg = HnAds.get().getCfg();
        // Returns without starting a second request while one is pending; only onSuccess and
        // onFailure clear the flag.
        if (requesting) {
            AdLog.warn(TAG, "reqConfig inSdkConfig");
            return;
        }
        requesting = true;
        // The cached response is read before the request so it can be sent with it and reused if
        // the server answers with null.
        InitResp initResp = AdUnitStore.getCachedResp();
        AdEventTracker.getInstance().newInitRequest()
                .setCallback(new InitCallback() {
                    @Override
                    public void onSuccess(InitResp resp) {
                        // The flag is cleared before processing, so an exception in the handling
                        // below does not block later requests.
                        setRequesting(false);
                        try {
                            // A non-null response replaces the media, is persisted and refreshes
                            // the feature switches. A null response re-applies the cached one
                            // instead. If that is also null, setInitResp throws and the catch logs
                            // it.
                            if (resp != null) {
                                setInitResp(resp);
                                AdUnitStore.saveResp(resp);
                                AdSdkSwitch.refresh();
                            } else {
                                setInitResp(initResp);
                            }
                        } catch (Exception e) {
                            AdLog.error(TAG, "saveSdkInfoToMemory error: " + e.getMessage());
                        }
                        AdLog.info(TAG, "InitResp：" + resp);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // Failure only releases the guard; any media already held is kept.
                        setRequesting(false);
                    }
                })
                .setConfig(cfg)
                .setCachedResp(initResp)
                .setVersion(AdUnitStore.getSavedVersion())
                .build()
                .execute();

    }

    /**
     * Rebuilds the global config from the current one with only the appIdWx value replaced; a null
     * or empty id leaves it untouched.
     */
    private static void updateWxAppId(String wxAppId) {
        if (!TextUtils.isEmpty(wxAppId)) {
            HnAds.get().updateConfig(
                    new HnAdConfig.Builder(HnAds.get().getCfg())
                            .setWxOpenAppId(wxAppId)
                            .build());
        }
    }

    public static void setInitResp(InitResp initResp) {
        setMedia(initResp.media);
    }

    //是否有媒体配置
    public static synchronized boolean hasMedia() {
        return media != null;
    }

    /**
     * Null media is ignored, so a response lacking that section never erases the media held
     * before. The method shares its lock with hasMedia.
     */
    private static synchronized void setMedia(InitResp.Media media) {
        if (media == null) {
            AdLog.error(TAG, "setMedia media is null");
            return;
        }
        SdkConfigManager.media = media;
        updateWxAppId(media.appIdWx);
        AdEventTracker.getInstance().runWithContext(context ->
                applyMedia(media, context)
        );
    }

    private static void applyMedia(InitResp.Media media, SdkContext context) {
        context.setMediaEnable(media.enable);
        context.setDpMethod(media.dpMethod);
    }

    /**
     * With media held and an unexpired store, nothing is sent. Before the first stored media, or
     * after expiry, a request starts.
     */
    public static void loadConfig(String tag) {
        if (!hasMedia() || AdUnitStore.isExpired()) {
            requestConfig(tag);
        }
    }
}
