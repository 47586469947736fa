/*
 * Serializable set of four optional integer flags, each defaulting to null.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class JumpMiniGameApp(
    var returnToMiniGameApp: Int? = null,
    var noFloatPopup: Int? = null,
    var installPopup: Int? = null,
    var benefitPopup: Int? = null
) : Serializable
