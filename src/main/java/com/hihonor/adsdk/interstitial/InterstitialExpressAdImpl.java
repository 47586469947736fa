/*
 * Builds and sends off the display request for an interstitial ad whose content already arrived
 * from a load. show() first records a show event with fixed parameters, then a scene-tagged event
 * that carries the ad listener. It then serializes the ad info to JSON and tries to compress it,
 * falling back to the plain JSON if compression throws. It packs the result into an intent aimed
 * at an activity class in the kit package, and passes the intent to RouterJumpUtils.
 */
package com.hihonor.adsdk.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.api.BaseTemplateExpressAdImpl;
import com.hihonor.adsdk.base.api.interstitial.InterstitialExpressAd;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.router.ActivityUtils;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.base.router.RouterJumpUtils;
import com.hihonor.adsdk.base.widget.base.BaseAdView;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.json.DataCompressor;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.LogHelper;

/**
 * The type Interstitial ad data.
 */
public class InterstitialExpressAdImpl extends BaseTemplateExpressAdImpl implements InterstitialExpressAd {
    private static final String TAG = "InterstitialExpressAdImpl";
    private static final String KIT_PACKAGE_NAME = "com.hihonor.mms.ads";
    /**
     * Together with KIT_PACKAGE_NAME this names the explicit target component, so the intent does
     * not rely on intent filters.
     */
    private static final String KIT_CLASS_NAME = "com.hihonor.mms.ads.ppskit.interstitial.InterstitialActivity";
    private static final String KEY_INFO_BASE_AD = "info";
    private static final String KEY_INFO_MEDIA_NAME = "mediaName";
    /**
     * Key for the flag that tells whether the "info" extra holds compressed data or plain JSON.
     */
    private static final String KEY_BASE_AD_IS_COMPRESSION = "key_base_ad_is_compression";
    private static final String KEY_WIN_PRICE = "winPrice";

    /**
     * Instantiates a new Interstitial ad data.
     *
     * @param adView    The ad view associated with the InterstitialAd.
     * @param adContent the ad content
     */
    public InterstitialExpressAdImpl(@Nullable BaseAdView adView, @NonNull BaseAdInfo adContent) {
        super(adView, adContent);
    }

    /**
     * The LinkedHashMap keeps "type" before "stage" in the params handed to the tracker.
     */
    private void reportShowEvent(BaseAdInfo baseAdContent) {
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put("type", "3");
        maps.put("stage", "0");
        AdEventTracker.getInstance()
                .eventId("8817000056")
                .setAdInfo(baseAdContent)
                .setParams(maps)
                .build()
                .track();
    }

    @Override
    public void show(Activity activity) {
        reportShowEvent(baseAdInfo);
        AdEventTracker.getInstance()
                .withAdInfo(baseAdInfo)
                .setScene("activity_interstitial")
                .setListener(getAdListener())
                .build()
                .track();
        final Intent intent = new Intent();
        intent.setClassName(KIT_PACKAGE_NAME, KIT_CLASS_NAME);
        Bundle bundle = new Bundle();
        String encodeString = JsonUtils.toJson(baseAdInfo);
        // The flag turns true only after compress returns. If compress throws, it stays false and
        // the uncompressed JSON is sent instead.
        boolean isCompression = false;
        String compressStr = "";
        try {
            compressStr = DataCompressor.compress(encodeString);
            isCompression = true;
        } catch (Exception error) {
            AdLog.logError(TAG, LogHelper.appendMessage(error, LogHelper.newBuilder("compress error: ")));
        }
        bundle.putString(KEY_INFO_MEDIA_NAME, ActivityUtils.getAppName(activity));
        // The flag is written next to the payload so the two always agree about the form of the
        // "info" string.
        bundle.putBoolean(KEY_BASE_AD_IS_COMPRESSION, isCompression);
        bundle.putString(KEY_INFO_BASE_AD, isCompression ? compressStr : encodeString);
        // The winPrice field comes from the superclass and is forwarded as a long extra.
        bundle.putLong(KEY_WIN_PRICE, winPrice);
        intent.putExtras(bundle);
        // The same bundle is passed here as well as being attached to the intent.
        RouterJumpUtils.reportActivityStartFailure(baseAdInfo, activity, intent, bundle);
    }
}
