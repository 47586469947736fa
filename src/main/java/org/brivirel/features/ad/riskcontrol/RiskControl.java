/*
 * Watches ad lifecycle callbacks and taps in game activities, keeps a record of each live ad and
 * of recent clicks, and sends risk events (exposure, click, back, and self-recognition hits) with
 * device and window details to a statistics service. Public `on*` methods run on the caller's
 * thread, check that risk control is enabled, and then queue work on one background thread. That
 * thread alone reads and writes the ad list, the click history, `pendingClick` and `lastAdClick`.
 * Any view geometry is read by posting to the main thread and blocking until it returns. Each
 * exposure runs three rules in order (ad cover, show soon after a click, repeated clicks), and at
 * most one of them reports.
 */
package org.brivirel.features.ad.riskcontrol;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.gameengine.utils.AppStaticHelper;
import com.hihonor.pkiauth.pki.response.appconfig.SystemGlobalConfigVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.brivirel.features.ad.impl.AdInstance;
import org.brivirel.features.ad.impl.EngineAdType;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.GameRuntime;
import org.brivirel.gamecenter.report.utils.HonorDeviceUtils;
import org.brivirel.installapp.AppConfigHelper;
import org.brivirel.log.HLog;
import org.brivirel.runtime.Runtime;
import org.brivirel.statistics.StatisticsHelper;

import unnamed.AdInstanceInfo;
import unnamed.ClickEvent;
import unnamed.TouchPoint;

public class RiskControl {
  private static final String TAG = "RiskControl";

  /**
   * Process-wide instance; the private constructor means every caller shares the same ad list and
   * click history.
   */
  public static final RiskControl INST = new RiskControl();

  /**
   * One worker thread runs queued tasks in the order they were submitted, so a task queued after
   * another always sees that task's changes to the ad list and click history.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * One entry per live ad, matched by `AdInstance` identity (`==`); entries are added on
   * impression and removed on close or when their activity is destroyed.
   */
  private final LinkedList<AdInstanceInfo> adInstances = new LinkedList<>();
  /**
   * Recent taps in the game activity, oldest first, used by the repeated-click rule; trimmed by
   * both `recordRepeatClick` and `checkRepeatClick`.
   */
  private final LinkedList<ClickEvent> clickEvents = new LinkedList<>();
  /**
   * Last ACTION_DOWN, written on the touch thread and paired with the next ACTION_UP to build a
   * click.
   */
  private TouchPoint lastTouchDown;

  /**
   * Most recent tap from any activity; `reportClick` reads it as the tap that caused the ad click.
   */
  private ClickEvent pendingClick = null;

  /**
   * Click that preceded the last reported ad click; the multi-show rule flags an exposure that
   * comes soon after it. It stays null until an ad click is reported, and it can be set back to
   * null.
   */
  @Nullable private ClickEvent lastAdClick = null;

  private RiskControl() {}

  /**
   * Only full-screen ad types send APP_BACK on close, because they cover the window the user
   * returns to. The entry is removed in every case, so a second close finds nothing to report.
   */
  private void reportBackAfterClose(AdInstance adInstance) {
    AdInstanceInfo adInstanceInfo =
        adInstances.stream().filter(m -> m.adInstance == adInstance).findFirst().orElse(null);

    if (adInstanceInfo == null) {
      return;
    }

    if (isFullScreenAd(adInstanceInfo)) {
      HashMap<String, String> map = new HashMap<>();
      fillWindowParams(adInstanceInfo, map);
      HLog.info(TAG, "report back2:" + adInstanceInfo.adInstance.hashCode());
      reportEvent(ERiskControlType.APP_BACK, adInstanceInfo.adId, adInstanceInfo.adTraceId, map);
    }

    // Removes every entry with this identity, not just the first one found above.
    adInstances.removeIf(m -> m.adInstance == adInstance);
  }

  /**
   * Cleared visibility makes the ad-cover rule skip this ad until `onAdShow` sets it again.
   */
  private void markAdHidden(AdInstance instance) {
    adInstances.stream().filter(m -> m.adInstance == instance).forEach(v -> v.visible = false);
  }

  /**
   * Wraps the builder in a method that declares `throws Exception`, so it fits `runOnMainThread`'s
   * `Callable`.
   */
  private AdInstanceInfo createAdInstanceInfoChecked(
      AdInstance adInstance,
      Activity activity,
      EngineAdType adType,
      String adId,
      String adTraceId,
      View displayView)
      throws Exception {
    return newAdInstanceInfo(adInstance, activity, adType, adId, adTraceId, displayView);
  }

