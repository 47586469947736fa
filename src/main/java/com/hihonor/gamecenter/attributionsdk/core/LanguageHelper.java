/*
 * Derives language codes from the first entry of the default LocaleList. getMappedLanguage folds
 * it into a small fixed set of codes with en-US as the fallback, while getLocalLanguage returns
 * the full language tag for Chinese and the bare language code otherwise.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 转化成平台的语种格式类型
 *
 */
public class LanguageHelper {
    /**
     * 中文
     */
    public static final String CHINESE_LANGUAGE = "zh";

    /**
     * Log tag
     */
    private static final String LOG_TAG = "LanguageHelper";

    /**
     * 正体中文的地区列表
     */
    private static final List<String> TRADITIONAL_CHINESE_REGIONS = Arrays.asList("HK",
        "TW");

    /**
     * 获取对应平台的语言信息
     *
     * @return 语言
     */
    public static String getAttributionLanguage() {
        AttributionLogger.debug(LOG_TAG, "getLanguage language is" + getDefaultLocale().getLanguage()
            + ", getLanguage country is" + getDefaultLocale().getCountry());
        return getMappedLanguage();
    }

    /**
     * 获取映射表中的语言信息，通过locale中Language、Script、Region映射不同的语言信息
     *
     * @return 映射表中的语言信息
     */
    public static String getMappedLanguage() {
        Locale locale = getDefaultLocale();
        String language = locale.getLanguage();
        String script = locale.getScript();
        String country = locale.getCountry();
        // Any language not handled below, including an empty language code, maps to en-US.
        String mappedLanguage = "en-US";
        // Chinese with no script or with Hans gives zh-CN. With Hant it gives zh-HK or zh-TW when
        // the region is one of those and otherwise the first list entry, so zh-Hant-MO maps to
        // zh-HK.
        if (language.equals(CHINESE_LANGUAGE)) {
            mappedLanguage = "zh-CN";
            if ("Hans".equals(script)) {
                mappedLanguage = "zh-CN";
            } else if ("Hant".equals(script)) {
                if (TRADITIONAL_CHINESE_REGIONS.contains(country)) {
                    mappedLanguage = "zh" + "-" + country;
                } else {
                    mappedLanguage = "zh" + "-" + TRADITIONAL_CHINESE_REGIONS.get(0);
                }
            }
        } else if (language.equals("bo")) {
            mappedLanguage = "bo";
        } else if (language.equals("ug")) {
            mappedLanguage = "ug";
        }
        return mappedLanguage;
    }

    /**
     * getLocalLanguage
     *
     * @return String 本地的语言信息
     */
    public static String getLocalLanguage() {
        final String language = getDefaultLocale().getLanguage();
        if (TextUtils.equals(language, CHINESE_LANGUAGE)) {
            final String languageTag = getDefaultLocale().toLanguageTag();
            AttributionLogger.debug(LOG_TAG, "getLocalLanguage languageTag: " + languageTag);
            // For Chinese the full tag, such as zh-Hans-CN, is returned, falling back to plain zh
            // only if the tag is empty.
            return TextUtils.isEmpty(languageTag) ? language : languageTag;
        } else {
            AttributionLogger.debug(LOG_TAG, "getLocalLanguage language: " + language);
            return language;
        }
    }

    /**
     * 获取默认语言列表中的第一个Locale
     *
     * @return Locale 获取第一个语言
     */
    public static Locale getDefaultLocale() {
        // Uses the top entry of the preferred locale list, read fresh on every call, so a change
        // to the device language shows up on the next call.
        LocaleList localeList = LocaleList.getDefault();
        return localeList.get(0);
    }

}
