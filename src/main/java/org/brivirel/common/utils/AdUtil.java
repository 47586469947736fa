/*
 * Initializes the ad SDK once per process and routes its events into the app. init builds the SDK
 * config from environment keys and then sets the shared initialized flag, which is set even when
 * SDK init threw. Reward callbacks from the SDK are passed on to the registered
 * RewardPointListeners. setupStartOptions works out which package launched the game from the
 * launch bundle and reports it to the SDK. It reports at once on an I/O thread if init has already
 * run, or through a one-shot callback on the flag otherwise. getAdContext builds the JSON context
 * string from the package name and experiment IDs.
 */
package org.brivirel.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.HnCustomController;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.GsonUtils;
import com.hihonor.gameengine.common.utils.SkitAppUtil;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.pkiauth.pki.response.ExItemReportInfoBean;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.statistics.StatisticsHelper;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

public class AdUtil {
    public static final String ADS_UNION_QUICK_GAME = "ads-union-quick-game";
    private static final String TAG = "AdUtil";
    private static final String KEY_MEDIA_LMT = "mediaLmt";
    private static final String KEY_CP_PACKAGE_NAME = "cpPackageName";
    private static final String KEY_EXP_IDS = "expIds";
    private static final String KEY_TRACK_EXT = "trackExt";
    private static final String KEY_EXT = "ext";
    /**
     * Observable so that setupStartOptions can wait for init. This class only ever sets it to
     * true.
     */
    private static final ObservableBoolean initialized = new ObservableBoolean(false);
    /**
     * Copy-on-write, so dispatch iterates over a snapshot while listeners are added or removed
     * from other threads.
     */
    private static final List<RewardPointListener> rewardPointListeners = new CopyOnWriteArrayList<>();

    public static ObservableBoolean getInitializedObservable() {
        return initialized;
    }

    /**
     * Called from the SDK reward listener. Passes the same bundle to each non-null listener in
     * registration order.
     */
    private static void dispatchAdReward(Bundle bundle) {
        List<RewardPointListener> list = rewardPointListeners;
        if (list.isEmpty()) {
            return;
        }
        Iterator<RewardPointListener> it = list.iterator();
        while (it.hasNext()) {
            RewardPointListener next = it.next();
            if (next != null) {
                next.onAdReward(bundle);
            }
        }
    }

    public static String getAdContext() {
        // Outside the production environment, a fixed demo package name is reported instead of the
        // running game's.
        String packageName = EnvironmentUtil.isPrdEnvironment() ? GameRuntime.getInstance().getPackageName() : "com.dorbebex.portrait.demo.minigame";
        String adContext = "";
        try {
            JSONObject adContextJson = new JSONObject();
            adContextJson.put("cpPackageName", packageName);
            String expIds = getExpIds();
            // The ext block is added only when there are experiment IDs. For example, expIds "a"
            // gives {"cpPackageName":pkg,"ext":{"trackExt":{"expIds":"a"}}}.
            if (!TextUtils.isEmpty(expIds)) {
                JSONObject trackExt = new JSONObject();
                trackExt.put(KEY_EXP_IDS, expIds);
                JSONObject ext = new JSONObject();
                ext.put(KEY_TRACK_EXT, trackExt);
                adContextJson.put(KEY_EXT, ext);
            }
            adContext = adContextJson.toString();
        } catch (JSONException e) {
            LogHelper.logException(e, LogHelper.newStringBuilder("getAdContext: "), TAG);
        }
        LogHelper.logJoined("getAdContext: adContext=", adContext, TAG);
        return adContext;
    }

    /**
     * Parses the stored report-info JSON into a bean and returns its expId. Returns an empty
     * string when the stored string is empty, when parsing yields no bean, or when the bean has no
     * expId.
     */
    public static String getExpIds() {
        if (!TextUtils.isEmpty(ExItemReportInfoConfig.INSTANCE.getGetExItemReportInfo())) {
            ExItemReportInfoBean exItemReportInfoBean = GsonUtils.gsonToBeanSafe(ExItemReportInfoConfig.INSTANCE.getGetExItemReportInfo(), ExItemReportInfoBean.class);
            if (exItemReportInfoBean != null && !TextUtils.isEmpty(exItemReportInfoBean.getExpId())) {
                return exItemReportInfoBean.getExpId();
            }
        }
        return "";
    }

