/*
 * Fetches a quick-app package's metadata from the distribution server and turns the outcome into
 * one of two callback calls. getAppInfoFromServer sends the async request. It maps a missing body,
 * a non-"0" server code or a transport error to onResultFailed, and a "0" code to onResultSucceed.
 * getAppInfoFromServerAsync uses it to refresh an AppItem already held by AppManager, writing back
 * ext info and account-auth control only where they differ from the server copy.
 * sendMessageGetAppInfo does not contact the server itself; it sends a "GetAppInfo" SDK request
 * for the package through QuickGame.
 */
package org.brivirel.game.loading.guest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.sdk.QuickGame;
import com.hihonor.gameengine.sdk.SdkRequest;
import com.hihonor.pkiauth.pki.exception.HttpException;
import com.hihonor.pkiauth.pki.manager.DistributionHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.QuickAppPkgInfo;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;

import org.brivirel.installapp.AppConfigHelper;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAppInfoManager {
    /**
     * Scene values passed to the metadata request; refreshing an already cached item uses
     * NOT_FIRST_OPEN.
     */
    public static final int FIRST_OPEN = 0;
    public static final int NOT_FIRST_OPEN = 1;
    private static final String TAG = "GetAppInfoManager";

    public static void getAppInfoFromServer(final String rpkPkg, int scene, OnGetAppInfoCallback onGetAppInfoCallback) {
        HLog.info(TAG, "getAppInfo rpkPkg -> " + rpkPkg);
        // An empty package name is reported as code "-1" only when a callback is present.
        if (TextUtils.isEmpty(rpkPkg) && onGetAppInfoCallback != null) {
            HLog.warn(TAG, "getAppInfo rpkPkg is null");
            onGetAppInfoCallback.onResultFailed("-1", "rpkPkg is empty");
        }
        DistributionHttpManager.requestMetaAsync(rpkPkg, scene,
                AppConfigHelper.Companion.getInstance().getChanelInfoBean(),
                new Callback<HttpResponse<QuickAppPkgInfo>>() {
                    @Override
                    public void onResponse(@NonNull Call<HttpResponse<QuickAppPkgInfo>> call,
                            @NonNull Response<HttpResponse<QuickAppPkgInfo>> response) {
                        // Retrofit leaves the body null for a non-2xx HTTP status, so that case is
                        // reported as code "-1" with the HTTP status message.
                        if (response.body() == null) {
                            HLog.err(TAG, "getAppItemFromServer Fail: response.body() is null");
                            if (onGetAppInfoCallback != null) {
                                onGetAppInfoCallback.onResultFailed("-1", response.message());
                            }
                            return;
                        }
                        // The server's own code "0" marks success; the data object is passed on as
                        // received, even if null.
                        if ("0".equals(response.body().getCode())) {
                            HLog.info(TAG, "getAppItemFromServer successful");
                            QuickAppPkgInfo quickAppPkgInfo = response.body().getData();
                            if (onGetAppInfoCallback != null) {
                                onGetAppInfoCallback.onResultSucceed("0", rpkPkg, quickAppPkgInfo);
                            }
                        } else {
                            HLog.info(TAG, "getAppItemFromServer Fail:" + response.body().getCode());
                            if (onGetAppInfoCallback != null) {
                                // Unlike the other failure paths, the server's code is forwarded
                                // unchanged, so a body code of "1001" reaches the callback as
                                // "1001".
                                onGetAppInfoCallback.onResultFailed(response.body().getCode(),
                                        response.message());
                            }
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<HttpResponse<QuickAppPkgInfo>> call,
                            @NonNull Throwable throwable) {
                        // ExceptionUtils converts the throwable into an HttpException, so its
                        // numeric code can be forwarded as a string.
                        HttpException stErr = ExceptionUtils.handleException(throwable);
                        HLog.info(TAG, "getAppItemFromServer Fail code:" + stErr.getCode()
                                + " msg:" + stErr.getMessage());
                        if (onGetAppInfoCallback != null) {
                            onGetAppInfoCallback.onResultFailed(String.valueOf(stErr.getCode()),
                                    stErr.getMessage());
                        }
                    }
                });
    }

    public static void getAppInfoFromServerAsync(String pkgName, Context context) {
        HLog.info(TAG, "getAppInfoFromServerAsync: enter isMainProcess:"
                + ProcessUtils.isMainProcess(context));
        // Only packages already known to AppManager are refreshed; this cached item is the
        // baseline for both comparisons in the callback.
        AppItem appItem = AppManager.getInstance().getAppItem(pkgName);
        if (appItem == null) {
            HLog.info(TAG, "getAppInfoFromServerAsync: return cacheAppItem == null ");
            return;
        }

        OnGetAppInfoCallback onGetAppInfoCallback = new OnGetAppInfoCallback() {
            @Override
            public void onResultFailed(String code, String msg) {
                HLog.info(TAG, "onResultFailed errorCode：" + code + " reason: " + msg);
            }

            @Override
            public void onResultSucceed(String code, String packageName,
                    QuickAppPkgInfo quickAppPkgInfo) {
                AppItem serverAppItem = AppItem.generateAppItemFromServer(quickAppPkgInfo);
                HLog.info(TAG, "getAppInfoFromServerAsync: onResultSucceed");
                // Ext info is written back only when the cached item has ext info and it differs
                // by equals; a cached item with null ext info is left unchanged here.
                if (serverAppItem != null && appItem.getExtInfo() != null
                        && !appItem.getExtInfo().equals(serverAppItem.getExtInfo())) {
                    HLog.info(TAG, "getAppInfoFromServerAsync need update: extInfo is changed");
                    AppManager.getInstance().updateAppItemExtInfo(serverAppItem, context);
                }
                // Account-auth control is compared separately, so one response can trigger both
                // updates.
                if (serverAppItem != null && serverAppItem.getAccountAuthControl()
                        != appItem.getAccountAuthControl()) {
                    HLog.info(TAG, "getAppInfoFromServerAsync need update: accountAuthControl is changed");
                    AppManager.getInstance().updateAppItemAccountAuthControl(serverAppItem);
                }
            }
        };
        // The package name is taken from the cached item, not from pkgName.
        getAppInfoFromServer(appItem.getPackageName(), NOT_FIRST_OPEN, onGetAppInfoCallback);
    }

    /**
     * Nothing is sent when the item or its package name is missing; the execute callback is null,
     * so no result comes back to this caller.
     */
    public static void sendMessageGetAppInfo(AppItem appItem, Context context) {
        if (appItem == null || TextUtils.isEmpty(appItem.getPackageName())) {
            HLog.info(TAG, "sendMessageGetAppInfo PackageName is null");
            return;
        }
        HLog.debug(TAG, "sendMessageGetAppInfo to MainProcess start");
        SdkRequest sdkRequest = new SdkRequest("GetAppInfo");
        sdkRequest.addParam("packageName", appItem.getPackageName());
        QuickGame.execute(context, sdkRequest, null);
    }

    /**
     * Failures carry a string code and a message; success carries code "0", the requested package
     * name and the server data, which may be null.
     */
    public interface OnGetAppInfoCallback {

        void onResultFailed(String code, String msg);

        void onResultSucceed(String code, String packageName,
                QuickAppPkgInfo quickAppPkgInfo);
    }
}
