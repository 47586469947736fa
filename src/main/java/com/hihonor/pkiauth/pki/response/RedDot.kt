/*
 * Serializable state where show and showMore must be given and exposureType defaults to null.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class RedDot(
    var show:Boolean?,

    var showMore:Boolean?,

    var exposureType: String? = null
) : Serializable
