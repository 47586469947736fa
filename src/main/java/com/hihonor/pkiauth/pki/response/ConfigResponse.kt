/*
 * Gson fills the global and channel sections from the JSON keys globalConfig and channelConfig,
 * and any absent key leaves its field null.
 */
package com.hihonor.pkiauth.pki.response

import com.google.gson.annotations.SerializedName
import com.hihonor.pkiauth.pki.response.appconfig.ChannelConfigBean
import com.hihonor.pkiauth.pki.response.appconfig.SystemGlobalConfigVO

class ConfigResponse {
    @SerializedName("globalConfig")
    var globalConfig: SystemGlobalConfigVO? = null

    @SerializedName("channelConfig")
    var channelConfig: ChannelConfigBean? = null
}
