/*
 * Serializable holder for one optional noUpdatePopup value, null when absent.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class UpdateMiniGame(
    val noUpdatePopup: Int? = null
) : Serializable
