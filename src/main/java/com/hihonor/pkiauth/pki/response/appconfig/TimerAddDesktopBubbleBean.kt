/*
 * Wraps one nullable list of bubble configurations; @Keep protects the class from code shrinking.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TimerAddDesktopBubbleBean(
    var popupBubbleConfigList: List<PopupBubbleConfig>? = null
) : Serializable {

    override fun toString(): String {
        return "TimerAddDesktopBubbleBean(popupBubbleConfigList=$popupBubbleConfigList)"
    }
}
