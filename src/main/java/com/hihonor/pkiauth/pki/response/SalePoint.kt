/*
 * Serializable value holding a sale point's descriptions, image URL, position type, highlight and
 * scroll flags; every field has a default.
 */
package com.hihonor.pkiauth.pki.response

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SalePoint(
    var saleDesc: String? = "",
    var mechanismDesc: String? = "",
    var salePosType: Int? = null,
    var imgUrl: String? = "",
    var highlight: Int = 0,
    var isSaleDescScroll: Int = 0,
    var saleId: Long? = null
) : Serializable {
    /**
     * highlight defaults to 0, the same value as NOT_HIGH_LIGHT.
     */
    companion object {
        const val TYPE_H_BORDER = 4
        const val TYPE_H_TEXT = 5
        const val IS_HIGH_LIGHT = 1
        const val NOT_HIGH_LIGHT = 0
    }
}
