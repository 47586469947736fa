/*
 * Groups whether "don't show again" may be chosen with its period; both default to false and zero.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class NotShowConfigBean(
    /**
     * 是否允许选中“不再提示”
     */
    var allowNotShow: Boolean = false,

    /**
     * 不再提示策略
     */
    var notShowPeriod: Int = 0
) : Serializable
