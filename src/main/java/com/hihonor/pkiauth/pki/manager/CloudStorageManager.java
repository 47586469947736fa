/*
 * Sends user cloud-storage requests (read by key, list keys, remove, set) for a mini-game
 * identified by an app id and package name. Each public method follows the same path. It rejects a
 * null or empty appId or packageName with false. It then puts both into a fresh header map and
 * hands the headers, body parameters and the caller's callback to an anonymous RequestProvider,
 * whose request() only picks the matching Retrofit call from getRequestInterface(). The boolean
 * from executeRequestAsync is returned unchanged; when the checks here fail, false is returned and
 * this class never invokes the callback.
 */
package com.hihonor.pkiauth.pki.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.pkiauth.pki.response.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 云存储管理类
 */
public class CloudStorageManager {
    private static final String TAG = "CloudStorageManager";

    /**
     * Header names that carry the caller's appId and packageName. All four methods set both before
     * the request is built, and DistributionHttpManager repeats the client-id name as a literal.
     */
    private static final String CLIENT_ID_HEADER = "x-qgame-client-id";
    private static final String PACKAGE_NAME_HEADER = "x-rpk-package-name";

    /**
     * 根据key获取用户云存储数据
     *
     * @param appId appId
     * @param packageName 包名
     * @param kvData key
     * @param callback HTTP回调
     * @return 是否成功
     */
    public static boolean getUserCloudStorage(
            String appId,
            String packageName,
            Map<String, Object> kvData,
            Callback<HttpResponse<Object>> callback) {
        // These two checks run before anything else. TextUtils.isEmpty treats null and "" alike,
        // so either value returns false and no request is made.
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "getUserCloudStorage: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "getUserCloudStorage: packageName is empty");
            return false;
        }

        HLog.err(TAG, "getUserCloudStorage");
        // A new map is built per call, so two calls never share this header map.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(CLIENT_ID_HEADER, appId);
        headerMap.put(PACKAGE_NAME_HEADER, packageName);
        // kvData is not checked here; it becomes the request body parameters, and a null value is
        // passed through as is.
        return new RequestProvider<Object>() {
            @Override
            public @NonNull Call<HttpResponse<Object>> request(
                    @NonNull Map<String, String> headerMap, @NonNull RequestBody body) {
                // request() is only a selector: the header map and body it receives go straight to
                // the matching Retrofit method.
                return getRequestInterface().getUserCloudStorage(headerMap, body);
            }
        }.executeRequestAsync(headerMap, kvData, callback);
    }

    /**
     * 获取用户云存储Key列表
     *
     * @param appId appId
     * @param packageName 包名
     * @param callback HTTP回调
     * @return 是否成功
     */
    public static boolean getUserCloudStorageKeys(
            String appId, String packageName, Callback<HttpResponse<List<String>>> callback) {
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "getUserCloudStorageKeys: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "getUserCloudStorageKeys: packageName is empty");
            return false;
        }

        HLog.err(TAG, "getUserCloudStorageKeys");
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(CLIENT_ID_HEADER, appId);
        headerMap.put(PACKAGE_NAME_HEADER, packageName);
        // Listing keys needs no body parameters, so an empty map is sent as the body source; the
        // callback receives the keys as List<String>.
        return new RequestProvider<List<String>>() {
            @Override
            public @NonNull Call<HttpResponse<List<String>>> request(
                    @NonNull Map<String, String> headerMap, @NonNull RequestBody body) {
                return getRequestInterface().getUserCloudStorageKeys(headerMap, body);
            }
        }.executeRequestAsync(headerMap, new HashMap<>(), callback);
    }

    /**
     * 删除用户云存储数据
     *
     * @param appId appId
     * @param packageName 包名
     * @param kvData key值列表
     * @param callback HTTP回调
     * @return 是否成功
     */
    public static boolean removeUserCloudStorage(
            String appId,
            String packageName,
            Map<String, Object> kvData,
            Callback<HttpResponse<String>> callback) {
        // The checks and header setup match getUserCloudStorage; here kvData holds the keys to
        // delete, and the server's reply is typed as a String.
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "removeUserCloudStorage: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "removeUserCloudStorage: packageName is empty");
            return false;
        }

        HLog.err(TAG, "removeUserCloudStorage");
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(CLIENT_ID_HEADER, appId);
        headerMap.put(PACKAGE_NAME_HEADER, packageName);
        return new RequestProvider<String>() {
            @Override
            public @NonNull Call<HttpResponse<String>> request(
                    @NonNull Map<String, String> headerMap, @NonNull RequestBody body) {
                return getRequestInterface().removeUserCloudStorage(headerMap, body);
            }
        }.executeRequestAsync(headerMap, kvData, callback);
    }

    /**
     * 设置用户云存储数据
     *
     * @param appId appId
     * @param packageName 包名
     * @param kvData kv
     * @param callback HTTP回调
     * @return 是否成功
     */
    public static boolean setUserCloudStorage(
            String appId,
            String packageName,
            Map<String, Object> kvData,
            Callback<HttpResponse<String>> callback) {
        // This writes kvData's key/value pairs. Apart from the Retrofit method chosen in
        // request(), the flow matches removeUserCloudStorage, including the String-typed reply.
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "setUserCloudStorage: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "setUserCloudStorage: packageName is empty");
            return false;
        }

        HLog.err(TAG, "setUserCloudStorage");
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(CLIENT_ID_HEADER, appId);
        headerMap.put(PACKAGE_NAME_HEADER, packageName);
        return new RequestProvider<String>() {
            @Override
            public @NonNull Call<HttpResponse<String>> request(
                    @NonNull Map<String, String> headerMap, @NonNull RequestBody body) {
                return getRequestInterface().setUserCloudStorage(headerMap, body);
            }
        }.executeRequestAsync(headerMap, kvData, callback);
    }
}
