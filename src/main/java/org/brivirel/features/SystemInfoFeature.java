/*
 * Answers script requests for device, display and app information, and for foldable display-mode
 * events; each result is a JSON Response. invokeInner dispatches on the action name. Both
 * getSystemInfo actions build the same large object, and the async one hands it to the request
 * callback. getMenuButtonBoundingClientRect measures the floating button view, and the on/off
 * actions register or remove one listener with FoldableScreenManager. getSystemInfo must call
 * getEarHeight before getSafeArea, because the notch flag it passes is the notchPresent field that
 * getEarHeight sets.
 */
package org.brivirel.features;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;
import com.hihonor.gameengine.common.magicCompat.CompatHwNotchSizeUtil;
import com.hihonor.gameengine.common.utils.BatteryUtils;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.NetworkUtils;

import java.util.Locale;

import org.brivirel.bridge.AbstractExtension;
import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.common.utils.CocosGameViewUtil;
import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.common.utils.UserPermissionUtil;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.runtime.DarkThemeUtil;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取系统信息 */
@FeatureExtensionAnnotation(
        name = SystemInfoFeature.FEATURE_NAME,
        actions = {
            @ActionAnnotation(name = SystemInfoFeature.ACTION_GET_SYSTEM_INFO_ASYNC, mode = Extension.Mode.ASYNC),
            @ActionAnnotation(name = SystemInfoFeature.ACTION_GET_SYSTEM_INFO_SYNC, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = SystemInfoFeature.ACTION_GET_MENU_BUTTON_BOUNDING_CLIENT_RECT, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = SystemInfoFeature.ACTION_ON_DISPLAY_MODE_CHANGED, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = SystemInfoFeature.ACTION_OFF_DISPLAY_MODE_CHANGED, mode = Extension.Mode.CALLBACK)
        })
public class SystemInfoFeature extends FeatureExtension {
    // Feature name used in the class annotation and returned by getName; the annotation also fixes
    // which action runs as async, sync or callback.
    public static final String FEATURE_NAME = "system.systemInfo";
    public static final String ACTION_GET_SYSTEM_INFO_ASYNC = "getSystemInfo";
    public static final String ACTION_GET_SYSTEM_INFO_SYNC = "getSystemInfoSync";
    public static final String ACTION_GET_MENU_BUTTON_BOUNDING_CLIENT_RECT = "getMenuButtonBoundingClientRect";
    public static final String ACTION_ON_DISPLAY_MODE_CHANGED = "onDisplayModeChanged";
    public static final String ACTION_OFF_DISPLAY_MODE_CHANGED = "offDisplayModeChanged";

