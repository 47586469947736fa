/*
 * Serves the "device" namespace: one call returns a snapshot of app, device and status details,
 * and two others change the orientation and window brightness of the current activity. The
 * snapshot is built by constructing Info. Its nested non-static classes use the outer getContext()
 * in their field initializers and constructors, so every value is gathered at the moment
 * getAppDeviceInfo runs. Several lookups fall back to a second source when the first one throws or
 * returns empty.
 */
package com.hihonor.hm.h5.container.js.method;

import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.google.auto.service.AutoService;
import com.hihonor.hm.h5.container.H5Container;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;
import com.hihonor.hm.h5.container.utils.AppUtils;
import com.hihonor.hm.h5.container.utils.BarUtils;
import com.hihonor.hm.h5.container.utils.DeviceUtil;
import com.hihonor.hm.h5.container.utils.NetworkUtils;
import com.hihonor.hm.h5.container.utils.ScreenUtil;
import com.hihonor.secure.android.common.detect.DetectUtil;
import com.hihonor.secure.android.common.detect.exception.UnsupportedFunctionException;

import org.json.JSONObject;

import unnamed.LogHelper;

@Keep
@AutoService(BaseJsMethod.class)
public class DeviceMethods extends BaseJsMethod {
    private static final String TAG = "DeviceMethods";

    @Override
    public String getNamespace() {
        return "device";
    }

    @TargetJsGroup(value =
            {
                    "HONOR"
            })
    public void getAppDeviceInfo(JSONObject params) {
        // A fresh Info is built on each call and passed whole to callbackSuccess.
        callbackSuccess(new Info());
    }

    @TargetJsGroup(value =
            {
                    "HONOR",
                    "HONOR_GUEST",
                    "EXTERNAL"
            })
    public void setOrientation(JSONObject params) {
        // Only 1 means horizontal; 0, a missing key or any other number selects the non-horizontal
        // orientation.
        int orientationParam = params.optInt("orientation", 0);
        boolean horizontal = orientationParam == 1;
        DeviceUtil.setOrientation(getActivity(), horizontal);
        callbackSuccess();
    }

    @TargetJsGroup(value =
            {
                    "HONOR",
                    "HONOR_GUEST",
                    "EXTERNAL"
            })
    public void setScreenBrightness(JSONObject params) {
        double brightness = params.optDouble("brightness");
        // Clamp to the range accepted by the window attributes
        brightness = (brightness > 1) ? 1 : (brightness < 0 ? 0 : brightness);
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = (float) brightness;
        // The new value takes effect only when setAttributes runs on the UI thread, and the
        // success reply is sent without waiting for it.
        getActivity().runOnUiThread(() -> window.setAttributes(layoutParams));
        callbackSuccess();
    }

    @Keep
    public class AppInfo {
        public long versionCode = AppUtils.getVersionCode(getContext());
        public String versionName = AppUtils.getVersionName(getContext());
        public boolean isDebugEnv = AppUtils.isApkInDebug(getContext());
        public String appName = AppUtils.getAppName(getContext());
        public String appPkg = getContext().getPackageName();
        public long engineVersion =
                AppUtils.getPackageName(getContext(), "com.hihonor.quickgame");
        public int fontSize = AppUtils.getFontSize(getContext());
        public String language = AppUtils.getLanguage();
        public String country = AppUtils.getCountry();

        public AppInfo() {

        }
    }

    @Keep
    public class DeviceInfo {
        public String osType = "Android";
        public String deviceName = DeviceUtil.getDeviceName(getContext());
        public int osVersion = DeviceUtil.getSystemVersion();
        public String deviceID = DeviceUtil.getImitateDeviceId(getContext());
        public String udID;
        public String deviceCategory;
        public String manufacture;
        public boolean isFold;
        public int screenHeight;
        public int screenWidth;
        public int statusBarHeight;
        public float devicePixelRatio;