    public static void init(final Context context, final String pkg) {
        HLog.info(TAG, "init: start");
        ObservableBoolean observableBoolean = initialized;
        // Later calls return here, so the keys and package from the first call remain in effect.
        if (observableBoolean.get()) {
            HLog.warn(TAG, "init: already init");
            return;
        }
        // Decryption runs on every build, and in non-release builds its result is then replaced by
        // the raw configured key.
        String engineAdAppKey = SkitAppUtil.decrypt(context, EnvironmentUtil.getEngineAdAppKey(context));
        // Non-release builds use the key as configured, release builds the decrypted one.
        if (!EnvironmentUtil.isReleaseBuildType()) {
            engineAdAppKey = EnvironmentUtil.getEngineAdAppKey(context);
        }
        HLog.debug(TAG, "init: setCpPackageName: " + pkg);
        HnAdConfig.Builder adConfigBuilder = new HnAdConfig.Builder().setAppId(EnvironmentUtil.getEngineAdAppId(context)).setAppKey(engineAdAppKey).setSupportMultiProcess(true).setCustomController(new HnCustomController() {
            @Override
            public boolean isCanGetAllPackages() {
                return false;
            }
        }).setRewardListener(bundle -> {
            dispatchAdReward(bundle);
        });
        if (EnvironmentUtil.isDebugBuildType()) {
            adConfigBuilder.setDebug(true);
        } else {
            adConfigBuilder.setDebug(false);
        }
        // An empty pkg leaves the CP package name unset in the config.
        if (!TextUtils.isEmpty(pkg)) {
            adConfigBuilder.setCpPackageName(pkg);
        }
        try {
            // Init failures of any kind are recorded with status "-1" instead of being thrown, and
            // the flag below is still set.
            HnAds.get().init(context, adConfigBuilder.build());
            AppStatisticsManager.getDefault().recordInitAdSdk("0");
        } catch (Throwable e) {
            HLog.err(TAG, "init: failed", e);
            AppStatisticsManager.getDefault().recordInitAdSdk("-1");
        }
        // Changing the flag to true notifies the callbacks that setupStartOptions added while init
        // was pending.
        observableBoolean.set(true);
        HLog.info(TAG, "init: end");
    }

    public static boolean isInit() {
        return initialized.get();
    }

    /**
     * Null and already-registered listeners are ignored, so a listener appears in the list only
     * once and gets one call per dispatch.
     */
    public static void registerRewardPointListener(RewardPointListener rewardPointListener) {
        if (rewardPointListener != null) {
            List<RewardPointListener> list = rewardPointListeners;
            if (list.contains(rewardPointListener)) {
                return;
            }
            list.add(rewardPointListener);
        }
    }

