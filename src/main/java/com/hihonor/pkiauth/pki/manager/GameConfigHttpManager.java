/*
 * Fetches game configuration from the server and downloads Lottie animation files to local
 * storage. The three config requests each take an AccountHttpManager.TerminalInfo, which
 * getTerminalInfo can build. They put it in the body under tInfo and send it through an anonymous
 * RequestProvider with an empty starting header map. The two downloadLottieFile overloads share
 * isInvalidDownloadParams and then queue a FileDownloadTask on FileDownloader.INSTANCE. They
 * return true once the task is queued, not when the file arrives.
 */
package com.hihonor.pkiauth.pki.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.pkiauth.pki.response.ConfigResponse;
import com.hihonor.pkiauth.pki.response.GameConfigResponse;
import com.hihonor.pkiauth.pki.response.GameGlobalConfigResponse;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.appconfig.ChannelInfoBean;
import com.hihonor.pkiauth.pki.util.ParamsUtils;
import com.hihonor.pkiauth.pki.util.download.FileDownloadCallback;
import com.hihonor.pkiauth.pki.util.download.FileDownloadTask;
import com.hihonor.pkiauth.pki.util.download.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;

import unnamed.LogHelper;

/**
 * 游戏配置请求
 */
public class GameConfigHttpManager {
    /**
     * Body keys shared by the request methods; KEY_TERMINAL_INFO is the short name tInfo used in
     * the body.
     */
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_CHANNEL_INFO = "channelInfo";
    public static final String KEY_TERMINAL_INFO = "tInfo";
    private static final String TAG = "GameConfigHttpManager";

    /**
     * 获取log tag
     *
     * @return log tag
     */
    public static String getTag() {
        // Used by the default download callback so its log lines carry this class's tag.
        return TAG;
    }

    /**
     * Returns true when a download must not start. The checks run url first, then the directory,
     * then fileName, so an empty fileName is only caught after the directory may already have been
     * created. fileDir must be non-null, because new File(String) throws NullPointerException for
     * null.
     */
    private static boolean isInvalidDownloadParams(
            @NonNull String url, @NonNull String fileDir, @NonNull String fileName) {
        if (TextUtils.isEmpty(url)) {
            HLog.err(TAG, "url is null");
            return true;
        }
        final File downloadFileDir = new File(fileDir);
        if (!downloadFileDir.exists()) {
            // mkdirs also creates missing parent directories. If it returns false, the parameters
            // are treated as invalid.
            if (!downloadFileDir.mkdirs()) {
                HLog.err(TAG, "can not make dir: ");
                return true;
            }

        }
        if (TextUtils.isEmpty(fileName)) {
            HLog.err(TAG, "file name is null");
            return true;
        }
        return false;
    }

    /**
     * 自定义回调 处理只下载文件的场景
     *
     * @param url         下载路径
     * @param fileDir     下载到地址的文件夹
     * @param fileName    下载文件的名称
     * @param version     版本信息
     * @param resCallBack 自定义回调
     * @return 是否已提交下载任务
     */
    public static boolean downloadLottieFile(String url, String fileDir, String fileName, String version,
            FileDownloadCallback resCallBack) {
        if (isInvalidDownloadParams(url, fileDir, fileName)) {
            return false;
        }
        // The caller's callback receives progress, success and failure; this overload does no
        // logging of its own.
        FileDownloadTask downloadTask =
                new FileDownloadTask(url, version, fileName, fileDir, resCallBack);
        FileDownloader.INSTANCE.download(downloadTask);
        return true;
    }

