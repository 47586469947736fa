/*
 * Serializable jump settings whose three fields all default to null.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class JumpConfig(
    var jumpType: Int? = null,

    var linkType: Int? = null,

    var linkContent: String? = null
) : Serializable
