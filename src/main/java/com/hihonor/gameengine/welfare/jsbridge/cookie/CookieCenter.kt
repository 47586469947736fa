/*
 * Writes a fixed set of session values as cookies for one domain and clears them again.
 * setDeviceInfoCookie first checks that CookieManager can be obtained, then runs the writes on an
 * IO executor, so cookies appear after it returns. cleanCookie runs on the caller's thread, so
 * calling it right after setDeviceInfoCookie may let the queued writes land afterwards and restore
 * the values. Each cookie is built as "name=value;Domain=…;Path = /;" and passed to
 * CookieUtils.setCookies, which flushes after every write.
 */
package com.hihonor.gameengine.welfare.jsbridge.cookie

import com.hihonor.gameengine.common.executors.Executors

import java.util.HashMap

object CookieCenter {
    /**
     * Serves both as the URL handed to CookieManager and as the Domain attribute of every cookie
     * string.
     */
    const val COOKIE_DOMAIN = "gamecenter.example"
    const val COOKIE_APPID = "hshop_appid"

    /**
     * This is both the map key and the cookie name for the access token, while COOKIE_UNION_TOKEN
     * is a separate cookie named union_token.
     */
    const val UNION_TOKEN = "hshop_accessToken"
    const val COOKIE_UNION_TOKEN = "union_token"
    const val COOKIE_LOCALE_MS = "locale_MS"

    const val COOKIE_TYPE = "token_type"

    const val COUNTRY_CODE = "country_code"
    const val COOKIE_VERSION_CODE = "versionCode"

    const val COOKIE_KEY_ROOT = "root"
    const val COOKIE_KEY_EMULATOR = "emulator"
    const val COOKIE_KEY_PROXY = "proxy"
    const val COOKIE_KEY_DEVICE_INFO = "deviceInfo"

    const val COOKIE_GCJOINT_OAID = "oaid"

    const val COOKIE_GCJOINT_AID = "aid"

    /**
     * Keys guarded by a null check are written only when present. token_type, locale_MS, oaid, aid
     * and versionCode are always written, and a missing one interpolates the text "null". For
     * example, a map without token_type yields "token_type=null;Domain=gamecenter.example;Path =
     * /;".
     */
    private fun setSessionCookies(sessionCookie: HashMap<String, String>) {
        // 把Cookie持久化
        if (sessionCookie[COOKIE_APPID] != null) {
            val appidSet =
                "$COOKIE_APPID=${sessionCookie[COOKIE_APPID]};Domain=$COOKIE_DOMAIN;Path = /;"
            CookieUtils.setCookies(COOKIE_DOMAIN, appidSet)
        }

        sessionCookie[COOKIE_LOCALE_MS]

        val typeSet = "$COOKIE_TYPE=${sessionCookie[COOKIE_TYPE]};Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, typeSet)

        val localeMSSet = "$COOKIE_LOCALE_MS=${sessionCookie[COOKIE_LOCALE_MS]};Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, localeMSSet)

        // The presence of hshop_accessToken alone gates both cookies, so union_token is written
        // even when its own key is absent, then with the value "null".
        if (sessionCookie[UNION_TOKEN] != null) {
            val accessTokenSet = "$UNION_TOKEN=${sessionCookie[UNION_TOKEN]};Domain=$COOKIE_DOMAIN;Path = /;"
            CookieUtils.setCookies(COOKIE_DOMAIN, accessTokenSet)

            val unionTokenSet =
                "$COOKIE_UNION_TOKEN=${sessionCookie[COOKIE_UNION_TOKEN]};Domain=$COOKIE_DOMAIN;Path = /;"
            CookieUtils.setCookies(COOKIE_DOMAIN, unionTokenSet)
        }

        if (sessionCookie[COUNTRY_CODE] != null) {
            val countryCodeSet = "$COUNTRY_CODE=${sessionCookie[COUNTRY_CODE]};Domain=$COOKIE_DOMAIN;Path = /;"
            CookieUtils.setCookies(COOKIE_DOMAIN, countryCodeSet)
        }

        if (sessionCookie[COOKIE_KEY_ROOT] != null) {
            val root = "$COOKIE_KEY_ROOT=${sessionCookie[COOKIE_KEY_ROOT]};Domain=$COOKIE_DOMAIN;Path = /;"
            CookieUtils.setCookies(COOKIE_DOMAIN, root)
        }

        if (sessionCookie[COOKIE_KEY_EMULATOR] != null) {
            val emulator = "$COOKIE_KEY_EMULATOR=${sessionCookie[COOKIE_KEY_EMULATOR]};Domain=$COOKIE_DOMAIN;Path = /;"
            CookieUtils.setCookies(COOKIE_DOMAIN, emulator)
        }

        if (sessionCookie[COOKIE_KEY_PROXY] != null) {
            val proxy = "$COOKIE_KEY_PROXY=${sessionCookie[COOKIE_KEY_PROXY]};Domain=$COOKIE_DOMAIN;Path = /;"
            CookieUtils.setCookies(COOKIE_DOMAIN, proxy)
        }

        if (sessionCookie[COOKIE_KEY_DEVICE_INFO] != null) {
            val deviceInfo =
                "$COOKIE_KEY_DEVICE_INFO=${sessionCookie[COOKIE_KEY_DEVICE_INFO]};Domain=$COOKIE_DOMAIN;Path = /;"
            CookieUtils.setCookies(COOKIE_DOMAIN, deviceInfo)
        }

        val oaid = "$COOKIE_GCJOINT_OAID=${sessionCookie[COOKIE_GCJOINT_OAID]};Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, oaid)

        val aid = "$COOKIE_GCJOINT_AID=${sessionCookie[COOKIE_GCJOINT_AID]};Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, aid)

        val versionCode = "$COOKIE_VERSION_CODE=${sessionCookie[COOKIE_VERSION_CODE]};Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, versionCode)
    }

    /**
     * Overwrites with an empty value the same 13 names that setSessionCookies writes. No Expires
     * attribute is set, so the cookies remain with empty values rather than being removed.
     */
    fun cleanCookie() {
        if (!CookieUtils.checkCookieUsable()) {
            return
        }
        // The first three names are literals that equal COOKIE_APPID, UNION_TOKEN and
        // COUNTRY_CODE, so renaming those constants also requires editing these strings.
        var cookieSet = "hshop_appid=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)
        cookieSet = "hshop_accessToken=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "country_code=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_KEY_ROOT=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_KEY_EMULATOR=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_KEY_PROXY=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_KEY_DEVICE_INFO=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_VERSION_CODE=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_UNION_TOKEN=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_TYPE=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_LOCALE_MS=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_GCJOINT_OAID=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)

        cookieSet = "$COOKIE_GCJOINT_AID=;Domain=$COOKIE_DOMAIN;Path = /;"
        CookieUtils.setCookies(COOKIE_DOMAIN, cookieSet)
    }


    /**
     * The map is read later on an IO thread, so the caller must not change it after passing it in;
     * nothing is written if CookieManager cannot be obtained.
     */
    fun setDeviceInfoCookie(sessionCookie: HashMap<String, String>) {
        if (!CookieUtils.checkCookieUsable()) {
            return
        }
        Executors.io().execute {
            setSessionCookies(sessionCookie)
        }
    }
}