  /**
   * Runs on the worker thread. A repeat impression for an ad already tracked is ignored, so
   * exposure is reported only once per ad.
   */
  private void trackImpression(
      AdInstance adInstance,
      Activity activity,
      EngineAdType adType,
      String adId,
      String adTraceId,
      View displayView,
      long ts) {
    AdInstanceInfo info =
        adInstances.stream().filter(m -> m.adInstance == adInstance).findFirst().orElse(null);
    if (info != null) {
      return;
    }

    // Built on the main thread because it reads the activity's window and decor view. A null
    // result means the main-thread call failed, and the impression is dropped.
    info =
        runOnMainThread(
            () ->
                createAdInstanceInfoChecked(
                    adInstance, activity, adType, adId, adTraceId, displayView));
    if (info == null) {
      HLog.err(TAG, "initAdInstanceInfo error");
      return;
    }

    // Added before exposure is scheduled, so the ad-cover check for this ad counts the ad itself.
    adInstances.add(info);

    // Queued rather than run inline, so exposure reporting, which blocks on the main thread
    // several times, happens in its own task after this one.
    scheduleExposure(activity, info, ts);
  }

  private void markAdShown(AdInstance adInstance) {
    adInstances.stream().filter(m -> m.adInstance == adInstance).forEach(v -> v.visible = true);
  }

  /**
   * Reports APP_BACK with the window and ad geometry of one ad, whatever its type; used for
   * back-key presses.
   */
  private void reportBack(AdInstanceInfo adInstanceInfo) {
    HashMap<String, String> map = new HashMap<>();
    fillWindowParams(adInstanceInfo, map);
    HLog.info(TAG, "report back:" + adInstanceInfo.adInstance.hashCode());
    reportEvent(ERiskControlType.APP_BACK, adInstanceInfo.adId, adInstanceInfo.adTraceId, map);
  }

  /**
   * Matches on `displayActivityRef`, which holds the activity only for ads created with a display
   * view. Ads without one never match. Entries are reported but not removed.
   */
  private void reportBackForActivity(Activity activity) {
    adInstances.stream().filter(m -> m.displayActivityRef.get() == activity).forEach(this::reportBack);
  }

  /**
   * Runs on the worker thread. Every tap becomes `pendingClick`, but only taps in a
   * `GameLauncherActivity` enter the repeat-click history, and only when both repeat settings are
   * positive.
   */
  private void recordRepeatClick(ClickEvent clickEvent, Activity activity) {
    pendingClick = clickEvent;

    if (!(activity instanceof GameLauncherActivity)) {
      return;
    }

    long now = clickEvent.time;
    SystemGlobalConfigVO riskConfig = getRiskConfig();
    if (riskConfig == null) {
      return;
    }

    int repeatTime = riskConfig.adRepeatClickTime();
    int repeatCount = riskConfig.adRepeatClickCount();

    if (repeatTime <= 0 || repeatCount <= 0) {
      return;
    }

    // Drop clicks outside the time window, or all of them once the count limit is exceeded
    Iterator<ClickEvent> iterator = clickEvents.iterator();
    while (iterator.hasNext()) {
      ClickEvent event = iterator.next();

      // The size is re-read each time round the loop, so the oldest clicks are dropped until at
      // most `repeatCount` remain. The rest are then dropped only if they are older than the
      // window. For example, with 5 stored clicks and `repeatCount` 3, the first two are removed.
      // With `repeatTime` 5 and `now` 20000, a click at 14000 goes because 14000 + 5000 < 20000.
      if (clickEvents.size() > repeatCount || event.time + repeatTime * 1000L < now) {
        iterator.remove();
      }
    }

    // Added after pruning, so the list holds at most `repeatCount + 1` clicks.
    clickEvents.add(clickEvent);
  }

  /**
   * Adds one visible ad to the cover totals. The branch tests the ad being checked, not `other`.
   * When the checked ad is full-screen, every visible ad in the activity counts as the whole
   * window. Otherwise each counts as its own view's size. An ad whose view is gone adds nothing,
   * not even to the count.
   */
  private void accumulateCover(
      AdInstanceInfo adInstanceInfo,
      Size totalSize,
      AtomicInteger countRef,
      AtomicInteger areaRef,
      AdInstanceInfo other) {
    Size size = totalSize;

    if (!isFullScreenAd(adInstanceInfo)) {
      size = getViewSize(other.displayViewRef);
    }

    if (size != null) {
      countRef.getAndIncrement();
      int otherArea = size.getWidth() * size.getHeight();
      areaRef.addAndGet(otherArea);
    }
  }

