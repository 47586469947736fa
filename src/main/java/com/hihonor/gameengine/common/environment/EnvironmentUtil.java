/*
 * Chooses one backend Environment (production, development or SIT) when the class loads, and
 * forwards most getters to it, such as account ids, URLs, keys and resource ids. Production-flavor
 * builds always use PrdEnvironment. Other flavors restore the name saved in EngineProvider's MMKV
 * store, and fall back to a name derived from the build type. The switchTo methods replace the
 * instance at once and save its name for the next process start. Most of the other methods read
 * and write developer switches in the same store, and those that check the flavor are forced off
 * or do nothing in the production flavor.
 */
package com.hihonor.gameengine.common.environment;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.BuildConfig;
import com.hihonor.gameengine.common.Constants;
import com.hihonor.gameengine.common.R;
import com.hihonor.gameengine.common.environment.impl.DevEnvironment;
import com.hihonor.gameengine.common.environment.impl.Environment;
import com.hihonor.gameengine.common.environment.impl.PrdEnvironment;
import com.hihonor.gameengine.common.environment.impl.SitEnvironment;
import com.hihonor.gameengine.common.provider.EngineProvider;
import com.hihonor.gameengine.common.provider.ProviderManager;

import org.brivirel.log.HLog;

/**
 * 环境帮助类
 *
 */
public class EnvironmentUtil {
    /**
     * volatile, so a reference swapped by a switchTo method on one thread is seen by getters on
     * other threads. Getters read it without any lock.
     */
    private static volatile Environment environment;
    private static final String ENGINE_DEVELOPMENT_MODE = "engineEnvironment";
    private static final String SPLASH_AD_UNITID = "splashAdUnitId";
    private static final String IS_ENGINE_ACTIVATED = "isEngineActivated";
    private static final String IS_LOGIN_DISABLED = "isLoginDisabled";
    private static final String IS_REAL_NAME_AUTH_DISABLED = "isRealNameAuthDisabled";
    private static final String IS_CONSOLE_ABLE = "isConsoleEnable";
    private static final String HEART_BEAT_INTERVAL = "heartBeatInterval";

    static {
        // In the production flavor the saved choice is never read. Otherwise a saved "debug"
        // selects DevEnvironment, "sit" selects SitEnvironment, and "release" or any other value
        // selects PrdEnvironment.
        if (isProductionFlavor()) {
            environment = new PrdEnvironment();
        } else {
            String env = getSavedEnvironment();
            if (isDebugEnvironmentName(env)) {
                environment = new DevEnvironment();
            } else if (isSitEnvironmentName(env)) {
                environment = new SitEnvironment();
            } else {
                environment = new PrdEnvironment();
            }
        }
    }

    /**
     * Any build type other than release or sit maps to debug.
     */
    private static String getDefaultEnvironment() {
        if (isReleaseBuildType()) {
            return BuildConfig.BUILD_TYPE_RELEASE;
        } else if (isSitBuildType()) {
            return BuildConfig.BUILD_TYPE_SIT;
        } else {
            return BuildConfig.BUILD_TYPE_DEBUG;
        }
    }

