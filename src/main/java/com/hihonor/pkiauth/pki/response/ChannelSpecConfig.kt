/*
 * Holds one channel's settings as nullable mutable fields, all null by default, and Java
 * serialization of it also serializes the nested ConfigVO.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class ChannelSpecConfig(
    var channelPackage: String? = null,
    var channelName: String? = null,
    var gm: String? = null,
    var pg: String? = null,
    var ssd: String? = null,
    var pos: String? = null,
    var config: ConfigVO? = null
) : Serializable {
}
