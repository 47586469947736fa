/*
 * Serializable merchandise entry; all four fields default to null, so each must be null-checked.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class GiftContent(
    var displayOrder: Int? = null,
    var merchIconUrl: String? = null,
    var merchIconUuid: String? = null,
    var merchName: String? = null
) : Serializable
