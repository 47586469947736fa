/*
 * Exposes JS-callable operations for the H5 container: permission checks, plugin lookup and
 * opening, pushing and closing web pages, and event-listener registration. Each public method
 * taking a JSONObject reads its arguments and answers through the base class callbacks
 * (callbackSuccess, callbackFailure, callbackFailParam, callbackFailOther). Runtime permission
 * requests end the call without an answer; the answer is sent later from onPermissionResult, which
 * tells the two flows apart by request code. registerListener saves its parameters in
 * registerParams so that onPermissionResult can run the same registration again once the
 * screenshot permission is granted.
 */
package com.hihonor.hm.h5.container.js.method;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Consumer;

import com.google.auto.service.AutoService;
import com.hihonor.hm.filedownload.bean.DownloadInfo;
import com.hihonor.hm.h5.container.H5Config;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.WebActivity;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;
import com.hihonor.hm.h5.container.utils.AppUtils;
import com.hihonor.hm.plugin.service.PluginService;
import com.hihonor.hm.plugin.service.async.ErrorResponse;
import com.hihonor.hm.plugin.service.async.PluginServiceReqCallback;
import com.hihonor.hm.plugin.service.bean.PluginInfo;
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO;
import com.hihonor.hm.plugin.service.download.DownloadPluginListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他方法
 */
@Keep
@AutoService(BaseJsMethod.class)
public class OtherMethods extends BaseJsMethod {
    /**
     * 检查权限 jsApi请求码
     */
    private static final int CHECK_PERMISSION_JSAPI_REQUEST_CODE = 251662097;

    /**
     * Turns a color string into an ARGB int and returns 0 if parsing throws. Callers treat 0 as
     * "not usable", so a color that parses to 0 (fully transparent black, for example "#00000000")
     * is skipped in the same way as an invalid one.
     */
    private int getParseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 注册截屏事件 jsApi请求码
     */
    private static final int REGISTER_SCREEN_SHOT_PERMISSION_JSAPI_REQUEST_CODE = 251662098;
    /**
     * android33以上需要申请的
     */
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    /**
     * Parameters from the latest registerListener call, kept so that onPermissionResult can replay
     * that call after a screenshot permission grant.
     */
    private JSONObject registerParams;

    /**
     * Forwards the JS reply to the event source's consumer, or drops it when no consumer was
     * supplied.
     */
    public static void acceptIfNotNull(Consumer consumer, String value) {
        if (consumer != null) {
            consumer.accept(value);
        }
    }

