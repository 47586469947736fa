/*
 * Serializable data class holding channel configuration; nested channel info and popup list are
 * nullable, and each Boolean switch defaults to true when the constructor omits it.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ChannelConfigBean(
    var channelInfo: ChannelInfoBean? = null,
    var exitGameJumpToMiniGameCenter:Boolean? = true,
    var gameEngineUpgradeEnable:Boolean? = true,
    var flashScreenAdEnable:Boolean? = true,
    var popupList: PopupListBean? = null,
    var exitGameAndReturnDeeplink:String? = null

) : Serializable