    /**
     * 下载lottie文件
     *
     * @param url      文件下载地址
     * @param fileDir  下载到地址的文件夹
     * @param fileName 下载文件的名称
     * @param version  版本信息
     * @return 是否已提交下载任务
     */
    public static boolean downloadLottieFile(String url, String fileDir, String fileName,
            String version) {
        if (isInvalidDownloadParams(url, fileDir, fileName)) {
            return false;
        }
        // With no caller callback, results are only logged: progress is ignored, success logs at
        // info level and failure logs the error.
        FileDownloadTask downloadTask = new FileDownloadTask(url, version, fileName, fileDir, new FileDownloadCallback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onSuccess(@NonNull File file, @Nullable String fileName,
                    @Nullable String version) {
                HLog.info(getTag(), "downloadLottieFile suc");
            }

            @Override
            public void onFailure(@NonNull Throwable error) {
                String tag = getTag();
                LogHelper.logError(error, LogHelper.buildMessage("downloadLottieFile fail error: "), tag);
            }
        });
        FileDownloader.INSTANCE.download(downloadTask);
        return true;
    }

    /**
     * 获取游戏配置
     *
     * @param packageName 包名
     * @param tInfo       终端信息
     * @param callback    回调
     * @return 请求结果
     */
    public static boolean getGameConfig(String packageName, AccountHttpManager.TerminalInfo tInfo,
            Callback<HttpResponse<GameConfigResponse>> callback) {
        // packageName and tInfo are both required here. getGameConfigV2, by contrast, checks only
        // tInfo and lets packageName be null.
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "packageName is null");
            return false;
        }
        if (tInfo == null) {
            HLog.err(TAG, "tInfo is null");
            return false;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(KEY_PACKAGE_NAME, packageName);
        bodyParams.put(KEY_TERMINAL_INFO, tInfo);
        return new RequestProvider<GameConfigResponse>() {
            @Override
            public @NonNull Call<HttpResponse<GameConfigResponse>> request(
                    @NonNull Map<String, String> headerMap,
                    @NonNull RequestBody body) {
                return getRequestInterface().getGameConfig(headerMap, body);
            }
        }.executeRequestAsync(new HashMap<>(), bodyParams, callback);
    }

    /**
     * 获取游戏配置项
     *
     * @param channelInfo 渠道信息
     * @param packageName 包名
     * @param userToken   用户token
     * @param tInfo       终端信息
     * @param callback    返回结果
     */
    public static boolean getGameConfigV2(
            ChannelInfoBean channelInfo,
            String packageName,
            String userToken,
            AccountHttpManager.TerminalInfo tInfo,
            Callback<HttpResponse<ConfigResponse>> callback) {
        if (tInfo == null) {
            HLog.err(TAG, "tInfo is null");
            return false;
        }
        // 未登录时不带儿童模式
        if (TextUtils.isEmpty(userToken)) {
            // This writes to the caller's TerminalInfo, so the cleared kidsMode stays on that
            // object after the call returns.
            tInfo.kidsMode = false;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(KEY_TERMINAL_INFO, tInfo);
        bodyParams.put(KEY_PACKAGE_NAME, packageName);
        // channelInfo is not checked and is put into the body even when null.
        bodyParams.put(KEY_CHANNEL_INFO, channelInfo);
        return new RequestProvider<ConfigResponse>() {
            @Override
            public @NonNull Call<HttpResponse<ConfigResponse>> request(
                    @NonNull Map<String, String> headerMap,
                    @NonNull RequestBody body) {
                // The token header is added inside request(), to the header map that
                // executeRequestAsync hands over, and only when a token exists.
                if (!TextUtils.isEmpty(userToken)) {
                    headerMap.put("x-user-token", userToken);
                }
                return getRequestInterface().getGameConfigV2(headerMap, body);
            }
        }.executeRequestAsync(new HashMap<>(), bodyParams, callback);
    }

    /**
     * 获取游戏全局配置
     *
     * @param tInfo    终端信息
     * @param callback 返回结果
     */
    public static boolean getGameGlobalConfig(AccountHttpManager.TerminalInfo tInfo,
            Callback<HttpResponse<GameGlobalConfigResponse>> callback) {
        if (tInfo == null) {
            HLog.err(TAG, "tInfo is null");
            return false;
        }
        // The global config body carries only terminal info; no package name or channel is sent.
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(KEY_TERMINAL_INFO, tInfo);
        return new RequestProvider<GameGlobalConfigResponse>() {
            @Override
            public @NonNull Call<HttpResponse<GameGlobalConfigResponse>> request(
                    @NonNull Map<String, String> headerMap,
                    @NonNull RequestBody body) {
                return getRequestInterface().getGameGlobalConfig(headerMap, body);
            }
        }.executeRequestAsync(new HashMap<>(), bodyParams, callback);
    }

    /**
     * 获取终端信息
     *
     * @param context 上下文
     * @return 终端信息
     */
    public static AccountHttpManager.TerminalInfo getTerminalInfo(Context context) {
        // Only nationalCode, deviceInfo and ip are filled, from the locale, device and network
        // helpers. kidsMode and any other fields keep whatever a new TerminalInfo holds.
        AccountHttpManager.TerminalInfo tInfo = new AccountHttpManager.TerminalInfo();
        tInfo.nationalCode = LocaleUtil.getCountry();
        tInfo.deviceInfo = ParamsUtils.getDeviceInfo(context);
        tInfo.ip = NetworkUtils.getIPAddress(context);
        return tInfo;
    }
}
