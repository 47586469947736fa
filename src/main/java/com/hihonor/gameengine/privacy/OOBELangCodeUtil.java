/*
 * Maps the current canonical language tag to one of six bundled agreement language codes, matching
 * case-insensitively and returning "common" when none match.
 */
package com.hihonor.gameengine.privacy;

import com.hihonor.gameengine.common.utils.LocaleUtil;

/**
 * OOBE 协议区语言代码工具类，协议文件固化在引擎
 */
public class OOBELangCodeUtil {
    private static final String[] SUPPORTED_LANG_CODES = {
            "zh-cn", // 中文-中国，简体中文
            "en-us", // 英文-美国
            "zh-hk", // 中文-香港，繁体中文
            "zh-tw", // 中文-台湾，繁体中文
            "bo-cn", // 藏文-中国
            "ug-cn" // 维文-中国
    };
    private static final String COMMON_LANG_CODE = "common";

    /**
     * 取协议区语言代码
     *
     * @return 语言代码
     */
    public static String getLangCode() {
        String localeCode = LocaleUtil.getCanonicalLanguage();
        // en-GB is folded into en-US because only en-us is bundled; en-GB thus returns en-us,
        // while fr-FR returns common.
        if ("en-GB".equalsIgnoreCase(localeCode)) {
            localeCode = "en-US";
        }
        for (String code : SUPPORTED_LANG_CODES) {
            if (code.equalsIgnoreCase(localeCode)) {
                return code;
            }
        }
        return COMMON_LANG_CODE;
    }
}
