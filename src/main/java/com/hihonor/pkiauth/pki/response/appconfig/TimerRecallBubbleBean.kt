/*
 * Pairs a nullable wifi string with a nullable list of bubble configurations; both default to
 * null, so callers must check each before use.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TimerRecallBubbleBean(
    var wifi: String? = null,
    var popupBubbleConfigList: List<PopupBubbleConfig>? = null
) : Serializable {

    override fun toString(): String {
        return "TimerRecallBubbleBean(wifi=$wifi, popupBubbleConfigList=$popupBubbleConfigList)"
    }
}