    // Keys
    private static final String brandKey = "brand";
    private static final String manufacturerKey = "manufacturer";
    private static final String modelKey = "model";
    private static final String productKey = "product";
    private static final String systemKey = "system";
    private static final String osTypeKey = "osType";
    private static final String osVersionNameKey = "osVersionName";
    private static final String osVersionCodeKey = "osVersionCode";
    private static final String sdkVersionKey = "SDKVersion";
    private static final String appVersionKey = "version";
    private static final String allianceVersionKey = "allianceVersion";
    private static final String platformVersionCodeKey = "platformVersionCode";
    private static final String platformVersionNameKey = "platformVersionName";
    private static final String languageKey = "language";
    private static final String regionKey = "region";
    private static final String scriptKey = "script";
    private static final String screenWidthKey = "screenWidth";
    private static final String screenHeightKey = "screenHeight";
    private static final String batteryKey = "battery";
    private static final String wifiSignalKey = "wifiSignal";
    private static final String windowWidthKey = "windowWidth";
    private static final String windowHeightKey = "windowHeight";
    private static final String statusBarHeightKey = "statusBarHeight";
    private static final String densityKey = "density";
    private static final String pixelRatioKey = "pixelRatio";
    private static final String isNotchKey = "isNotch";
    private static final String themeKey = "theme";
    private static final String deviceOrientationKey = "deviceOrientation";
    private static final String benchmarkLevelKey = "benchmarkLevel";
    private static final String fontSizeSettingKey = "fontSizeSetting";
    private static final String cameraAuthorizedKey = "cameraAuthorized";
    private static final String locationAuthorizedKey = "locationAuthorized";
    private static final String microphoneAuthorizedKey = "microphoneAuthorized";
    private static final String bluetoothEnabledKey = "bluetoothEnabled";
    private static final String locationEnabledKey = "locationEnabled";
    private static final String wifiEnabledKey = "wifiEnabled";
    private static final String notificationAuthorizedKey = "notificationAuthorized";
    private static final String phoneCalendarAuthorizedKey = "phoneCalendarAuthorized";
    private static final String hostKey = "host";
    private static final String appIdKey = "appId";
    private static final String enableDebugKey = "enableDebug";
    private static final String safeAreaKey = "safeArea";
    private static final String miniGameKey = "miniGame";
    private static final String packageKey = "package";
    private static final String buildTypeKey = "buildType";
    private static final String coreVersionKey = "coreVersion";
    // Carries the same value as coreVersionKey's entry; getSystemInfo writes the core version
    // under both spellings.
    private static final String coreVersionUpperKey = "COREVersion";
    private static final String batteryLevelKey = "batteryLevel";
    private static final String platformKey = "platform";
    // Same string as wifiEnabledKey, so the later put in getSystemInfo replaces the value
    // putAuthorizationInfo wrote: the response carries NetworkUtils.isWifiConnected rather than
    // WifiManager.isWifiEnabled.
    private static final String wifiEnabledKeyAlt = "wifiEnabled";
    // Same string as deviceOrientationKey, so the getScreenOrientation result written later
    // replaces the app item orientation from getDeviceOrientation.
    private static final String deviceOrientationKeyAlt = "deviceOrientation";
    private static final String deviceTypeKey = "deviceType";
    private static final String foldableDeviceInfoKey = "foldableDeviceInfo";
    private static final String isInwardFoldableDeviceKey = "isInwardFoldableDevice";
    private static final String isVerticalInwardFoldableDeviceKey = "isVerticalInwardFoldableDevice";
    private static final String displayModeKey = "displayMode";
    private static final String newDisplayModeKey = "newDisplayMode";
    // The hole keys are always written with fixed values, false and zeros; no hole measurement is
    // made.
    private static final String holeXKey = "hole_x";
    private static final String holeYKey = "hole_y";
    private static final String holeRadiusKey = "hole_radius";
    private static final String leftKey = "left";
    private static final String topKey = "top";
    private static final String rightKey = "right";
    private static final String bottomKey = "bottom";
    private static final String widthKey = "width";
    private static final String heightKey = "height";
    // Same text as appVersionKey, but used only inside the nested miniGame object, so the two
    // entries never collide.
    private static final String versionKey = "version";
    private static final String isHoleKey = "isHole";

    // Constants
    private static final int DEVICE_TYPE_PHONE = 0;
    private static final int DEVICE_TYPE_TABLET = 1;
    private static final int DEVICE_TYPE_FOLDABLE = 2;
    // 日志TAG
    private static final String logTag = "SystemInfoFeature";
    // 设备是否支持Notch屏幕
    private boolean notchPresent = false;
    // The single listener currently registered with FoldableScreenManager;
    // addOnDisplayModeChangedCallback replaces it and removeOnDisplayModeChangedCallback
    // unregisters whatever it holds.
    private FoldableScreenManager.OnDisplayModeChangedListener displayModeListener;

    // Camera and location authorization come from UserPermissionUtil for the current game,
    // microphone, notification, calendar and Bluetooth are always reported false, and the location
    // and Wi-Fi switches are read from system services.
    private void putAuthorizationInfo(Activity activity, JSONObject systemInfoJson)
            throws JSONException {
        systemInfoJson.put(cameraAuthorizedKey, UserPermissionUtil.isCameraAuthorizedForCurrentGame(activity));
        systemInfoJson.put(locationAuthorizedKey, UserPermissionUtil.isLocationAuthorizedForCurrentGame(activity));
        systemInfoJson.put(microphoneAuthorizedKey, false);
        systemInfoJson.put(notificationAuthorizedKey, false);
        systemInfoJson.put(phoneCalendarAuthorizedKey, false);
        systemInfoJson.put(bluetoothEnabledKey, false);
        systemInfoJson.put(locationEnabledKey, isLocationOn(activity));
        systemInfoJson.put(wifiEnabledKey, isWifiOn(activity));
    }

