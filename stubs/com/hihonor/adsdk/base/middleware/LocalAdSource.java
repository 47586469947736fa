// Part of the ad SDK stand-in: the local ad source that replaces the ads kit app and its servers.
// Each load is answered from here: placeholder ads (local images, local tracking URLs), a no-fill
// (code 30012) or an error (code 1012 by default, "no network"), as the setting decides: the system
// property hnads.fill ("fill", "nofill" or "error[:code]"), or setUnitMode(...) for one ad unit. How
// many ads come back follows the request: the box style (portal 12, banner 5, drawer 6, carousel 8),
// one for interstitial and rewarded ads, else the slot's ad count. It also keeps the events the SDK
// reports, logs the tracking URLs it hits, plays the interstitial that the ads kit would
// show (impression, then close) and answers the init (config) request.
package com.hihonor.adsdk.base.middleware;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.middleware.callback.AdInfoCallback;
import com.hihonor.adsdk.base.middleware.callback.InitCallback;
import com.hihonor.adsdk.base.net.resp.InitResp;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.AdSlotWrap;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.TrackUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalAdSource {
    private static final String TAG = "LocalAdSource";
    private static final LocalAdSource INSTANCE = new LocalAdSource();
    private static final int IMAGE_COUNT = 3;
    private static final String[] APP_NAMES = {"Star Puzzle", "Fruit Farm", "Space Run", "Word Quest",
            "Tiny Chef", "Road Trip", "Block Town", "Deep Sea", "Sky Racer", "Pet Club", "Gem Mine", "Tower Up"};

    /** What the source answers a load with. */
    public enum Mode { FILL, NO_FILL, ERROR }

    private volatile Mode mode;
    private volatile String errorCode = "1012";
    private final Map<String, Mode> unitModes = new ConcurrentHashMap<>();
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int loadCount;

    private LocalAdSource() {
        String setting = System.getProperty("hnads.fill", "fill");
        if (setting.startsWith("error")) {
            mode = Mode.ERROR;
            int colon = setting.indexOf(':');
            if (colon > 0) {
                errorCode = setting.substring(colon + 1);
            }
        } else if ("nofill".equals(setting)) {
            mode = Mode.NO_FILL;
        } else {
            mode = Mode.FILL;
        }
    }

    public static LocalAdSource get() {
        return INSTANCE;
    }

    public void setUnitMode(String adUnitId, Mode mode) {
        if (mode == null) {
            unitModes.remove(adUnitId);
        } else {
            unitModes.put(adUnitId, mode);
        }
    }

    public int getScrollSpeed() {
        return 1;
    }

    /** Answers one load through the callback, on the calling thread. */
    public void load(AdSlotWrap slot, int adType, String mediaRequestId, AdInfoCallback callback) {
        loadCount++;
        if (callback == null) {
            return;
        }
        String unitId = slot == null ? null : slot.getSlotId();
        if (unitId == null || unitId.isEmpty()) {
            callback.onAdEventReported("101002", "ad unit id is empty");
            return;
        }
        Mode m = unitModes.containsKey(unitId) ? unitModes.get(unitId) : mode;
        AdLog.i(TAG, "load unit=%s adType=%s mode=%s", unitId, adType, m);
        if (m == Mode.NO_FILL) {
            callback.onAdEventReported("30012", "no fill");
            return;
        }
        if (m == Mode.ERROR) {
            callback.onAdEventReported(errorCode, "ad service error " + errorCode);
            return;
        }
        int count = countFor(slot, adType);
        String requestId = UUID.randomUUID().toString();
        List<BaseAdInfo> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(placeholder(unitId, adType, requestId, i, slot.getRenderType()));
        }
        callback.onAdInfoReceived(new BaseAdInfoResp(ads));
    }

    private int countFor(AdSlotWrap slot, int adType) {
        switch (AdSlotWrap.getBoxStyle(slot)) {
            case 1:
                return 12;
            case 2:
                return 5;
            case 3:
                return 6;
            case 4:
                return 8;
            default:
                break;
        }
        if (adType == 4 || adType == 5) {
            return 1;
        }
        return Math.max(1, slot.getAdCount());
    }

    private BaseAdInfo placeholder(String unitId, int adType, String requestId, int index, int renderType) {
        String pkg = packageName();
        int n = loadCount;
        BaseAdInfo info = new BaseAdInfo();
        String adId = unitId + "-" + n + "-" + index;
        info.setAdId(adId);
        info.setAdRequestId(requestId);
        info.setAdUnitId(unitId);
        info.setAdType(adType);
        info.setSubType(renderType == 1 ? 1 : 0);
        // Every other ad promotes an app download (0); the others open a page (1).
        info.setPromotionPurpose(index % 2);
        String name = APP_NAMES[index % APP_NAMES.length];
        info.setAppName(name);
        info.setTitle(name + ": play now");
        info.setAppPackage("com.example.ad" + (index % APP_NAMES.length));
        info.setBrand("Placeholder");
        info.setAppVersion("1.0." + index);
        info.setDeveloperName("Placeholder Studio");
        info.setButtonText(index % 2 == 0 ? "Install" : "Open");
        info.setLogo("android.resource://" + pkg + "/drawable/hnads_placeholder_logo_" + (index % IMAGE_COUNT + 1));
        List<String> images = new ArrayList<>();
        for (int k = 0; k < IMAGE_COUNT; k++) {
            images.add("android.resource://" + pkg + "/drawable/hnads_placeholder_image_" + ((index + k) % IMAGE_COUNT + 1));
        }
        info.setImages(images);
        info.setPermissionsUrl("about:blank");
        info.setPrivacyAgreementUrl("about:blank");
        info.setIntroUrl("about:blank");
        info.setLandingPageUrl("about:blank");
        List<String> commons = new ArrayList<>();
        commons.add("hnads://track/show?ad=" + adId);
        info.setTrackUrl(new TrackUrl(commons));
        return info;
    }

    private String packageName() {
        Context context = HnAds.get().getContext();
        return context == null ? "com.hihonor.quickgame" : context.getPackageName();
    }

    /** Plays the interstitial the ads kit app would show: an impression, then the close. */
    public void showRemote(BaseAdInfo adInfo, String scene, AdListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("scene", scene);
        params.put("ad_id", adInfo == null ? null : adInfo.getAdId());
        record("remote_show", params);
        if (listener == null) {
            return;
        }
        main.post(listener::onAdImpression);
        main.post(listener::onAdClosed);
    }

    /** Answers the init (config) request: the media is enabled, no ad units are preset. */
    public void answerInit(HnAdConfig config, String version, InitCallback callback) {
        if (callback == null) {
            return;
        }
        if (config == null) {
            callback.onFailure("30002", "the SDK is not initialized");
            return;
        }
        InitResp resp = new InitResp();
        resp.media = new InitResp.Media();
        resp.version = "1";
        callback.onSuccess(resp);
    }

    public void record(String eventId, Map<String, String> params) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("event_id", eventId);
        if (params != null) {
            event.putAll(params);
        }
        events.add(event);
        AdLog.d(TAG, "event %s", event);
    }

    public void track(List<String> urls) {
        if (urls != null) {
            AdLog.d(TAG, "tracked %s", urls);
        }
    }

    public List<Map<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