  /**
   * Fills `window_*` from the decor view's on-screen rect and `ad_*` from the ad view. Full-screen
   * types reuse the window rect, so their offset is 0,0. `ad_rx`/`ad_ry` are the ad's offset
   * inside the window: a window at (0,80) with an ad at (0,2000) gives `ad_rx` 0 and `ad_ry` 1920.
   * Keys whose rect is missing are left out.
   */
  private void fillWindowParams(AdInstanceInfo adInstanceInfo, Map<String, String> params) {
    WeakReference<View> adView = adInstanceInfo.displayViewRef;
    Rect windowRect = getViewRect(adInstanceInfo.decorViewRef);
    if (windowRect != null) {
      params.put("window_width", String.valueOf(windowRect.width()));
      params.put("window_height", String.valueOf(windowRect.height()));
    }
    Rect adRect = isFullScreenAd(adInstanceInfo) ? windowRect : getViewRect(adView);
    if (adRect != null) {
      params.put("ad_width", String.valueOf(adRect.width()));
      params.put("ad_height", String.valueOf(adRect.height()));
    }
    if (windowRect != null && adRect != null) {
      params.put("ad_rx", String.valueOf(adRect.left - windowRect.left));
      params.put("ad_ry", String.valueOf(adRect.top - windowRect.top));
    }
  }

