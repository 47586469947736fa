/*
 * Maps the device's preferred locale to a canonical language code, and forces a simplified Chinese
 * configuration onto contexts and configurations. init reads rules from the asset
 * language_map.json into langItems. getCanonicalLanguage matches the first locale of the default
 * list against those rules, falls back to normalizeLanguage, and caches the answer keyed by the
 * full language tag. Before init runs, langItems is null and only the zh to zh-CN fallback
 * applies. The two update methods also change the process-wide default Locale, which later lookups
 * through Locale.getDefault, such as isRTL, will see.
 */
package com.hihonor.gameengine.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.text.TextUtilsCompat;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class LocaleUtil {
    private static final String LANGUAGE_MAP_FILE = "language_map.json";
    private static final String TAG = "LocaleUtil";
    /**
     * Holds the rules loaded by init. It is null until init runs, and empty when the asset is
     * missing or can't be parsed.
     */
    private static List<LangItem> langItems;
    /**
     * lastLanguageTag and canonicalLanguage form a cache pair: the tag last resolved and its
     * result. Both start empty, so the first call always resolves.
     */
    private static String lastLanguageTag = "";
    private static String canonicalLanguage = "";

    /**
     * Only a bare "zh" is rewritten, to "zh-CN". Any other value, such as "en", is returned
     * unchanged.
     */
    private static String normalizeLanguage(String language) {
        return "zh".equals(language) ? "zh-CN" : language;
    }

    private static List<LangItem> loadLangItems(Context context) {
        try {
            // A read or parse failure lands in the catch, and a null config or null data list also
            // yields an empty list, so this method never returns null.
            LangConfig langConfig = GsonUtils.gsonToBean(FileUtils.readAssetFileAsString(context, LANGUAGE_MAP_FILE), LangConfig.class);
            return (langConfig == null || langConfig.data == null) ? Collections.emptyList() : langConfig.data;
        } catch (Exception e) {
            HLog.err(TAG, LogHelper.newBuilder("getLangItemList: occur exception ").append(e.getMessage()).toString());
            return Collections.emptyList();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private static Locale getDefaultLocale() {
        // Takes the first, highest-priority entry of the user's locale list rather than
        // Locale.getDefault.
        return LocaleList.getDefault().get(0);
    }

    /**
     * One rule from the asset. It applies when src equals the locale's bare language and the regex
     * in tag matches the whole language tag, and lang is the canonical code it yields.
     */
    @Keep
    public static final class LangItem {
        public String lang;
        public String src;
        public String tag;

        private LangItem() {
        }
    }

    /**
     * Shape of the whole asset. This class reads only data.
     */
    @Keep
    public static final class LangConfig {
        public List<LangItem> data;
        public String version;

        private LangConfig() {
        }
    }

    /**
     * For a tag like zh-Hant-TW the bare language is zh, so the fallback is zh-CN. A rule with src
     * zh and a tag pattern matching zh-Hant-TW replaces that fallback with its lang, and the first
     * matching rule wins.
     */
    public static String getCanonicalLanguage() {
        Locale defaultLocale = getDefaultLocale();
        String languageTag = defaultLocale.toLanguageTag();
        // Reuse the cached result while the default locale is unchanged
        if (Objects.equals(languageTag, lastLanguageTag) && !TextUtils.isEmpty(canonicalLanguage)) {
            return canonicalLanguage;
        }
        String language = defaultLocale.getLanguage();
        String normalizeLanguage = normalizeLanguage(language);
        List<LangItem> list = langItems;
        if (list != null) {
            for (LangItem langItem : list) {
                // Pattern.matches requires the regex to cover the entire tag, not just a substring
                // of it.
                if (Objects.equals(language, langItem.src) && Pattern.matches(langItem.tag, languageTag)) {
                    normalizeLanguage = langItem.lang;
                    break;
                }
            }
        }
        // Result and tag are stored together, so the next call with the same tag skips the scan.
        canonicalLanguage = normalizeLanguage;
        lastLanguageTag = languageTag;
        return normalizeLanguage;
    }

    public static String getCountry() {
        // Always returns "CN" whatever the device region is; getCountryForReport gives the actual
        // region.
        return "CN";
    }

    public static String getCountryForReport() {
        return getDefaultLocale().getCountry();
    }

    public static String getLanguage() {
        return getDefaultLocale().getLanguage();
    }

    public static void init(Context context) {
        langItems = loadLangItems(context);
    }

    /**
     * The value 1 is the right-to-left layout direction, so this is true for locales such as
     * Arabic or Hebrew.
     */
    public static boolean isRTL() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public static boolean isTibetan() {
        return getDefaultLocale().getLanguage() == "bo";
    }

    /**
     * Returns the same context in every case; a null context, resources or configuration is only
     * logged. Otherwise it mutates the existing configuration objects in place and sets the
     * default Locale. fontScale is pinned to 1.0 on this context only, not on the application
     * context.
     */
    public static Context updateBaseContextLocale(Context context) {
        if (context == null) {
            HLog.err(TAG, "can not convert to SIMPLIFIED_CHINESE, context is null");
            return context;
        } else if (context.getResources() == null) {
            HLog.err(TAG, "can not convert to SIMPLIFIED_CHINESE, context.getResources() is null");
            return context;
        } else if (context.getResources().getConfiguration() == null) {
            HLog.err(TAG, "can not convert to SIMPLIFIED_CHINESE,context.getResources().getConfiguration()  is null");
            return context;
        } else {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            context.getResources().getConfiguration().setLocale(Locale.SIMPLIFIED_CHINESE);
            context.getResources().getConfiguration().setLayoutDirection(Locale.SIMPLIFIED_CHINESE);
            context.getResources().getConfiguration().fontScale = 1.0f;
            Context applicationContext = context.getApplicationContext();
            // Skipped when the context is the application context itself, because its
            // configuration was already changed above.
            if (applicationContext != null && applicationContext != context) {
                applicationContext.getResources().getConfiguration().setLocale(Locale.SIMPLIFIED_CHINESE);
                applicationContext.getResources().getConfiguration().setLayoutDirection(Locale.SIMPLIFIED_CHINESE);
            }
            return context;
        }
    }

    /**
     * Applies the same changes as updateBaseContextLocale to a single configuration, which is
     * modified in place and returned. A null configuration is logged and returned as is.
     */
    public static Configuration updateConfig(Configuration configuration) {
        if (configuration == null) {
            HLog.err(TAG, "can not convert to SIMPLIFIED_CHINESE, configuration is null");
            return configuration;
        }
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
        configuration.setLayoutDirection(Locale.SIMPLIFIED_CHINESE);
        configuration.fontScale = 1.0f;
        return configuration;
    }
}