    /**
     * Copies each array element into a String array of the same length, using optString; an empty
     * JSON array gives an empty array.
     */
    private String[] toStringArray(JSONArray jsonArray) {
        String[] permissions = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            permissions[i] = jsonArray.optString(i);
        }
        return permissions;
    }

    /**
     * jsApi方法，检查权限
     *
     * @param params 业务所需参数
     */
    @TargetJsGroup(value = {"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void checkPermissions(JSONObject params) {
        // A missing or non-array "permissions" field throws JSONException, which is reported as a
        // failure with the exception message.
        String[] permissions;
        boolean toRequest;
        try {
            JSONArray permissionArr = params.getJSONArray("permissions");
            // "toRequest" defaults to true, so by default missing permissions are requested rather
            // than just reported.
            toRequest = params.optBoolean("toRequest", true);
            permissions = toStringArray(permissionArr);
        } catch (JSONException e) {
            callbackFailure(e.getMessage());
            return;
        }
        if (AppUtils.checkPermissions(getActivity(), permissions)) {
            callbackSuccess("result", true);
            return;
        }
        if (toRequest) {
            // No callback is sent here: the result arrives in onPermissionResult under
            // CHECK_PERMISSION_JSAPI_REQUEST_CODE and is reported as result true or false there.
            ActivityCompat.requestPermissions(getActivity(), permissions,
                    CHECK_PERMISSION_JSAPI_REQUEST_CODE);
            H5Logger.printPermissions(getActivity(), "OtherMethods",
                    "requestPermissions|请求权限.." + Arrays.asList(permissions));
        } else {
            callbackSuccess("result", false);
        }

    }

    /**
     * jsApi方法，获取插件信息
     *
     * @param params 业务所需参数
     */
    @TargetJsGroup(value = {"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void getPluginInfo(JSONObject params) {
        // A missing or empty pluginId fails with a parameter error before any plugin service call
        // is made.
        String pluginId = params.optString("pluginId", null);
        if (TextUtils.isEmpty(pluginId)) {
            callbackFailParam();
            return;
        }

        PluginService.getLatestPluginVersionById(pluginId,
                new PluginServiceReqCallback<PluginVersionResultDTO<? extends PluginInfo>>() {
                    // Error path of the remote version query; it passes the service's error
                    // message to JS.
                    public void a(@NonNull ErrorResponse error) {
                        callbackFailOther(error.getErrMsg());
                    }

                    @Override
                    public void c(@Nullable PluginVersionResultDTO<? extends PluginInfo> result) {
                        PluginInfo pluginInfo = result == null ? null : result.getUpdatePluginVersionInfo();
                        if (pluginInfo == null) {
                            result = PluginService.getLocalPluginInfo(pluginId);
                            pluginInfo = result.getUpdatePluginVersionInfo();
                            if (pluginInfo == null) {
                                callbackFailOther("not get plugin by this id.");
                                return;
                            }
                        }

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("name", result.getPluginName());
                        PluginInfo.UpdatePluginVersionInfo versionInfo =
                                PluginInfo.asUpdatePluginVersionInfo(pluginInfo);
                        map.put("updateDesc", versionInfo.getUpdateDesc());
                        map.put("version", versionInfo.getLatestPluginVersionNO());
                        map.put("versionCode", versionInfo.getLatestPluginVersionCode());
                        callbackSuccess(map);
                    }
                });
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionResult(requestCode, permissions, grantResults);
        // Any single non-granted result reports result false. If grantResults is empty, the loop
        // does not run and true is reported.
        if (requestCode == CHECK_PERMISSION_JSAPI_REQUEST_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    callbackSuccess("result", false);
                    return;
                }
            }
            callbackSuccess("result", true);
        } else if (requestCode == REGISTER_SCREEN_SHOT_PERMISSION_JSAPI_REQUEST_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    callbackFailOther("screen shot request permissions fail");
                    return;
                }
            }
            registerListener(registerParams);
        }
    }

    /**
     * 打开插件，本地没有时先下载
     *
     * @param params 业务所需参数
     */
    @TargetJsGroup(value = {"HONOR", "HONOR_GUEST"})
    public void openPlugin(JSONObject params) {
        // openPlugin is exposed to the HONOR and HONOR_GUEST groups only, unlike checkPermissions
        // and getPluginInfo, which also allow EXTERNAL.
        String pluginId = params.optString("pluginId", null);
        if (TextUtils.isEmpty(pluginId)) {
            callbackFailParam();
            return;
        }
        if (!TextUtils.isEmpty(PluginService.getPluginAbsPath(pluginId))) {
            String pluginUri = "plugin://h5plugin?id=" + pluginId;
            WebActivity.start(getActivity(), pluginUri);
            callbackSuccess();
            return;
        }
        PluginService.downloadPluginById(pluginId, new DownloadPluginListener() {
            public void onError(@Nullable DownloadInfo info, @Nullable Throwable e) {
                // A null throwable is replaced by a fixed message so that JS always gets some
                // error text.
                callbackFailOther(e == null ? "download error." : e.getMessage());
            }

            public void onStop(@Nullable DownloadInfo info) {
                callbackFailOther("download stop.");
            }

            public void onSuccess(@Nullable DownloadInfo info) {
                String pluginUri = "plugin://h5plugin?id=" + pluginId;
                WebActivity.start(getActivity(), pluginUri);
                callbackSuccess();
            }

            // Progress and start events are ignored; JS gets exactly one answer, from onError,
            // onStop or onSuccess.
            public void onProgress(@Nullable DownloadInfo info) {
            }

            public void onStart(@Nullable DownloadInfo info) {
            }
        });
    }

    /**
     * 关闭当前WebView
     *
     * @param jsonObject 参数
     */
    @TargetJsGroup(value = {"HONOR", "HONOR_GUEST"})
    public void popWebView(final JSONObject jsonObject) {
        // Finishing the hosting activity closes the current page; no callback is sent.
        getActivity().finish();
    }

    /**
     * 跳转新WebView
     *
     * @param jsonObject 参数
     */
    @TargetJsGroup(value = {"HONOR", "HONOR_GUEST"})
    public void pushWebView(final JSONObject jsonObject) {
        // optString returns an empty string when "uri" is absent, so a missing and an empty uri
        // both fail here.
        String uri = jsonObject.optString("uri");
        if (TextUtils.isEmpty(uri)) {
            callbackFailure("params uri is null");
            return;
        }
        H5Config h5Config = new H5Config(uri);
        // The title view is shown only when "showTitleView" is true; absent means false.
        if (jsonObject.optBoolean("showTitleView")) {
            h5Config.showTitleView();
        }

        String titleText = jsonObject.optString("text");
        if (!TextUtils.isEmpty(titleText)) {
            h5Config.setTitleText(titleText);
        }

        String textColorStr = jsonObject.optString("textColor");
        // Each color field is applied only if it is present and parses to a non-zero value.
        // Otherwise the H5Config default is kept. The same rule holds for the three color fields
        // below.
        if (!TextUtils.isEmpty(textColorStr) && getParseColor(textColorStr) != 0) {
            h5Config.setTitleColorJs(getParseColor(textColorStr));
        }

        String backgroundColorStr = jsonObject.optString("backgroundColor");
        if (!TextUtils.isEmpty(backgroundColorStr) && getParseColor(backgroundColorStr) != 0) {
            h5Config.setBackgroundColorJs(getParseColor(backgroundColorStr));
        }

        String darkModeTextColorStr = jsonObject.optString("darkModeTextColor");
        if (!TextUtils.isEmpty(darkModeTextColorStr) && getParseColor(darkModeTextColorStr) != 0) {
            h5Config.setDarkModeTextColorJs(getParseColor(darkModeTextColorStr));
        }

        String darkModeBackgroundColorStr = jsonObject.optString("darkModeBackgroundColor");
        if (!TextUtils.isEmpty(darkModeBackgroundColorStr)
                && getParseColor(darkModeBackgroundColorStr) != 0) {
            h5Config.setDarkModeBackgroundColorJs(getParseColor(darkModeBackgroundColorStr));
        }

        // The new page starts with the assembled config, and success is reported once the start
        // call returns, not when the page loads.
        WebActivity.start(getActivity(), h5Config);
        callbackSuccess();
    }

    /**
     * 注册事件监听
     *
     * @param jsonObject JSONObject
     */
    @TargetJsGroup(value = {"HONOR", "HONOR_GUEST"})
    public void registerListener(JSONObject jsonObject) {
        // Stored before parsing so that a permission-driven replay from onPermissionResult uses
        // exactly these parameters.
        this.registerParams = jsonObject;
        try {
            JSONArray eventTypesArray = jsonObject.getJSONArray("eventTypes");
            String[] eventTypes = toStringArray(eventTypesArray);
            JSONObject callbackInfo = jsonObject.getJSONObject("callbackInfo");
            // optString returns an empty string for a missing callbackMethod or callbackId; no
            // check is made on them.
            String callbackMethod = callbackInfo.optString("callbackMethod");
            String callbackId = callbackInfo.optString("callbackId");
            List<String> eventTypesList = Arrays.asList(eventTypes);
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            // On API 33 (TIRAMISU) and later, READ_MEDIA_IMAGES replaces READ_EXTERNAL_STORAGE as
            // the permission needed for screenshot events.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[] {READ_MEDIA_IMAGES};
            }
            // Only the "onScreenShot" event needs a permission. When it is missing, the call
            // returns without answering, and onPermissionResult later fails it or runs it again.
            if (eventTypesList.contains("onScreenShot")
                    && !AppUtils.checkPermissions(getActivity(), permissions)) {
                ActivityCompat.requestPermissions(getActivity(), permissions,
                        REGISTER_SCREEN_SHOT_PERMISSION_JSAPI_REQUEST_CODE);
                H5Logger.printPermissions(getActivity(), "OtherMethods",
                        "requestPermissions|请求权限.." + Arrays.asList(permissions));
                return;
            }

            if (getIJsApiProxy() != null) {
                // Each event is forwarded to the page's callback with eventType and, when the data
                // is not null, result. The page's reply is handed back to the event source's
                // consumer.
                getIJsApiProxy().registerListener(eventTypesList, (type, data, consumer) -> {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("eventType", type);
                    if (data != null) {
                        map.put("result", data);
                    }
                    callJs(callbackMethod, callbackId, 0, map, null,
                            value -> acceptIfNotNull(consumer, value));
                });
                callbackSuccess();
            } else {
                callbackFailure("jsapi proxy is null");
            }
        } catch (JSONException e) {
            callbackFailure(e.getMessage());
        }
    }

    /**
     * 取消事件监听
     *
     * @param jsonObject JSONObject
     */
    @TargetJsGroup(value = {"HONOR", "HONOR_GUEST"})
    public void unregisterListener(JSONObject jsonObject) {
        try {
            String[] eventTypes;
            // Without "eventTypes", an empty list is passed to the proxy; a present but non-array
            // value throws and fails the call.
            if (jsonObject.has("eventTypes")) {
                JSONArray eventTypesArray = jsonObject.getJSONArray("eventTypes");
                eventTypes = toStringArray(eventTypesArray);
            } else {
                eventTypes = new String[] {};
            }
            if (getIJsApiProxy() != null) {
                getIJsApiProxy().unregisterListener(Arrays.asList(eventTypes));
                callbackSuccess();
            } else {
                callbackFailOther("jsapi proxy is null");
            }
        } catch (JSONException e) {
            callbackFailure(e.getMessage());
        }
    }

    @Override
    public String getNamespace() {
        // Namespace string this group of methods reports through getNamespace.
        return "others";
    }
}
