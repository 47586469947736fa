/*
 * Builds the HTTP header map that describes the device, the engine app and the running game, and
 * shares it through one instance. The first call to getPublicHeaders fills a cached map with
 * values that stay fixed for the run. Every call, the first included, then overwrites four
 * per-call values in that same map: OAID, trace id, timestamp and language.
 * getCommonRequestHeaders returns a copy taken after that refresh, so callers can add entries
 * without changing the shared map.
 */
package com.hihonor.pkiauth.pki;

import android.text.TextUtils;

import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.gameengine.common.provider.RpkProvider;
import com.hihonor.gameengine.common.utils.HonorOAIDUtils;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestHeaders {
    public static final RequestHeaders INSTANCE = new RequestHeaders();
    public static final String KEY_CLIENT_ID = "x-qgame-client-id";
    public static final String KEY_INNER_NAME = "x-inner-name";
    public static final String KEY_UDID = "x-udid";
    public static final String KEY_TIMESTAMP = "x-timestamp";
    public static final String KEY_ANDROID_VERSION_NAME = "x-android-version-name";
    public static final String KEY_ANDROID_VERSION_CODE = "x-android-version-code";
    public static final String KEY_PLATFORM_VERSION_CODE = "x-platform-version-code";
    public static final String KEY_SIGN = "x-sign";
    public static final String KEY_SIGN_VALUE = "x-sign-value";
    public static final String KEY_TERMINAL_TYPE = "x-terminal-type";
    public static final String KEY_LANGUAGE = "x-language";
    public static final String KEY_SYS_VERSION = "x-sys-version";
    public static final String KEY_DEVICE_MODEL = "x-device-model";
    public static final String KEY_OAID = "x-oaid";
    public static final String KEY_TRACE_ID = "x-trace-id";
    public static final String KEY_RPK_PACKAGE_NAME = "x-rpk-package-name";
    public static final String KEY_HW_OAID = "x-hw-oaid";
    public static final String KEY_ENGINE_PACKAGE_NAME = "x-engine-package-name";
    public static final String KEY_ENGINE_VERSION_NAME = "x-engine-version-name";
    public static final String KEY_ENGINE_VERSION_CODE = "x-engine-version-code";
    public static final String KEY_DEVICE_INFO = "x-device-info";
    private static final String KEY_APP_ID = "x-app-id";
    /**
     * Null until the first getPublicHeaders call creates and fills it, and never reset afterwards,
     * so the fixed headers are computed once per process.
     */
    private Map<String, String> publicHeaders;

    private RequestHeaders() {
    }

    /**
     * Drops the write if the map has not been created yet or the key is null. A null value is
     * stored as an empty string because ConcurrentHashMap throws NullPointerException on null
     * values, so the header is still sent, with an empty value.
     */
    private void putHeader(String key, String value) {
        if (this.publicHeaders == null) {
            return;
        }
        if (key == null) {
            return;
        }
        if (value != null) {
            this.publicHeaders.put(key, value);
        } else {
            this.publicHeaders.put(key, "");
        }
    }

    /**
     * Goes through getPublicHeaders so the timestamp, trace id, OAID and language are fresh.
     * Because it copies, a caller's additions or removals never leak into the cached map or into
     * other requests.
     */
    public Map<String, String> getCommonRequestHeaders() {
        return new ConcurrentHashMap<>(getPublicHeaders());
    }

    /**
     * Synchronized so that concurrent first calls fill the map once, and so that the per-call
     * refresh below is not interleaved between callers. The returned map is the live cache, so a
     * caller holding it sees these values change on the next call.
     */
    public synchronized Map<String, String> getPublicHeaders() {
        if (this.publicHeaders == null) {
            this.publicHeaders = new ConcurrentHashMap<>();
            putHeader(KEY_UDID, PkiDeviceUtil.getDeviceID());
            putHeader(KEY_HW_OAID, HonorOAIDUtils.INSTANCE.getHwOAID());
            putHeader(KEY_INNER_NAME, PkiDeviceUtil.getInnerName());
            putHeader(KEY_ENGINE_PACKAGE_NAME, PkiDeviceUtil.getAppPackage());
            putHeader(KEY_ENGINE_VERSION_NAME, PkiDeviceUtil.getAppVersion());
            putHeader(KEY_ENGINE_VERSION_CODE, String.valueOf(PkiDeviceUtil.getAppVersionCode()));
            putHeader(KEY_ANDROID_VERSION_NAME, PkiDeviceUtil.getAndroidVersion());
            putHeader(KEY_ANDROID_VERSION_CODE, String.valueOf(PkiDeviceUtil.getAndroidVersionCode()));
            putHeader(KEY_SYS_VERSION, PkiDeviceUtil.getSysVersion());
            putHeader(KEY_DEVICE_MODEL, PkiDeviceUtil.getDeviceName());
            putHeader(KEY_PLATFORM_VERSION_CODE, String.valueOf(1205));
            putHeader(KEY_TERMINAL_TYPE, PkiDeviceUtil.getTerminalType());
            putHeader(KEY_DEVICE_INFO, PkiDeviceUtil.getDeviceInfo());
            // The RPK package header is added only when a provider named "RpkProvider" is
            // registered and reports a non-empty name. Otherwise the key is left out entirely
            // rather than sent empty. Because this runs only on the first fill, a name that
            // becomes available later is not picked up.
            RpkProvider rpkProvider = (RpkProvider) ProviderManager.getDefault().getProvider("RpkProvider");
            if (rpkProvider != null) {
                String rpkPackageName = rpkProvider.getRpkPackageName();
                if (!TextUtils.isEmpty(rpkPackageName)) {
                    putHeader(KEY_RPK_PACKAGE_NAME, rpkPackageName);
                }
            }
            putHeader(KEY_APP_ID, "YOUR_APP_ID");
        }
        // These four are rewritten on every call. For example, two calls a second apart give two
        // different x-timestamp values while x-udid stays the same.
        putHeader(KEY_OAID, HonorOAIDUtils.INSTANCE.getOAID());
        putHeader(KEY_TRACE_ID, PkiDeviceUtil.getTraceId());
        putHeader(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        putHeader(KEY_LANGUAGE, LocaleUtil.getCanonicalLanguage());
        return this.publicHeaders;
    }
}
