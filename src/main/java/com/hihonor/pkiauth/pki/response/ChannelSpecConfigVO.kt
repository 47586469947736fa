/*
 * Wraps a nullable mutable list of ChannelSpecConfig entries, which stays null rather than empty
 * when no list is supplied.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class ChannelSpecConfigVO(
    var channelSpecConfigList: MutableList<ChannelSpecConfig>? = null
) : Serializable
