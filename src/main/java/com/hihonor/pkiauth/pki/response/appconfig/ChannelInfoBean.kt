/*
 * Serializable data class of five nullable strings, each defaulting to empty rather than null.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ChannelInfoBean(
    var mediaPackageName: String? = "",
    var gm: String? = "",
    var pg: String? = "",
    var ssd: String? = "",
    var pos: String? = "",
) : Serializable