  /**
   * Free bytes on the primary storage volume, or -1 if any step fails.
   */
  private long getFreeStorageBytes() {
    long leftStorage = -1;
    try {
      Context context = Runtime.getInstance().getContext();
      StorageStatsManager storageStatsManager =
          (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
      StorageManager storageManager =
          (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

      StorageVolume primaryStorageVolume = storageManager.getPrimaryStorageVolume();

      // A volume without a UUID string is queried as `UUID_DEFAULT`; otherwise its UUID string is
      // parsed. A parse failure lands in the catch and leaves -1.
      leftStorage =
          storageStatsManager.getFreeBytes(
              primaryStorageVolume.getUuid() == null
                  ? StorageManager.UUID_DEFAULT
                  : UUID.fromString(primaryStorageVolume.getUuid()));
    } catch (Exception e) {
      HLog.err(TAG, "get storage left exception");
    }
    return leftStorage;
  }

  /**
   * Sends AD_EXPOSURE and then runs the risk rules with the same geometry map, so any
   * self-recognition event carries the same window and ad fields.
   */
  private void reportExposure(AdInstanceInfo adInstanceInfo, Activity activity, long ts) {
    HashMap<String, String> map = new HashMap<>();
    fillWindowParams(adInstanceInfo, map);
    HLog.info(TAG, "report exposure:" + adInstanceInfo.adInstance.hashCode());
    reportEvent(ERiskControlType.AD_EXPOSURE, adInstanceInfo.adId, adInstanceInfo.adTraceId, map);
    checkRiskRules(activity, adInstanceInfo, ts, map);
  }

  /**
   * Name of the registered network operator; null if the telephony service call throws.
   */
  private String getCarrierName() {
    String name = null;

    try {
      TelephonyManager tm =
          (TelephonyManager)
              Runtime.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
      name = tm.getNetworkOperatorName();
    } catch (Exception e) {
      HLog.err(TAG, "get network operator name exception");
    }

    return name;
  }

  /**
   * Wraps each task so an exception is logged instead of escaping, and later queued tasks still
   * run.
   */
  private void runAsync(Runnable runnable) {
    executor.execute(
        () -> {
          try {
            runnable.run();
          } catch (Exception e) {
            HLog.err(TAG, "execute error, caller:" + e.getMessage());
          }
        });
  }

  /**
   * Package of the app that launched the game, as recorded by the statistics source info; null
   * when none is recorded.
   */
  private String getSourceAppPackage() {
    final SourceInfo sourceInfo = StatisticsHelper.getSourceInfo();
    if (sourceInfo == null) {
      HLog.info(TAG, "sourceInfo == null");
      return null;
    }
    return sourceInfo.getFromAppPackage();
  }

  /**
   * Runs on the touch thread. Only the enabled check happens here; recording is queued so
   * `clickEvents` and `pendingClick` are touched only on the worker thread.
   */
  private void dispatchClick(Activity activity, ClickEvent clickEvent) {
    if (isRiskControlDisabled()) {
      HLog.info(TAG, "onTouch：risk control disabled");
      return;
    }
    HLog.info(TAG, "clickEvent");

    runAsync(() -> recordRepeatClick(clickEvent, activity));
  }

  /**
   * Version name of the launching app; null when there is no source package or the package manager
   * cannot find it.
   */
  private String getSourceAppVersion() {
    final String pkg = getSourceAppPackage();
    if (pkg == null) {
      HLog.info(TAG, "pkg == null");
      return null;
    }
    final Context context = Runtime.getInstance().getContext();
    String versionName = null;
    try {
      final PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      HLog.err(TAG, "get package info failed");
    }
    return versionName;
  }

  /**
   * Remote configuration for every threshold here. It is re-read on each use, so changes apply to
   * the next event.
   */
  private @Nullable SystemGlobalConfigVO getRiskConfig() {
    return AppConfigHelper.Companion.getInstance().getRiskConfig();
  }

  private String getRpkVersion() {
    AppItem appItem = GameRuntime.getInstance().getAppItem();
    return appItem != null ? appItem.getVersionName() : null;
  }

  /**
   * Available RAM in bytes from `ActivityManager.MemoryInfo`, or -1 on failure.
   */
  private long getAvailableMemory() {
    long availMem = -1;

    try {
      Context context = Runtime.getInstance().getContext();
      ActivityManager activityManager =
          (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
      availMem = memoryInfo.availMem;
    } catch (Exception e) {
      HLog.err(TAG, "get available memory exception");
    }

    return availMem;
  }

  /**
   * Catches `Throwable`, not just `Exception`, so any error from the WebView user-agent lookup
   * yields null instead of propagating.
   */
  private String getUserAgent() {
    String ua = null;
    try {
      ua = WebSettings.getDefaultUserAgent(Runtime.getInstance().getContext());
    } catch (Throwable e) {
      HLog.err(TAG, "get ua exception");
    }
    return ua;
  }

  /**
   * Copies the caller's map first, so added keys do not change it, then adds device and session
   * fields. `HashMap` accepts null values, so lookups that failed are sent as null. Storage and
   * RAM are sent as -1. Booleans are sent as 1 or 0.
   */
  private void reportEvent(
      ERiskControlType eventName,
      final String adId,
      final String adTraceId,
      Map<String, String> params) {
    HashMap<String, String> map = new HashMap<>();
    if (params != null && !params.isEmpty()) {
      map.putAll(params);
    }

    AppItem appItem = GameRuntime.getInstance().getAppItem();
    if (appItem != null) {
      map.put("rpkVersion", appItem.getVersionName());
    }
    map.put("scene_type", String.valueOf(eventName.getType()));
    map.put("availableStorage", String.valueOf(getFreeStorageBytes()));
    map.put("ram", String.valueOf(getAvailableMemory()));
    map.put("isLocationEnabled", String.valueOf(isLocationEnabled() ? 1 : 0));
    map.put("isWifiEnabled", String.valueOf(isWifiEnabled() ? 1 : 0));
    map.put("ssid", getWifiSsid());
    map.put("isCellularEnabled", String.valueOf(isCellularEnabled() ? 1 : 0));
    map.put("carrier", getCarrierName());
    // Overwrites the `rpkVersion` set above with the same lookup, which can be null when there is
    // no app item.
    map.put("rpkVersion", getRpkVersion());
    map.put("sourceApp", getSourceAppPackage());
    map.put("sourceAppVersion", getSourceAppVersion());
    map.put("adUnitId", adId);
    map.put("traceId", adTraceId);
    map.put("orientation", String.valueOf(getOrientation()));
    map.put("ua", getUserAgent());

    // All risk event types go out under this single event id. `scene_type` tells them apart.
    HAStatisticsHelper.getInstance()
        .reportDelay(
            "8833010058",
            map,
            AppStaticHelper.getUid(),
            AppStaticHelper.getRpkMinPlatformVersion());
  }

  /**
   * On-screen bounds of the referenced view, read on the main thread; null when the reference or
   * the view is gone.
   */
  @Nullable
  private Rect getViewRect(WeakReference<View> viewRef) {
    if (viewRef == null) {
      return null;
    }

    return runOnMainThread(
        () -> {
          View view = viewRef.get();
          if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new Rect(
                location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight());
          }

          return null;
        });
  }

  /**
   * Cover rule: counts visible ads in the same activity and sums their areas. It reports when both
   * the count and the share of the window reach the limits, and returns true only if it reported.
   */
  private boolean checkAdCover(
      Activity activity,
      AdInstanceInfo adInstanceInfo,
      int adMaskCount,
      int adMaskPercent,
      Map<String, String> exposureParams) {
    // Atomic holders only because the lambda below cannot assign to local variables. All updates
    // happen on this thread.
    AtomicInteger sumCount = new AtomicInteger();
    AtomicInteger sumArea = new AtomicInteger();

    Size totalSize = getViewSize(adInstanceInfo.decorViewRef);
    // Without the window's size there is nothing to compare against, so the rule does not fire.
    if (totalSize != null) {
      final int totalArea = totalSize.getWidth() * totalSize.getHeight();
      adInstances.stream()
          .filter(m -> m.visible && m.activityRef.get() == activity)
          .forEach(other -> accumulateCover(adInstanceInfo, totalSize, sumCount, sumArea, other));

      int count = sumCount.get();
      int area = sumArea.get();

      HLog.info(
          TAG,
          "ad-cover:"
              + " sumCount="
              + count
              + " limitCount="
              + adMaskCount
              + " sumArea="
              + area
              + " totalArea="
              + totalArea
              + " adMaskPercent="
              + adMaskPercent);
      // The percent threshold is computed in float. For a 1080x2400 window (2,592,000) at 50%, the
      // area must reach 1,296,000. Two 1080x300 banners sum to 648,000, so with `adMaskCount` 2
      // the count passes but the area does not, and nothing is reported.
      if (count >= adMaskCount && area >= (totalArea * adMaskPercent / 100f)) {
        HLog.info(TAG, "report ad-cover:" + adInstanceInfo.adInstance.hashCode());

        reportEvent(
            ERiskControlType.SELF_RECOGNITION,
            adInstanceInfo.adId,
            adInstanceInfo.adTraceId,
            exposureParams);

        return true;
      }
    }

    return false;
  }

  /**
   * Width and height of the referenced view, read on the main thread; null when the reference or
   * the view is gone.
   */
  @Nullable
  private Size getViewSize(WeakReference<View> viewRef) {
    if (viewRef == null) {
      return null;
    }

    return runOnMainThread(
        () -> {
          View view = viewRef.get();
          if (view != null) {
            return new Size(view.getWidth(), view.getHeight());
          }

          return null;
        });
  }

  /**
   * `ts` is the impression time captured on the caller's thread, so the rules measure from the
   * impression, not from when the task runs.
   */
  private void scheduleExposure(Activity activity, AdInstanceInfo adInstanceInfo, long ts) {
    runAsync(() -> reportExposure(adInstanceInfo, activity, ts));
  }

  // 0 = portrait, 1 = landscape
  private int getOrientation() {
    Context context = Runtime.getInstance().getContext();
    if (HonorDeviceUtils.INSTANCE.isWindowPortrait(context)) {
      return 0;
    } else {
      return 1;
    }
  }

  /**
   * Drops clicks older than `repeatTime` seconds before the exposure, then reports if at least
   * `repeatCount` remain. With `repeatTime` 10, `repeatCount` 3 and the exposure at 100000, clicks
   * at 92000, 95000 and 99000 all stay, and it reports.
   */
  private void checkRepeatClick(
      AdInstanceInfo adInstanceInfo,
      long ts,
      Map<String, String> exposureParams,
      int repeatTime,
      int repeatCount) {
    clickEvents.removeIf(v -> v.time + repeatTime * 1000L < ts);
    HLog.info(
        TAG, "ad-repeatClick: repeatTime" + repeatTime + " repeatCount" + repeatCount + " size=" + clickEvents.size() + "+");
    if (clickEvents.size() >= repeatCount) {
      HLog.info(TAG, "report ad-repeat:" + adInstanceInfo.adInstance.hashCode());
      reportEvent(
          ERiskControlType.SELF_RECOGNITION,
          adInstanceInfo.adId,
          adInstanceInfo.adTraceId,
          exposureParams);
    }
  }

  /**
   * Builds a record that starts visible. Every view and activity is held through weak references,
   * so a stored entry does not keep a destroyed activity or view alive.
   */
  @NonNull
  private AdInstanceInfo newAdInstanceInfo(
      AdInstance adInstance,
      Activity activity,
      EngineAdType adType,
      String adId,
      String adTraceId,
      View displayView) {

    AdInstanceInfo adInstanceInfo = new AdInstanceInfo();
    adInstanceInfo.visible = true;
    adInstanceInfo.activityRef = new WeakReference<>(activity);
    // Only ads with their own view are bound to the activity for back/destroy handling
    adInstanceInfo.displayActivityRef = new WeakReference<>(displayView == null ? null : activity);
    View windowDecorView = null;

    // A null activity or window leaves the decor reference empty, and the cover rule then skips
    // the window comparison.
    if (activity != null && activity.getWindow() != null) {
      windowDecorView = activity.getWindow().getDecorView();
    }

    adInstanceInfo.decorViewRef = new WeakReference<>(windowDecorView);
    adInstanceInfo.adType = adType;
    adInstanceInfo.adId = adId;
    adInstanceInfo.adTraceId = adTraceId;
    adInstanceInfo.displayViewRef = new WeakReference<>(displayView);
    adInstanceInfo.adInstance = adInstance;
    return adInstanceInfo;
  }

  /**
   * Rules run in a fixed order and stop at the first one that reports, so an exposure yields at
   * most one SELF_RECOGNITION event. A rule whose settings are zero or negative is skipped.
   */
  private void checkRiskRules(
      Activity activity, AdInstanceInfo adInstanceInfo, long ts, Map<String, String> exposureParams) {
    SystemGlobalConfigVO riskConfig = getRiskConfig();
    if (riskConfig == null) {
      HLog.info(TAG, "riskConfig is null");
      return;
    }

    int adMaskCount = riskConfig.adMaskCount();
    int adMaskPercent = riskConfig.adMaskPercent();
    if (adMaskCount > 0
        && adMaskPercent > 0
        && checkAdCover(activity, adInstanceInfo, adMaskCount, adMaskPercent, exposureParams)) {
      return;
    }

    int maxShowAdInSeconds = riskConfig.maxShowAdInSeconds();
    if (maxShowAdInSeconds > 0) {
      HLog.info(
          TAG,
          "ad-multiShow: maxShowAdInSeconds=" + maxShowAdInSeconds + " lastAdClick=" + lastAdClick);

      // Fires when the last reported ad click happened within `maxShowAdInSeconds` before this
      // exposure. With 3 seconds and `ts` 50000, a click at 47500 qualifies, since 47500 >= 47000.
      if (lastAdClick != null && lastAdClick.time >= ts - maxShowAdInSeconds * 1000L) {
        HLog.info(TAG, "report ad-multi:" + adInstanceInfo.adInstance.hashCode());

        reportEvent(
            ERiskControlType.SELF_RECOGNITION,
            adInstanceInfo.adId,
            adInstanceInfo.adTraceId,
            exposureParams);

        return;
      }
    }

    int adRepeatClickTime = riskConfig.adRepeatClickTime();
    int adRepeatClickCount = riskConfig.adRepeatClickCount();
    if (adRepeatClickTime > 0 && adRepeatClickCount > 0) {
      checkRepeatClick(adInstanceInfo, ts, exposureParams, adRepeatClickTime, adRepeatClickCount);
    }
  }

  /**
   * A missing config counts as disabled, so nothing is tracked until configuration arrives.
   */
  private boolean isRiskControlDisabled() {
    SystemGlobalConfigVO riskConfig = getRiskConfig();
    if (riskConfig == null) {
      return true;
    }

    return !riskConfig.isEnableRiskControl();
  }

  /**
   * True when the current default network uses a cellular transport. This is not whether the
   * cellular radio is on: with no active network it is false.
   */
  private static boolean isCellularEnabled() {
    boolean cellEnabled = false;

    try {
      ConnectivityManager cm =
          (ConnectivityManager)
              Runtime.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm == null) {
        HLog.err(TAG, "cm == null");
        return false;
      }

      Network activeNetwork = cm.getActiveNetwork();
      if (activeNetwork == null) {
        HLog.err(TAG, "activeNetwork == null");
        return false;
      }

      NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
      if (nc != null) {
        cellEnabled = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
      }
    } catch (Exception e) {
      HLog.err(TAG, "isCellularEnabled exception");
    }
    return cellEnabled;
  }

  /**
   * Runs the callable on the main thread. Called from another thread, it posts a `FutureTask` and
   * blocks until the main thread has run it. Any exception, in either path, is logged and returned
   * as null, so callers must handle null.
   */
  private <T> T runOnMainThread(Callable<T> callable) {
    boolean mainLooper = Looper.getMainLooper().isCurrentThread();
    if (mainLooper) {
      try {
        return callable.call();
      } catch (Exception e) {
        HLog.err(TAG, "callable execute error");
        return null;
      }
    } else {
      FutureTask<T> task = new FutureTask<>(callable);
      new Handler(Looper.getMainLooper()).post(task);

      try {
        return task.get();
      } catch (Exception e) {
        HLog.err(TAG, "futureTask execute error");
        return null;
      }
    }
  }

  /**
   * Whether system location is turned on; false when the service is missing or the call throws.
   */
  private static boolean isLocationEnabled() {
    boolean locationEnabled = false;
    try {
      LocationManager lm =
          (LocationManager)
              Runtime.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
      if (lm == null) {
        HLog.err(TAG, "locationManager == null");
        return false;
      }
      locationEnabled = lm.isLocationEnabled();
    } catch (Exception exception) {
      HLog.err(TAG, "isLocationEnabled exception");
    }

    return locationEnabled;
  }

  /**
   * SSID of the connected Wi-Fi, read only when fine location permission is granted; otherwise
   * null.
   */
  private String getWifiSsid() {
    String ssid = null;
    try {
      Context context = Runtime.getInstance().getContext();
      int permissionResult =
          ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
      if (permissionResult == PackageManager.PERMISSION_GRANTED) {
        WifiManager wifiManager =
            (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ssid = wifiInfo.getSSID();

        // The platform returns the SSID wrapped in double quotes, so `"abc"` becomes `abc`.
        // Unquoted values are left as they are.
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
          ssid = ssid.substring(1, ssid.length() - 1);
        }
      } else {
        HLog.info(TAG, "no permission for ssid");
      }
    } catch (Exception e) {
      HLog.err(TAG, "ssid exception");
    }
    return ssid;
  }

  /**
   * Types treated as covering the whole window: geometry uses the window rect, closing reports
   * APP_BACK, and click coordinates are left out.
   */
  private static boolean isFullScreenAd(AdInstanceInfo adInstanceInfo) {
    EngineAdType adt = adInstanceInfo.adType;

    return adt == EngineAdType.PORTAL_BOX
        || adt == EngineAdType.REWARDED_VIDEO
        || adt == EngineAdType.INTERSTITIAL;
  }

  /**
   * True when the current default network uses a Wi-Fi transport; false with no active network or
   * on any exception.
   */
  private static boolean isWifiEnabled() {
    boolean wifiEnabled = false;
    try {
      ConnectivityManager cm =
          (ConnectivityManager)
              Runtime.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

      if (cm == null) {
        HLog.err(TAG, "cm == null");
        return false;
      }

      Network activeNetwork = cm.getActiveNetwork();
      if (activeNetwork == null) {
        HLog.err(TAG, "activeNetwork == null");
        return false;
      }

      NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
      if (nc != null) {
        wifiEnabled = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
      }
    } catch (Exception e) {
      HLog.err(TAG, "isWifiEnabled exception");
    }
    return wifiEnabled;
  }

  /**
   * Matches `displayActivityRef`, so ads without a display view stay listed until they are closed.
   */
  private void removeActivityAds(Activity activity) {
    adInstances.removeIf(m -> m.displayActivityRef.get() == activity);
  }

  /**
   * Reports AD_CLICK for a tracked ad. For ads that are not full-screen, it adds the coordinates
   * of the latest tap relative to the window.
   */
  private void reportClick(AdInstance adInstance) {
    HashMap<String, String> map = new HashMap<>();

    AdInstanceInfo adInstanceInfo =
        adInstances.stream().filter(m -> m.adInstance == adInstance).findFirst().orElse(null);

    if (adInstanceInfo == null) {
      HLog.err(TAG, "can not find adInstanceInfo");
      return;
    }

    fillWindowParams(adInstanceInfo, map);

    ClickEvent clickEvent = pendingClick;

    if (clickEvent != null && !isFullScreenAd(adInstanceInfo)) {
      // Raw screen coordinates minus the decor view's origin: a down at (540,1300) in a window at
      // (0,80) gives (540,1220).
      map.put("downWindowX", String.valueOf(clickEvent.downX - clickEvent.windowX));
      map.put("downWindowY", String.valueOf(clickEvent.downY - clickEvent.windowY));
      // `Locale.ENGLISH` keeps the decimal point a `.` whatever the device locale; the value has
      // four decimals, for example `0.5000`.
      map.put("downPressure", String.format(Locale.ENGLISH, "%.4f", clickEvent.downPressure));
      map.put("upWindowX", String.valueOf(clickEvent.upX - clickEvent.windowX));
      map.put("upWindowY", String.valueOf(clickEvent.upY - clickEvent.windowY));
      map.put("upPressure", String.format(Locale.ENGLISH, "%.4f", clickEvent.upPressure));
    }

    HLog.info(TAG, "report click:" + adInstance.hashCode());
    reportEvent(ERiskControlType.AD_CLICK, adInstanceInfo.adId, adInstanceInfo.adTraceId, map);

    // Recorded even for full-screen ads and even when null, so it always reflects the latest ad
    // click for the multi-show rule.
    lastAdClick = clickEvent;
  }

  /**
   * Not gated on the enabled check, so entries are cleared even after risk control is turned off.
   */
  public void onActivityDestroyed(Activity activity) {
    HLog.info(TAG, "onActivityDestroyed：activity=" + activity);

    runAsync(() -> removeActivityAds(activity));
  }

  public void onAdClick(AdInstance adInstance) {
    if (adInstance == null) {
      return;
    }

    if (isRiskControlDisabled()) {
      return;
    }
    HLog.info(TAG, "onAdClick:" + adInstance.hashCode());

    runAsync(() -> reportClick(adInstance));
  }

  public void onAdClose(AdInstance adInstance) {
    if (adInstance == null) {
      return;
    }

    if (isRiskControlDisabled()) {
      return;
    }
    HLog.info(TAG, "onAdClose:" + adInstance.hashCode());

    runAsync(() -> reportBackAfterClose(adInstance));
  }

  /**
   * Treated the same as a close, including the enabled check inside `onAdClose`.
   */
  public void onAdDestroy(AdInstance adInstance) {
    if (adInstance == null) {
      return;
    }
    HLog.info(TAG, "onAdDestroy:" + adInstance.hashCode());

    onAdClose(adInstance);
  }

  public void onAdHide(AdInstance adInstance) {
    if (adInstance == null) {
      return;
    }

    if (isRiskControlDisabled()) {
      return;
    }
    HLog.info(TAG, "onAdHide:" + adInstance.hashCode());

    runAsync(() -> markAdHidden(adInstance));
  }

  public void onAdImpression(
      AdInstance adInstance,
      Activity activity,
      EngineAdType adType,
      String adId,
      View displayView,
      String adTraceId) {
    if (adInstance == null || activity == null || adType == null) {
      return;
    }

    if (isRiskControlDisabled()) {
      return;
    }
    HLog.info(TAG, "onAdImpression:" + adInstance.hashCode());

    // Time is taken here, before queueing, so queue delay does not shift the windows used by the
    // rules.
    final long ts = System.currentTimeMillis();

    runAsync(() -> trackImpression(adInstance, activity, adType, adId, adTraceId, displayView, ts));
  }

  public void onAdShow(AdInstance adInstance) {
    if (adInstance == null) {
      return;
    }

    if (isRiskControlDisabled()) {
      return;
    }

    HLog.info(TAG, "onAdShow:" + adInstance.hashCode());

    runAsync(() -> markAdShown(adInstance));
  }

  /**
   * Queues APP_BACK for every ad shown with its own view in this activity.
   */
  public void onBackPressed(Activity activity) {
    if (isRiskControlDisabled()) {
      HLog.info(TAG, "onBackKey：risk control disabled");
      return;
    }
    HLog.info(TAG, "onBackKey");

    runAsync(() -> reportBackForActivity(activity));
  }

  /**
   * Builds one click from each DOWN/UP pair. `getAction()` keeps the pointer index for extra
   * fingers, so multi-touch pointer events match neither branch and are ignored.
   */
  public void onDispatchTouchEvent(Activity activity, MotionEvent motionEvent) {
    if (motionEvent == null
        || motionEvent.getAction() == MotionEvent.ACTION_MOVE
        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
      return;
    }

    if (activity == null) {
      return;
    }

    if (isRiskControlDisabled()) {
      return;
    }

    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      lastTouchDown =
          new TouchPoint(
              motionEvent.getRawX(), motionEvent.getRawY(), motionEvent.getPressure());
    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
      TouchPoint touchPoint = lastTouchDown;

      if (touchPoint != null) {
        final int[] location = {0, 0};
        Window window = activity.getWindow();
        // The window origin is stored with the click so `reportClick` can convert raw coordinates
        // into window coordinates.
        window.getDecorView().getLocationOnScreen(location);

        ClickEvent clickEvent = new ClickEvent();
        clickEvent.activityRef = new WeakReference<>(activity);
        clickEvent.time = System.currentTimeMillis();
        clickEvent.windowX = location[0];
        clickEvent.windowY = location[1];
        clickEvent.downX = touchPoint.x;
        clickEvent.downY = touchPoint.y;
        clickEvent.downPressure = touchPoint.pressure;
        clickEvent.upX = motionEvent.getRawX();
        clickEvent.upY = motionEvent.getRawY();
        clickEvent.upPressure = motionEvent.getPressure();

        dispatchClick(activity, clickEvent);
      }
    }
  }
}
