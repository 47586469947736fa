/*
 * Serializable popup settings kept from code shrinking; showCountdown defaults to 2, and every
 * other field defaults to null.
 */
package com.hihonor.pkiauth.pki.response

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class InstantlyAddDesktopPopupBean(
    var title: String? = null,

    var buttonText: String? = null,

    var gameDurationTimer: Int? = null,

    var showCountdown: Int = 2
) : Serializable
