/*
 * Holds six secret strings, each read from a string resource through GlobalContext.context and
 * passed to SkitAppUtil.decrypt on first access, then cached by Kotlin's default synchronized lazy
 * delegate. initData moves the first read of three of them onto the Executors.io() pool, so later
 * readers find those already cached. GlobalContext.context must be usable before any key is first
 * read.
 */
package com.hihonor.gameengine.common.environment

import com.hihonor.gameengine.common.R
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.provider.GlobalContext
import com.hihonor.gameengine.common.utils.SkitAppUtil

object EncryptedKeyProvider {
    /** 签名密钥 */
    val CLOUD_SIGN_KEY: String by lazy {
        // The resource id is chosen by EnvironmentUtil at first read, as it also is for the next
        // two keys; the last three use fixed R.string ids.
        SkitAppUtil.decrypt(
            GlobalContext.context,
            GlobalContext.context.getString(EnvironmentUtil.getHttpSecretKeyResId())
        )
    }

    /** 支持SDK AppKey */
    val SUPPORT_SDK_APP_KEY: String by lazy {
        SkitAppUtil.decrypt(
            GlobalContext.context,
            GlobalContext.context.getString(EnvironmentUtil.getSupportSdkAppKeyResId())
        )
    }

    /** 听云 AppKey */
    val TINGYUN_APP_KEY: String by lazy {
        SkitAppUtil.decrypt(
            GlobalContext.context,
            GlobalContext.context.getString(EnvironmentUtil.getTingYunAppKeyResId())
        )
    }

    val KEYSTORE_ALIAS_KEY: String by lazy {
        SkitAppUtil.decrypt(
            GlobalContext.context,
            GlobalContext.context.getString(R.string.keystore_alias)
        )
    }

    val HTTP_DNS_DES: String by lazy {
        SkitAppUtil.decrypt(
            GlobalContext.context,
            GlobalContext.context.getString(R.string.httpdns_des)
        )
    }

    val HTTP_DNS_AES: String by lazy {
        SkitAppUtil.decrypt(
            GlobalContext.context,
            GlobalContext.context.getString(R.string.httpdns_aes)
        )
    }

    private fun preloadKeys() {
        // Reading each property runs its lazy initializer, and the returned value is discarded.
        CLOUD_SIGN_KEY
        SUPPORT_SDK_APP_KEY
        KEYSTORE_ALIAS_KEY
    }

    fun initData() {
        Executors.io().execute {
            preloadKeys()
        }
    }
}