        public DeviceInfo() {
            // Fall back from UDID to Android ID to the imitated device id
            try {
                udID = com.hihonor.android.os.Build.getUDID();
            } catch (NoClassDefFoundError | SecurityException e) {
                H5Logger.e(TAG, LogHelper.newBuilder("get udid error:")
                        .append(e.getMessage()).toString());
            }
            if (TextUtils.isEmpty(udID)) {
                udID = DeviceUtil.getAndroidId(getContext());
                H5Logger.i(TAG, "UDID is null, get udid from AndroidID");
            }
            if (TextUtils.isEmpty(udID)) {
                udID = DeviceUtil.getImitateDeviceId(getContext());
                H5Logger.i(TAG, "AndroidID is null, get udid from deviceId");
            }
            deviceCategory = android.os.Build.MODEL;
            manufacture = android.os.Build.MANUFACTURER;
            isFold = DeviceUtil.isFoldable(getContext());
            // The boolean selects the dimension: false gives the height and true gives the width.
            screenHeight = DeviceUtil.getScreenSize(getContext(), false);
            screenWidth = DeviceUtil.getScreenSize(getContext(), true);
            statusBarHeight = BarUtils.getStatusBarHeight(getContext());
            devicePixelRatio = ScreenUtil.getScreenDpi(getContext());
        }
    }

    @Keep
    public class StatusInfo {
        private static final String NET_UNKNOWN = " Unknown";
        private static final String NET_WIFI = "WIFI";
        private static final String NET_5G = "5G";
        private static final String NET_4G = "4G";
        private static final String NET_3G = "3G";
        private static final String NET_2G = "2G";
        private static final int TYPE_PHONE = 1;
        private static final int TYPE_TABLET = 2;
        private static final int TYPE_FOLDABLE = 3;
        private static final int TYPE_UNFOLD = 4;

        public String wifiName;
        public int phoneType;
        public boolean isOnline;
        public String netType;
        public boolean isDarkMode;
        public boolean isHorizontal;
        public boolean isRoot;
        public boolean proxyStatus;
        public int brightness = DeviceUtil.getBrightness(getContext());

        public StatusInfo() {
            // A tablet gives 2 before any fold check; otherwise an expanded foldable gives 4, a
            // folded one gives 3 and any other device gives 1.
            if (DeviceUtil.isTablet()) {
                phoneType = TYPE_TABLET;
            } else {
                if (DeviceUtil.isFoldable(getContext())) {
                    if (DeviceUtil.isFolderExpand(getContext())) {
                        phoneType = TYPE_UNFOLD;
                    } else {
                        phoneType = TYPE_FOLDABLE;
                    }
                } else {
                    phoneType = TYPE_PHONE;
                }
            }
            try {
                proxyStatus = DetectUtil.isProxy(getContext());
            } catch (UnsupportedFunctionException e) {
                H5Logger.e(TAG, LogHelper.newBuilder("DetectUtil.isProxy error:")
                        .append(e.getMessage()).toString());
            }
            isDarkMode = DeviceUtil.isDarkModeCompat(getContext());
            isHorizontal = DeviceUtil.isHorizontal(getContext());
            try {
                isRoot = DetectUtil.isRooted();
            } catch (UnsupportedFunctionException e) {
                // Root status then comes from DeviceUtil instead.
                isRoot = DeviceUtil.isDeviceRooted();
                H5Logger.e(TAG, LogHelper.newBuilder("DetectUtil.isRooted error:")
                        .append(e.getMessage()).toString());
            }
            isOnline = NetworkUtils.isNetWorkConnected(getContext());
            // Only the Wi-Fi case fills wifiName, so it stays null for other types; network types
            // not listed here map to NET_UNKNOWN.
            switch (NetworkUtils.getNetworkType(getContext())) {
                case NETWORK_WIFI:
                    netType = NET_WIFI;
                    wifiName = NetworkUtils.getConnectedWifiSSID(getContext());
                    break;
                case NETWORK_5G:
                    netType = NET_5G;
                    break;
                case NETWORK_4G:
                    netType = NET_4G;
                    break;
                case NETWORK_3G:
                    netType = NET_3G;
                    break;
                case NETWORK_2G:
                    netType = NET_2G;
                    break;
                default:
                    netType = NET_UNKNOWN;
                    break;
            }
        }
    }


    @Keep
    public class Info {
        public AppInfo app;
        public DeviceInfo device;
        public StatusInfo status;
        public String appId;

        public Info() {
            app = new AppInfo();
            device = new DeviceInfo();
            status = new StatusInfo();
            appId = H5Container.getInstance().getAppId();
        }
    }


}
