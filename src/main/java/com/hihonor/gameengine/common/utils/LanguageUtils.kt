/*
 * Reads the default JVM locale to report language and country codes, test for specific languages,
 * and detect right-to-left layout.
 */
package com.hihonor.gameengine.common.utils

import android.view.View
import androidx.core.text.TextUtilsCompat
import java.util.Locale

const val CHINESE_LANGUAGE = "zh"

const val ARABIC_LANGUAGE = "ar"

const val URDU_LANGUAGE = "ur"

fun getLanguage(): String {
    return Locale.getDefault().language
}

fun getCountry(): String {
    return Locale.getDefault().country
}

fun getLocaleLanguage(locale: Locale?): String {
    var country = locale?.language
    // Codes longer than two letters are cut to two, so "fil" becomes "fi"; a null locale gives an
    // empty string.
    if (country != null && country.length > 2) {
        country = country.substring(0, 2)
    }
    return country ?: ""
}

fun getLocaleCountry(locale: Locale?): String {
    var country = locale?.country
    if (country != null && country.length > 2) {
        country = country.substring(0, 2)
    }
    return country ?: ""
}

fun isEn(): Boolean {
    return "en" == getLanguage()
}

/**
 * Unlike isZh, this compares case-insensitively.
 */
fun isChinese(): Boolean {
    return CHINESE_LANGUAGE.equals(Locale.getDefault().language, ignoreCase = true)
}

fun isZh(): Boolean {
    return CHINESE_LANGUAGE == getLanguage()
}

fun isArabic(): Boolean {
    return ARABIC_LANGUAGE == getLanguage()
}

fun isUrdu(): Boolean {
    return URDU_LANGUAGE == getLanguage()
}

/**
 * Direction comes from the locale itself, so this covers right-to-left scripts beyond Arabic and
 * Urdu.
 */
fun isRTL(): Boolean {
    return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}

const val JOINT_UNDERLINE = '-'
