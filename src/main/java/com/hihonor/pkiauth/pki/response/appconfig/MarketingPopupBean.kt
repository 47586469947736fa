/*
 * Pairs a popup count limit with a nullable list of activity types.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MarketingPopupBean(
    var maxPopupCount : Int? = 0,
    var typeList: MutableList<ActivityTypeBean>? = null
) : Serializable
