/*
 * Serializable gift display settings; every field defaults to null, so any part may be absent.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class GiftConfig(
    var redDot: RedDot? = null,
    var bubble: Bubble? = null,
    var jumpConfig: JumpConfig? = null,
    var exposureType: String? = null,
    var giftInfoList: List<GiftInfo>? = null
) : Serializable