    // Returns the orientation declared by the current game's app item, or "unknown" when there is
    // no app item or its orientation is null or empty.
    private String getDeviceOrientation() {
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        return (appItem != null && !TextUtils.isEmpty(appItem.getOrientation()))
                ? appItem.getOrientation()
                : "unknown";
    }

    // Any configuration orientation other than portrait, including the undefined value, is
    // reported as "landscape".
    private String getScreenOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return (orientation == Configuration.ORIENTATION_PORTRAIT) ? "portrait" : "landscape";
    }

    // Foldable detection wins over the tablet flag; otherwise the tablet flag picks 1 over 0.
    private int getDeviceType() {
        if (FoldableScreenManager.getInstance().isFoldableDevice()) {
            return DEVICE_TYPE_FOLDABLE;
        }
        return DeviceUtilsKt.getIS_TABLET() ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
    }

    // Reports the floating button view's on-screen rectangle in pixels, or Response.ERROR when
    // there is no Activity, the view is not found, or the display size is not positive.
    private Response getMenuButtonBoundingClientRect(Request request) throws JSONException {
        Activity activity = GameRuntime.getInstance().getActivity();
        if (activity == null) {
            return new Response(Response.ERROR);
        }
        // A separate copy receives the real display metrics; if getRealMetrics throws, the copy
        // still holds the resource metrics, so the size check below still has values.
        DisplayMetrics dm = new DisplayMetrics();
        dm.setTo(activity.getResources().getDisplayMetrics());
        try {
            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null && windowManager.getDefaultDisplay() != null) {
                windowManager.getDefaultDisplay().getRealMetrics(dm);
            }
        } catch (Exception e) {
            HLog.err(logTag, "Error of getRealMetrics", e);
        }
        // Width and height serve only as a sanity check; the rectangle itself comes from the view.
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        View view = activity.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID);

        if (w <= 0 || h <= 0 || view == null) {
            HLog.err(logTag, "w: " + w + ", h: " + h + ", " + (view == null));
            return new Response(Response.ERROR);
        }

        JSONObject jsonObject = new JSONObject();
        int[] location = new int[2];
        // getLocationOnScreen fills x then y, and right and bottom add the view's size: a 96 by 40
        // view at (900, 60) yields left 900, top 60, right 996, bottom 100.
        view.getLocationOnScreen(location);
        jsonObject.put(leftKey, location[0]);
        jsonObject.put(rightKey, location[0] + view.getWidth());
        jsonObject.put(topKey, location[1]);
        jsonObject.put(bottomKey, location[1] + view.getHeight());
        jsonObject.put(widthKey, view.getWidth());
        jsonObject.put(heightKey, view.getHeight());

        HLog.debug(logTag, "result: " + jsonObject);

        return new Response(jsonObject);
    }

    // Builds the nested miniGame object. With no app item it returns an empty object. If a getter
    // throws, the keys written so far are kept and the error is only logged. buildType is always
    // "release".
    private JSONObject getMiniGameInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            AppItem appItem = GameRuntime.getInstance().getAppItem();
            if (appItem != null) {
                jsonObject.put(packageKey, appItem.getPackageName());
                jsonObject.put(versionKey, appItem.getVersion());
                jsonObject.put(buildTypeKey, "release");
            }
        } catch (Exception exception) {
            HLog.err(logTag, "getMiniGameInfo: occurs exception", exception);
        }
        return jsonObject;
    }

    /**
      * 获取刘海屏所挡住的高度
      *
      * @param activity context
      * @return 刘海屏所挡住的高度
      */
    private int getEarHeight(Activity activity) {
        // Each call overwrites notchPresent, which getSystemInfo later passes to getSafeArea. The
        // returned height is the second element of the notch size array. It is 0 when there is no
        // notch or the array is shorter than two.
        try {
            // 是否有刘海屏
            notchPresent = CompatHwNotchSizeUtil.hasNotchInScreen();
            if (notchPresent) {
                final int[] notchSize = HwNotchSizeUtil.getNotchSize();
                if (notchSize != null && notchSize.length >= 2) {
                    return notchSize[1];
                }
            }
        } catch (RuntimeException e) {
            // If detection succeeded but the size lookup threw, the status bar height stands in;
            // if detection itself threw, notchPresent keeps its earlier value and decides the
            // fallback.
            HLog.err(logTag, "Error of getEarHeight,mIsNotch = " + notchPresent, e);
            if (notchPresent) {
                return DisplayUtil.getStatusBarHeight(activity);
            }
        }
        return 0;
    }

    // Starts from the full rectangle and, with a notch, removes notchHeight from the left edge in
    // landscape or the top edge otherwise. 2340 by 1080 with notch 80 gives left 80, width 2260.
    // 1080 by 2340 gives top 80, height 2260. Right and bottom stay at the full size, and a
    // non-positive dimension yields an empty object.
    private JSONObject getSafeArea(boolean isNotch, int notchHeight,
                                   int screenWidth, int screenHeight) {
        JSONObject safeArea = new JSONObject();
        if (screenWidth > 0 && screenHeight > 0) {
            // A square size counts as portrait, so the notch is taken from the top.
            boolean isLandscape = screenWidth > screenHeight;
            try {
                safeArea.put(rightKey, screenWidth);
                safeArea.put(bottomKey, screenHeight);
                safeArea.put(leftKey, 0);
                safeArea.put(topKey, 0);
                safeArea.put(widthKey, screenWidth);
                safeArea.put(heightKey, screenHeight);
                if (isNotch) {
                    if (isLandscape) {
                        safeArea.put(leftKey, notchHeight);
                        safeArea.put(widthKey, screenWidth - notchHeight);
                    } else {
                        safeArea.put(topKey, notchHeight);
                        safeArea.put(heightKey, screenHeight - notchHeight);
                    }
                }
            } catch (Exception e) {
                HLog.err(logTag, "getSafeArea fail!", e);
            }
        }
        return safeArea;
    }

    // A null Activity returns Response.ERROR before any work. Otherwise any exception while
    // collecting, including a null service or display, becomes the exception response
    // AbstractExtension builds from the request. The caller gets the full object or an error,
    // never a partial one.
    private Response getSystemInfo(Request request) {
        Activity activity = GameRuntime.getInstance().getActivity();
        if (activity == null) {
            HLog.err(logTag, "null of activity");
            return new Response(Response.ERROR);
        }

        JSONObject systemInfo = new JSONObject();
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);

            // applyDimension in DIP units multiplies scaledDensity by density, and the result is
            // scaled again by fontScale: density 3.0, scaledDensity 3.0 and fontScale 1.0 give
            // round(9.0) = 9.
            float sp = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    metrics.scaledDensity,
                    metrics
            );
            int fontSizeSetting = Math.round(sp * activity.getResources().getConfiguration().fontScale);

            // Read once and reported under both battery and batteryLevel.
            int battery = BatteryUtils.getBatteryPropertyCapacity(activity);

            systemInfo.put(brandKey, Build.BRAND);
            systemInfo.put(manufacturerKey, Build.MANUFACTURER);
            // 获取手机型号
            systemInfo.put(modelKey, Build.MODEL);
            // 获取产品名称
            systemInfo.put(productKey, Build.PRODUCT);
            // 获取操作系统版本号, eg: Android 7.1.1
            String systemVersion = Build.VERSION.RELEASE;
            systemInfo.put(systemKey, "Android " + systemVersion);
            systemInfo.put(osTypeKey, "android");
            systemInfo.put(osVersionNameKey, systemVersion);
            // 获取系统SDK版本号
            int osVersionCode = Build.VERSION.SDK_INT;
            systemInfo.put(osVersionCodeKey, osVersionCode);
            // The same API level goes out as a number under osVersionCode and as a string under
            // SDKVersion.
            systemInfo.put(sdkVersionKey, String.valueOf(osVersionCode));
            // These version fields are fixed literals, not read from the device.
            systemInfo.put(appVersionKey, "1.25");
            int MagicVersion = 1300;
            systemInfo.put(allianceVersionKey, MagicVersion);
            int MagicPlatformVersion = 1205;
            systemInfo.put(platformVersionCodeKey, MagicPlatformVersion);
            systemInfo.put(platformVersionNameKey, "1.25");
            // Language, region and script come from the default locale at the time of the request.
            systemInfo.put(languageKey, Locale.getDefault().getLanguage());
            systemInfo.put(regionKey, Locale.getDefault().getCountry());
            systemInfo.put(scriptKey, Locale.getDefault().getScript());

            // 屏幕的尺寸
            systemInfo.put(screenWidthKey, CocosGameViewUtil.getGameViewWidth(activity));
            systemInfo.put(screenHeightKey, CocosGameViewUtil.getGameViewHeight(activity));
            systemInfo.put(batteryKey, battery);
            systemInfo.put(wifiSignalKey, NetworkUtils.getWifiSignal());
            systemInfo.put(isHoleKey, false);
            systemInfo.put(holeXKey, 0);
            systemInfo.put(holeYKey, 0);
            systemInfo.put(holeRadiusKey, 0);
            // Queries the notch utility directly, separately from the query inside getEarHeight.
            systemInfo.put(isNotchKey, CompatHwNotchSizeUtil.hasNotchInScreen());
            // 缩放系数
            systemInfo.put(densityKey, metrics.density);
            // pixelRatio comes from the game view utility rather than from the display metrics
            // used for density.
            systemInfo.put(pixelRatioKey, CocosGameViewUtil.getDensity(activity));
            // Window size repeats the game view size used for screenWidth and screenHeight, so
            // both pairs are equal.
            systemInfo.put(windowWidthKey, CocosGameViewUtil.getGameViewWidth(activity));
            systemInfo.put(windowHeightKey, CocosGameViewUtil.getGameViewHeight(activity));

            // Must run before the safeArea entry below because it sets notchPresent; its result is
            // reported as statusBarHeight although it is the notch height, 0 without a notch.
            int statusBarHeight = getEarHeight(activity);
            systemInfo.put(statusBarHeightKey, statusBarHeight);
            systemInfo.put(themeKey, DarkThemeUtil.isDarkMode() ? "dark" : "light");
            systemInfo.put(deviceOrientationKey, getDeviceOrientation());
            // benchmarkLevel is always -1.
            systemInfo.put(benchmarkLevelKey, -1);
            systemInfo.put(fontSizeSettingKey, fontSizeSetting);

            putAuthorizationInfo(activity, systemInfo);

            // The host object carries a fixed appId string, and enableDebug is always false.
            JSONObject host = new JSONObject();
            host.put(appIdKey, "com.example.quickgame");
            systemInfo.put(hostKey, host);
            systemInfo.put(enableDebugKey, false);
            // Uses the notchPresent value just set by getEarHeight, so the safe area is trimmed by
            // the same height reported as statusBarHeight.
            systemInfo.put(safeAreaKey, getSafeArea(notchPresent, statusBarHeight,
                    CocosGameViewUtil.getGameViewWidth(activity), CocosGameViewUtil.getGameViewHeight(activity)));
            systemInfo.put(miniGameKey, getMiniGameInfo());
            String COREVersion = "2.2.30";
            systemInfo.put(coreVersionKey, COREVersion);
            systemInfo.put(coreVersionUpperKey, COREVersion);
            systemInfo.put(batteryLevelKey, battery);
            systemInfo.put(platformKey, "android");
            // Overwrites the wifiEnabled value from putAuthorizationInfo, since both key constants
            // hold the same string.
            systemInfo.put(wifiEnabledKeyAlt, NetworkUtils.isWifiConnected());
            // Likewise replaces the app item orientation with the current configuration
            // orientation.
            systemInfo.put(deviceOrientationKeyAlt, getScreenOrientation(activity));

            int deviceType = getDeviceType();
            systemInfo.put(deviceTypeKey, deviceType);
            // Only foldable devices get foldableDeviceInfo, holding the two fold-direction flags
            // and the manager's current display mode.
            if (deviceType == DEVICE_TYPE_FOLDABLE) {
                FoldableScreenManager manager = FoldableScreenManager.getInstance();
                boolean isInwardFoldableDevice = manager.isInwardFoldableDevice();
                boolean isVerticalInwardFoldableDevice = manager.isVerticalInwardFoldableDevice();
                int displayMode = manager.getDisplayMode();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(isInwardFoldableDeviceKey, isInwardFoldableDevice);
                jsonObject.put(isVerticalInwardFoldableDeviceKey, isVerticalInwardFoldableDevice);
                jsonObject.put(displayModeKey, displayMode);
                systemInfo.put(foldableDeviceInfoKey, jsonObject);
            }
        } catch (JSONException | SecurityException e) {
            return AbstractExtension.getExceptionResponse(request, e);
        } catch (Exception e) {
            return AbstractExtension.getExceptionResponse(request, e);
        }

        return new Response(systemInfo);
    }

    // Reads the device-wide location switch; an exception here propagates to getSystemInfo's catch
    // and turns the whole response into an error.
    private boolean isLocationOn(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isLocationEnabled();
    }

    // Reads the Wi-Fi radio switch, with the same error path as isLocationOn.
    private boolean isWifiOn(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    // Keeps at most one listener: the previous one is unregistered first, so a second subscription
    // replaces the first callback rather than adding to it. A null callback is logged and ignored,
    // and any earlier listener stays. Synchronized with removal, so the field and the manager's
    // registration change together.
    public synchronized void addOnDisplayModeChangedCallback(Callback callback) {
        HLog.info(logTag, "addOnDisplayModeChangedCallback: callback=" + callback);
        if (callback == null) {
            HLog.err(logTag, "addOnDisplayModeChangedCallback: callback is null");
            return;
        }
        if (displayModeListener != null) {
            FoldableScreenManager.getInstance().removeOnDisplayModeChangedListener(displayModeListener);
        }
        // Each mode change is forwarded as {"newDisplayMode": mode}; a JSON failure is only
        // logged, and the callback is skipped for that event.
        displayModeListener = newDisplayMode -> {
            HLog.info(logTag, "OnDisplayModeChangedListener: newDisplayMode=" + newDisplayMode);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(newDisplayModeKey, newDisplayMode);
                callback.callback(new Response(jsonObject));
            } catch (JSONException e) {
                HLog.err(logTag, "onDisplayModeChanged: " + e, e);
            }
        };

        FoldableScreenManager.getInstance().addOnDisplayModeChangedListener(displayModeListener);
    }

    // The async action hands the real result to the request callback and then returns SUCCESS. The
    // sync and menu-button actions return their results directly. The on/off actions and unknown
    // actions also return SUCCESS; unknown ones are only logged.
    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        if (TextUtils.equals(action, ACTION_GET_SYSTEM_INFO_ASYNC)) {
            Response systemInfo = getSystemInfo(request);
            request.getCallback().callback(systemInfo);
        } else if (TextUtils.equals(action, ACTION_GET_SYSTEM_INFO_SYNC)) {
            return getSystemInfo(request);
        } else if (TextUtils.equals(action, ACTION_GET_MENU_BUTTON_BOUNDING_CLIENT_RECT)) {
            return getMenuButtonBoundingClientRect(request);
        } else if (TextUtils.equals(action, ACTION_ON_DISPLAY_MODE_CHANGED)) {
            addOnDisplayModeChangedCallback(request.getCallback());
        } else if (TextUtils.equals(action, ACTION_OFF_DISPLAY_MODE_CHANGED)) {
            removeOnDisplayModeChangedCallback();
        } else {
            HLog.err(logTag, "Unknown action");
        }

        return Response.SUCCESS;
    }

    // Unregisters the listener held in displayModeListener; the field keeps its value, and a later
    // add call removes it again before registering a new one.
    public synchronized void removeOnDisplayModeChangedCallback() {
        HLog.info(logTag, "removeOnDisplayModeChangedCallback: enter");
        FoldableScreenManager.getInstance().removeOnDisplayModeChangedListener(displayModeListener);
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

}
