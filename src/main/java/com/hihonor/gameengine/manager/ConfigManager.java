/*
 * Fetches engine configuration from the server no more often than a stored interval allows.
 * loadConfig() compares the wall-clock time with the last load timestamp in shared preferences.
 * Once the interval has passed (default 14400000 ms, four hours), it requests the config inline or
 * on the scheduled executor, optionally after a random delay under two minutes. requestConfig()
 * calls GameEngineHttpManager with the app version code, and any response, even one with no body,
 * records a new load timestamp. The returned data is only logged through saveInfo. A network
 * failure leaves the timestamp unchanged, so the next call tries again.
 */
package com.hihonor.gameengine.manager;

import android.content.Context;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.SharedPreferenceUtils;
import com.hihonor.gameengine.utils.AppInfoUtil;
import com.hihonor.pkiauth.pki.manager.GameEngineHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.LoadEngineConfigInfo;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * QuickGame配置管理类
 *
 */
public class ConfigManager {
    /**
     * 定时检查配置更新的时长：2分钟
     */
    public static final int CHECK_DELAY_TIME_MILLS = 2 * 60 * 1000;
    private static final String LOG_TAG = "ConfigManager";

    /**
     * ConfigManager单例
     *
     * @return ConfigManager单例对象
     */
    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 加载游戏中心后台配置信息
     *
     * @param context 上下文
     * @param isAsync 是否异步加载
     * @param isDelay 是否延时加载
     */
    public void loadConfig(Context context, boolean isAsync, boolean isDelay) {
        // Wall-clock time is compared with a persisted value; if the clock moves back, the
        // difference can be negative and loading is skipped until it catches up.
        long now = System.currentTimeMillis();
        long lastConfigLoadTimeStamp = SharedPreferenceUtils.getLong(context,
                "prefs.lastConfigLoadTimeStamp", 0);
        long timeStep = SharedPreferenceUtils.getLong(context, "prefs.configTimeStep",
                14400000L);
        // The first run finds 0 stored and loads; with a last load at T and the default step, a
        // call at T + 14400001 loads, but one at T + 14400000 does not, since the test is strictly
        // greater.
        if (now - lastConfigLoadTimeStamp > timeStep) {
            if (isAsync) {
                long delay = 0;
                if (isDelay) {
                    try {
                        // The delay falls in [0, 120000) ms; if no strong algorithm is available,
                        // it stays 0 and the request is scheduled at once.
                        delay = SecureRandom.getInstanceStrong().nextInt(CHECK_DELAY_TIME_MILLS);
                    } catch (NoSuchAlgorithmException e) {
                        HLog.err(LOG_TAG, "Failed to generate random number", e);
                    }
                }
                // The timestamp is only written when a response arrives, so several calls before
                // then can each start a request.
                Executors.scheduled().executeWithDelay(() -> requestConfig(context), delay);
            } else {
                requestConfig(context);
            }
        } else {
            HLog.info(LOG_TAG, "Invalid time: " + (now - lastConfigLoadTimeStamp)
                    + ", config step: " + timeStep);
        }
    }

    /**
     * 输出配置信息日志
     *
     * @param context 上下文
     * @param loadEngineConfigInfo 数据对象
     */
    private void saveInfo(Context context, LoadEngineConfigInfo loadEngineConfigInfo) {
        // Only writes the config to the debug log; nothing is stored here.
        HLog.debug(LOG_TAG, "saveInfo info is " + loadEngineConfigInfo.toString());
    }

    private void requestConfigNow(Context context) {
        requestConfig(context);
    }

    private void requestConfig(Context context) {

        GameEngineHttpManager.requestEngineConfig(
                AppInfoUtil.getAppVersionCode(context),
                new Callback<HttpResponse<LoadEngineConfigInfo>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<LoadEngineConfigInfo>> call,
                                           Response<HttpResponse<LoadEngineConfigInfo>> response) {
                        if (response.body() == null) {
                            HLog.err(LOG_TAG, "executeLoadConfig body is null");
                        } else {
                            LoadEngineConfigInfo loadEngineConfigInfo = response.body().getData();
                            if (loadEngineConfigInfo != null) {
                                saveConfigInfo(ConfigManager.this, context, loadEngineConfigInfo);
                            } else {
                                HLog.err(LOG_TAG, "executeLoadConfig null of config info.");
                            }
                        }
                        // Saved also for a null body or null data, so a response without data
                        // still waits a full interval before the next attempt.
                        SharedPreferenceUtils.saveLong(context,
                                "prefs.lastConfigLoadTimeStamp",
                                System.currentTimeMillis());
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<LoadEngineConfigInfo>> call,
                                          Throwable t) {
                        // No timestamp is written here, so the next loadConfig call that passes
                        // its check requests again.
                        HLog.err(LOG_TAG, "executeLoadConfig body is null", t);
                    }
                });
    }

    public static void saveConfigInfo(ConfigManager configManager, Context context,
                                      LoadEngineConfigInfo loadEngineConfigInfo) {
        configManager.saveInfo(context, loadEngineConfigInfo);
    }

    public static class InstanceHolder {
        /**
         * Created when getInstance first touches InstanceHolder, which defers construction until
         * then.
         */
        public static ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {
        }
    }
}
