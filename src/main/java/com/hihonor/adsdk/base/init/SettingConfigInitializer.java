/*
 * Builds a SettingConfig from fixed SDK values, the app id of the current global config and
 * GlobalSettingsConfig's key fields. It then passes the config and the context to
 * SettingConfigStore.init.
 */
package com.hihonor.adsdk.base.init;

import android.content.Context;

import com.hihonor.adsdk.base.GlobalSettingsConfig;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.setting.SettingConfig;
import com.hihonor.adsdk.common.setting.SettingConfigStore;

public class SettingConfigInitializer {

    public static void init(Context context) {
        try {
            // The JSON converter is installed first, even when the context is null; a null context
            // skips all further setup.
            SettingConfigStore.jsonConverter = JsonUtils.getConverter();
            if (context != null) {
                SettingConfig settingConfig = new SettingConfig();
                settingConfig.debugMode = false;
                HnAdConfig hwadsConfig = HnAds.get().getCfg();
                // Without a global config, appId keeps the SettingConfig default.
                if (hwadsConfig != null) {
                    settingConfig.appId = hwadsConfig.getAppId();
                }
                settingConfig.releaseTime = "20240814";
                settingConfig.sdkPackage = "com.hihonor.adsdk.union";
                settingConfig.primaryKey = GlobalSettingsConfig.primaryKey;
                settingConfig.secondaryKey = GlobalSettingsConfig.secondaryKey;
                settingConfig.extraKey = GlobalSettingsConfig.extraKey;
                SettingConfigStore.init(context, settingConfig);
            }
        } catch (Throwable e) {
            AdLog.info("SettingConfigHelper",
                    "SettingConfigHelper init fail. message is " + e.getMessage());
        }
    }
}
