/*
 * Copies String entries from an Android Bundle into shared preferences reached through
 * PrefsManager.getInstance(), and reads them back by key. saveSettings writes the String values of
 * one bundle into a single editor and applies them together, skipping entries whose value is null
 * or not a String; isSettingEnabled is true only when the stored text is exactly "1". The
 * interface also holds a config version, a package name, a settings key and three constant byte
 * arrays.
 */
package com.hihonor.adsdk.base;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.PrefsManager;

import java.util.Objects;
import java.util.Set;

public interface GlobalSettingsConfig {

    /**
     * 配置版本号
     */
    String CONFIG_VERSION = "20240814";

    /**
     * SDK 包名
     */
    String PACKAGE_NAME = "com.hihonor.adsdk.union";

    /**
     * 允许组合事务处理的设置键
     */
    String compositeTransactionKey ="enable_composite_transation";

    /**
     * 编码后的数据
     */
    byte[] obfuscatedKeyA = {0x26, 0x0a, 0x38, 0x12, 0x04, 0x3d, 0x39, 0x03, 0x3c, 0x0a, 0x05, 0x3e, 0x1a, 0x3b, 0x7d, 0x71, 0x10, 0x7e, 0x1b, 0x24, 0x78, 0x0d, 0x2d, 0x2e,
            0x1d, 0x2e, 0x3f, 0x3f, 0x30, 0x0f, 0x18, 0x0e, 0x3b, 0x78, 0x0d, 0x7b, 0x1d, 0x0e, 0x02, 0x21, 0x39, 0x1f, 0x2b, 0x75};

    /**
     * 编码后的数据
     */
    byte[] obfuscatedKeyB = {0x25, 0x2c, 0x7c, 0x18, 0x2b, 0x1f, 0x79, 0x3a, 0x0f, 0x00, 0x2a, 0x3e, 0x38, 0x1e, 0x1e, 0x3f, 0x1f, 0x38, 0x7e, 0x00,
            0x01, 0x2e, 0x2d, 0x7c, 0x71};

    /**
     * 编码后的数据
     */
    byte[] obfuscatedKeyC = {0x00, 0x3f, 0x7b, 0x7d, 0x02, 0x1d, 0x3f, 0x07, 0x2b, 0x0c, 0x2b, 0x23, 0x1f, 0x07, 0x3a, 0x30, 0x10, 0x70, 0x75};

    /**
     * 将 bundle 中的字符串值保存到配置中。
     * @param bundle - 要保存的设置
     */
    static void saveSettings(final Bundle bundle) {
        Set<String> keySet = bundle.keySet();
        // An empty bundle returns before any editor is fetched, so nothing is written.
        if (keySet == null || keySet.isEmpty()) {
            return;
        }

        SharedPreferences.Editor editor = PrefsManager.getInstance().getEditor();
        // Without an editor the whole call does nothing.
        if (editor == null) {
            return;
        }

        for (String key : keySet) {
            // Bundle.getString yields null both for absent keys and for values of another type, so
            // an int or boolean entry is skipped rather than converted.
            String value = bundle.getString(key);
            if (value != null) {
                AdLog.info("GlobalSettingsConfig","save setting:" + key + " value:" + value);
                // Overwrites any earlier value stored under the same key.
                editor.putString(key, value);
            }
        }

        // One apply after the loop commits every put of this call as a single batch; apply updates
        // memory at once and writes to disk in the background, so a failed disk write is not
        // reported here.
        editor.apply();
    }

    /**
     * 读取配置。
     * @param key - key参数
     *
     * @return 配置信息
     */
    static String getSetting(String key) {
        return PrefsManager.getInstance().getString(key);
    }

    /**
     * 判断配置是否开启。
     *
     * @param key - key参数
     *
     * @return 参数是否开启
     */
    static Boolean isSettingEnabled(String key){
        // Objects.equals tolerates a null stored value, and only the exact string "1" gives true,
        // so "true", " 1" or a missing key all give false.
        return Objects.equals(PrefsManager.getInstance().getString(key), AdSdkConstants.StringFlag.VALUE_1);
    }
}
