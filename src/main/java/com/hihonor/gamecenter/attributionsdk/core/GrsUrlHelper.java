/*
 * Resolves a service URL through GRS. The service country comes from an optional CountryProvider,
 * falling back to GRS's issue country. Before each lookup, doCheckVersion compares the app version
 * code with the one saved in GlobalStore's store and forces the GRS cache to expire when it
 * changed, so URLs cached under an older app version are dropped. The check runs at most once per
 * process, and only after the store exists.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;

/**
 * GRS 地址获取 <br>
 *
 */
public class GrsUrlHelper {

    private static final String TAG = "o0";

    /** 上一次保存版本号的 key */
    private static final String KEY_APP_VERSION = "key_app_version";

    /** 当前应用启动后是否已经校验过版本号 */
    private static volatile boolean appVersionChecked = false;

    /**
     * 获取 GRS URL
     *
     * @param context 上下文
     * @param appName AppName
     * @param domain 服务域名
     * @param service 服务类型
     * @param sCountryProvider 国家码提供者，可为空
     * @return GRS URL
     */
    public static String fetchGrsUrl(Context context, String appName,
                                     String domain, String service, CountryProvider sCountryProvider) {
        GrsBaseInfo grsInfo = new GrsBaseInfo(context);
        if (!TextUtils.isEmpty(appName)) {
            grsInfo.setAppName(appName);
        }

        // The provider's code wins only when non-empty; a null provider or an empty code keeps
        // GrsBaseInfo's issue country.
        String sc = grsInfo.getIssueCountry();
        if (sCountryProvider != null) {
            String countryCode2 = sCountryProvider.getIssueCountryCode2();
            if (!TextUtils.isEmpty(countryCode2)) {
                sc = countryCode2;
            }
        }

        grsInfo.setSerCountry(sc);
        AppLogger.info("XHttp","issueCountry="+sc);
        GrsClient grsClient = new GrsClient(context, grsInfo);
        // 添加版本号检测，决定是否刷新缓存
        doCheckVersion(context, grsClient);
        return grsClient.synGetGrsUrl(domain, service);
    }

    /**
     * 检测 App 版本号有变化时，强制使 GRS 缓存失效
     */
    private static void doCheckVersion(Context context, GrsClient grsClient) {
        if (appVersionChecked) { // 版本检测过直接忽略
            return;
        }

        PreferencesHelper hsStore = GlobalStore.getStore();
        if (hsStore == null) { // 保存版本号的 Store 为空，不做版本号有效性检测
            return;
        }

        int currVersion = AppVersionHelper.getSelfVersionCode(context);
        // -1 marks that no version was saved yet. Example: with 5 saved and a current code of 6,
        // the cache expires and 6 is saved; the next launch at 6 matches and leaves the cache
        // alone. A current code of 0 or less never triggers expiry.
        int oldVersion = hsStore.getInt(KEY_APP_VERSION, -1);
        if (currVersion > 0 && currVersion != oldVersion) {
            grsClient.forceExpire();
            hsStore.putInt(KEY_APP_VERSION, currVersion);
        }

        // Only set once a store was available; the early return on a null store leaves the flag
        // false, so a later call can still run the check.
        appVersionChecked = true;
    }

}
