/*
 * Pairs a Long cache time, 0 by default, with optional channel configuration wrapped in
 * ChannelSpecConfigVO.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class GameGlobalConfigResponse(
    var cacheTimeMill: Long = 0,
    /**
     * 渠道配置信息
     */
    var channelSpecConfig: ChannelSpecConfigVO? = null

) : Serializable {
}