    /**
     * Reads EXTRA_SOURCE, a JSON string whose "extra" field is itself a JSON string holding
     * originalUrl. Without a non-empty originalUrl, nothing is reported or stored.
     */
    public static void setupStartOptions(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String sourceJsonStr = bundle.getString("EXTRA_SOURCE");
        HLog.debug(TAG, "setupStartOptions: sourceJsonStr=" + sourceJsonStr);
        if (TextUtils.isEmpty(sourceJsonStr)) {
            return;
        }
        try {
            JSONObject sourceJson = new JSONObject(sourceJsonStr);
            String extra = sourceJson.optString("extra");
            // If extra is empty, new JSONObject throws JSONException, which the catch below logs.
            String originalUrl = new JSONObject(extra).optString("originalUrl");
            if (TextUtils.isEmpty(originalUrl)) {
                return;
            }
            JSONObject queryParams = new JSONObject();
            Uri uri = Uri.parse(originalUrl);
            // getQueryParameterNames throws UnsupportedOperationException on an opaque URI such as
            // a mailto: one, which is why that exception is caught below.
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            for (String name : queryParameterNames) {
                String queryParameter = uri.getQueryParameter(name);
                // Parameters with an empty name or value are skipped. For a repeated name,
                // getQueryParameter gives the first value.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(queryParameter)) {
                    queryParams.put(name, queryParameter);
                }
            }
            // Source package priority: the CP package from the statistics source info, then the
            // packageName of a __SRC__ query parameter whose type is ads-union-quick-game, then
            // this packageName field. For example, with no source info and
            // __SRC__={"packageName":"p","type":"ads-union-quick-game"}, the result is p.
            String packageName = sourceJson.optString("packageName");
            SourceInfo sourceInfo = StatisticsHelper.getSourceInfo();
            String srcCpPackageName = sourceInfo != null ? sourceInfo.getSrcCpPackageName() : null;
            if (!TextUtils.isEmpty(srcCpPackageName)) {
                HLog.debug(TAG, "setupStartOptions getSrcCpPackageName = " + srcCpPackageName);
                packageName = srcCpPackageName;
            } else {
                String srcJsonStr = queryParams.optString("__SRC__");
                if (!TextUtils.isEmpty(srcJsonStr)) {
                    JSONObject srcJson = new JSONObject(srcJsonStr);
                    String srcPackageName = srcJson.optString("packageName");
                    String srcType = srcJson.optString("type");
                    if (!TextUtils.isEmpty(srcPackageName) && ADS_UNION_QUICK_GAME.equals(srcType)) {
                        HLog.debug(TAG, "setupStartOptions __SRC__ packageName = " + srcPackageName);
                        packageName = srcPackageName;
                    }
                }
            }
            final String visitSourcePackageName = GameRuntime.getInstance().getVisitSourcePackageName();
            // Reports only when no visit source is stored or it differs from this package, so a
            // second launch from the same package reports nothing. An empty package is still
            // reported when none is stored, but it is not stored below.
            if (TextUtils.isEmpty(visitSourcePackageName) || (!TextUtils.isEmpty(visitSourcePackageName) && !visitSourcePackageName.equals(packageName))) {
                final String sourcePackageName = packageName;
                if (initialized.get()) {
                    // startSource runs on the I/O executor, off the calling thread.
                    Executors.io().execute(() -> {
                        HLog.info(TAG, "setVisitSource 1: " + sourcePackageName);
                        HnAds.get().getAdManager().startSource(sourcePackageName);
                        HLog.info(TAG, "setVisitSource-1-end: " + sourcePackageName);
                    });
                } else {
                    // Defer reporting the visit source until the ad SDK has been initialized.
                    getInitializedObservable().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(Observable observable, int propertyId) {
                            // The callback fires on any change to the flag. It acts only once the
                            // flag is true and then removes itself, so the source is reported
                            // once.
                            if (AdUtil.getInitializedObservable().get()) {
                                Executors.io().execute(() -> {
                                    HLog.info(AdUtil.TAG, "setVisitSource 2: " + sourcePackageName);
                                    HnAds.get().getAdManager().startSource(sourcePackageName);
                                    HLog.info(AdUtil.TAG, "setVisitSource-2-end: " + sourcePackageName);
                                });
                                AdUtil.getInitializedObservable().removeOnPropertyChangedCallback(this);
                            }
                        }
                    });
                }
            }
            // Only a non-empty package is remembered, and the comparison above uses it on the next
            // launch.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            GameRuntime.getInstance().setVisitSourcePackageName(packageName);
        } catch (JSONException | UnsupportedOperationException e) {
            HLog.err(TAG, "setupStartOptions: occurs exception", e);
        }
    }

    public static void unregisterRewardPointListener(RewardPointListener rewardPointListener) {
        if (rewardPointListener != null) {
            rewardPointListeners.remove(rewardPointListener);
        }
    }
}