    /**
     * 获取保存的环境
     *
     * @return 环境
     */
    private static String getSavedEnvironment() {
        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
           return getDefaultEnvironment();
        }
        // A missing key comes back as the null default. Null, or any stored string other than the
        // three known names, falls back to the build-type default instead of being returned. For
        // example, a stored "uat" in a sit build yields "sit".
        String env = engineProvider.getMMKVValue(ENGINE_DEVELOPMENT_MODE, null);
        if (!isDebugEnvironmentName(env) && !isSitEnvironmentName(env)
                && !isReleaseEnvironmentName(env)) {
            return getDefaultEnvironment();
        }
        return env;
    }

    /**
     * 是否是调试环境
     *
     * @param envName 环境名称
     * @return 是否是调试环境
     */
    private static boolean isDebugEnvironmentName(String envName) {
        // TextUtils.equals is null-safe, so a null name just gives false; the other name checks
        // behave the same.
        return TextUtils.equals(envName, BuildConfig.BUILD_TYPE_DEBUG);
    }

    /**
     * 是否是生产环境
     *
     * @param envName 环境名称
     * @return 是否是生产环境
     */
    private static boolean isReleaseEnvironmentName(String envName) {
        return TextUtils.equals(envName, BuildConfig.BUILD_TYPE_RELEASE);
    }

    /**
     * 是否是sit环境包
     * @return sit环境包
     */
    private static boolean isSitBuildType() {
        return TextUtils.equals(BuildConfig.BUILD_TYPE, BuildConfig.BUILD_TYPE_SIT);
    }

    /**
     * 是否是sit环境
     *
     * @param envName 环境名称
     * @return 是否是sit环境
     */
    private static boolean isSitEnvironmentName(String envName) {
        return TextUtils.equals(envName, BuildConfig.BUILD_TYPE_SIT);
    }

    /**
     * 保存环境
     * @param envName 环境名称
     */
    private static void saveEnvironment(String envName) {
        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        // Without a provider nothing is written, so only the in-memory switch takes effect.
        if (engineProvider != null) {
            engineProvider.saveMMKVValue(ENGINE_DEVELOPMENT_MODE, envName);
        }
    }

    /**
     * get accountAppId
     *
     * @return accountAppId
     */
    public static String getAccountAppId() {
        // Delegates to whichever Environment is current, so the result can change after a switchTo
        // call. The same holds for every forwarding getter in this class.
        return environment.getAccountAppId();
    }

    /**
     * get accountLoginChannel
     *
     * @return accountLoginChannel
     */
    public static int getAccountLoginChannel() {
        return environment.getAccountLoginChannel();
    }

    /**
     * get accountReqClientType
     *
     * @return accountReqClientType
     */
    public static int getAccountReqClientType() {
        return environment.getAccountClientType();
    }

    public static String getAmsSummaryUrl(Context context) {
        // Read directly from resources, so the value is the same whatever environment is selected.
        return context.getString(R.string.release_ams_summary_url);
    }

    /**
     * get getAmsUrl
     *
     * @param agr agr
     * @param context context
     * @param agrLang agrLang
     * @return AmsUrl
     */
    public static String getAmsUrl(AgreementType agr, Context context, String agrLang) {
        // The agreement type, context and language are handed to the current environment, which
        // builds the URL.
        return environment.getAmsUrl(agr, context, agrLang);
    }

    public static String getAmsUrlOld(Context context) {
        // Also read directly from resources and independent of the selected environment.
        return context.getString(R.string.ams_url_old);
    }

    public static String getAttributionSecret(Context context) {
        return environment.getAttributionSecret(context);
    }

    /**
     * 获取引擎广告AppId
     * @param context 上下文
     * @return 引擎广告AppId
     */
    public static String getEngineAdAppId(Context context) {
        return EnvironmentUtil.environment.getEngineAdAppId(context);
    }

    public static String getEngineAdAppKey(Context context) {
        return EnvironmentUtil.environment.getEngineAdAppKey(context);
    }

    public static String getEngineUrl(Context context) {
        return environment.getEngineUrl(context);
    }

    public static String getEnvironmentName() {
        return environment.getName();
    }

    /**
     * 获取HA地址
     * @param context context
     * @return HA地址
     */
    public static String getHAUrl(Context context) {
        return EnvironmentUtil.environment.getHAUrl(context);
    }

    /**
     * getHeartBeatInterval
     *
     * @return getHeartBeatInterval
     */
    public static int getHeartBeatInterval() {
        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            // Without a provider the default interval of 60 is returned.
            return Constants.DEFAULT_HEART_BEAT_INTERVAL;
        }
        // The interval is stored as a string, as written by setHeartBeatInterval. "30" gives 30.
        // An empty or missing value gives DEFAULT_HEART_BEAT_INTERVAL (60), and "abc" is logged
        // and also gives 60. A negative string such as "-5" is returned as -5.
        String intervalString = engineProvider.getMMKVValue(HEART_BEAT_INTERVAL, "");
        if (!TextUtils.isEmpty(intervalString)) {
            try {
                return Integer.parseInt(intervalString);
            } catch (NumberFormatException e) {
                HLog.err(EnvironmentUtil.class.getSimpleName(), "getHeartBeatInterval error:" + e.getMessage());
                return Constants.DEFAULT_HEART_BEAT_INTERVAL;
            }
        } else {
            return Constants.DEFAULT_HEART_BEAT_INTERVAL;
        }
    }

    public static int getHttpSecretKeyResId() {
        return environment.getHttpSecretKeyResId();
    }

    public static String getRsaPublicKey(Context context) {
        return environment.getRSAPublicKey(context);
    }

    /**
     * 获取开屏广告位id
     * @return 开屏广告位id
     */
    public static String getSplashAdUnitId() {
        // Production-flavor builds always get null here, as do other builds when no provider or no
        // stored value exists.
        if (isProductionFlavor()) {
            return null;
        }

        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return null;
        } else {
            return engineProvider.getMMKVValue(SPLASH_AD_UNITID, null);
        }
    }

    public static int getSupportSdkAppKeyResId() {
        return environment.getSupportSdkAppKeyResId();
    }

    public static String getSupportSdkUrl(Context context) {
        return environment.getSupportSdkUrl(context);
    }

    public static int getTingYunAppKeyResId() {
        return environment.getTingYunAppKeyResId();
    }

    /**
     * 获取控制台开关标识
     * @return 控制台开关标识
     */
    public static boolean isConsoleEnable() {
        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return false;
        } else {
            // Unlike most other switches, the console flag is read without checking the flavor.
            return engineProvider.getMMKVValue(IS_CONSOLE_ABLE, false);
        }
    }

    /**
     * 是否为调试环境包
     *
     * @return 是否为调试环境包
     */
    public static boolean isDebugBuildType() {
        return TextUtils.equals(BuildConfig.BUILD_TYPE, BuildConfig.BUILD_TYPE_DEBUG);
    }

    public static boolean isDevEnvironment() {
        // Checks the current instance with instanceof, so the answer follows any later switchTo
        // call; isPrdEnvironment and isSitEnvironment work the same way.
        return environment instanceof DevEnvironment;
    }
    /**
     * 引擎是否被初始化过
     * @return 引擎是否被初始化过
     */
    public static boolean isEngineActivated() {
        // Always false in the production flavor, even if a value was stored earlier.
        if (isProductionFlavor()) {
            return false;
        }

        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return false;
        } else {
            return engineProvider.getMMKVValue(IS_ENGINE_ACTIVATED, false);
        }
    }

    /**
     * 账号登陆的禁用开关状态
     * @return 账号登陆的禁用开关状态
     */
    public static boolean isLoginDisabled() {
        // Forced to false in the production flavor, whatever the store holds.
        if (isProductionFlavor()) {
            return false;
        }

        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return false;
        } else {
            return engineProvider.getMMKVValue(IS_LOGIN_DISABLED, false);
        }
    }

    public static boolean isPrdEnvironment() {
        return environment instanceof PrdEnvironment;
    }

    public static boolean isPreviewFlavor() {
        return TextUtils.equals(BuildConfig.FLAVOR, BuildConfig.FLAVOR_PREVIEW);
    }

    public static boolean isProductionFlavor() {
        return TextUtils.equals(BuildConfig.FLAVOR, BuildConfig.FLAVOR_PRODUCTION);
    }

    public static boolean isProductionRelease() {
        // True only for a release build type in the production flavor; preview-flavor or sit
        // builds return false.
        return isReleaseBuildType() && isProductionFlavor();
    }

    /**
     * 实名认证禁用开关状态
     * @return 实名认证禁用开关状态
     */
    public static boolean isRealNameAuthDisabled() {
        // Forced to false in the production flavor, whatever the store holds.
        if (isProductionFlavor()) {
            return false;
        }

        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return false;
        } else {
            return engineProvider.getMMKVValue(IS_REAL_NAME_AUTH_DISABLED, false);
        }
    }

    /**
     * 是否为生产环境包
     *
     * @return 默认返回true，sit返回false
     */
    public static boolean isReleaseBuildType() {
        return TextUtils.equals(BuildConfig.BUILD_TYPE, BuildConfig.BUILD_TYPE_RELEASE);
    }

    /**
     * 是否为sit环境
     *
     * @return 默认返回false，sit返回true
     */
    public static boolean isSitEnvironment() {
        return environment instanceof SitEnvironment;
    }

    /**
     * 设置控制台开关标识
     * @param switchFlag 控制台开关标识
     * @return 是否设置成功
     */
    public static boolean setConsole(boolean switchFlag) {
        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return false;
        } else {
            // Returns the provider's save result, or false when no provider is available. Like
            // isConsoleEnable, it does not check the flavor.
            return engineProvider.saveMMKVValue(IS_CONSOLE_ABLE, switchFlag);
        }
    }

    public static void setEngineActivated() {
        if (isProductionFlavor()) {
            return;
        }

        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return;
        } else {
            // Writes only true, and does nothing in the production flavor, where isEngineActivated
            // also reports false.
            engineProvider.saveMMKVValue(IS_ENGINE_ACTIVATED, true);
        }
    }

    /**
     * 设置心跳时间
     *
     * @param interval 心跳时间
     */
    public static void setHeartBeatInterval(int interval) {
        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return;
        } else {
            // Stored as a decimal string so that getHeartBeatInterval can parse it back; this
            // setter does not check the flavor.
            engineProvider.saveMMKVValue(HEART_BEAT_INTERVAL, String.valueOf(interval));
        }
    }

    /**
     * 设置登陆禁用开关状态
     * @param disable 是否禁用
     */
    public static void setLoginUsability(boolean disable) {
        if (isProductionFlavor()) {
            return;
        }

        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return;
        } else {
            // true means login is disabled; isLoginDisabled reads the same key.
            engineProvider.saveMMKVValue(IS_LOGIN_DISABLED, disable);
        }
    }

    /**
     * 设置实名认证禁用开关状态
     * @param disable 是否禁用
     */
    public static void setRealNameAuthUsability(boolean disable) {
        if (isProductionFlavor()) {
            return;
        }

        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return;
        } else {
            // Like the other flavor-checked setters, it does nothing in the production flavor or
            // when no provider exists.
            engineProvider.saveMMKVValue(IS_REAL_NAME_AUTH_DISABLED, disable);
        }
    }

    /**
     * 设置开屏广告位id
     * @param splashAdUnitId 开屏广告位id
     */
    public static void setSplashAdUnitId(String splashAdUnitId) {
        if (isProductionFlavor()) {
            return;
        }

        EngineProvider engineProvider =
                ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider == null) {
            return;
        } else {
            // The id is handed to the store as given, including null.
            engineProvider.saveMMKVValue(SPLASH_AD_UNITID, splashAdUnitId);
        }
    }

    public static void switchToDevEnvironment() {
        // In the production flavor this and the other two switch methods do nothing. Otherwise the
        // new instance is used from the next getter call on, and the saved name makes the static
        // initializer pick the same environment at the next process start.
        if (!isProductionFlavor()) {
            environment = new DevEnvironment();
            saveEnvironment(BuildConfig.BUILD_TYPE_DEBUG);
        }
    }

    public static void switchToPrdEnvironment() {
        if (!isProductionFlavor()) {
            environment = new PrdEnvironment();
            saveEnvironment(BuildConfig.BUILD_TYPE_RELEASE);
        }
    }

    public static void switchToSitEnvironment() {
        if (!isProductionFlavor()) {
            environment = new SitEnvironment();
            saveEnvironment(BuildConfig.BUILD_TYPE_SIT);
        }
    }

    /**
     * Overload that takes only a context: the current environment picks the URL with no agreement
     * type or language.
     */
    public static String getAmsUrl(Context context) {
        return environment.getAmsUrl(context);
    }
}
