/*
 * Builds a Base64 device descriptor for requests. It combines the device ID from PkiDeviceUtil,
 * root and proxy flags from DetectUtil, the package name, the model and the fixed app version
 * code. The fields go into one JSON object, which is UTF-8 encoded. Its result depends on
 * PkiDeviceUtil.init having set a context; without it the device ID falls back to its default.
 */
package com.hihonor.pkiauth.pki.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.hihonor.secure.android.common.detect.DetectUtil;
import com.hihonor.secure.android.common.detect.exception.UnsupportedFunctionException;

import java.nio.charset.StandardCharsets;

import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsUtils {
    private static final String TAG = "ParamsUtils";

    public static String getDeviceInfo(Context context) {
        String udid = PkiDeviceUtil.getDeviceID();
        String rootStatus = "0";
        String proxyStatus = "0";
        // Both flags start at "0". If isProxy throws after isRooted succeeded, rootStatus keeps
        // its detected value and proxyStatus stays "0".
        try {
            boolean rooted = DetectUtil.isRooted();
            rootStatus = rooted ? "1" : "0";
            boolean proxy = DetectUtil.isProxy(context);
            proxyStatus = proxy ? "1" : "0";
            HLog.debug(TAG, "is rooted:" + rootStatus + ",is proxy:" + proxyStatus);
        } catch (UnsupportedFunctionException e) {
            HLog.err(TAG, "getDeviceInfo,UnsupportedFunctionException : " + e.getMessage());
        }
        JSONObject deviceJson = new JSONObject();
        try {
            // putOpt drops any entry whose value is null instead of throwing, so a null model
            // leaves out deviceCategory.
            deviceJson
                    .putOpt("udid", udid)
                    .putOpt("rootStatus", rootStatus)
                    .putOpt("proxyStatus", proxyStatus)
                    .putOpt("pkgName", context.getPackageName())
                    .putOpt("deviceCategory", Build.MODEL)
                    .putOpt("appVersion", String.valueOf(PkiDeviceUtil.getAppVersionCode()));
        } catch (JSONException e) {
            HLog.err(TAG, "getDeviceInfo ,JSONException : " + e.getMessage());
        }
        // NO_WRAP keeps the Base64 output on one line, with no trailing newline.
        return Base64.encodeToString(deviceJson.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }


}
