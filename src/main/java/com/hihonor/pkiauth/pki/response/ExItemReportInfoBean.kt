/*
 * Carries a single expId that Gson reads from the key expId, and @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.hihonor.pkiauth.pki.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ExItemReportInfoBean(
    @SerializedName("expId")
    var expId: String? = null
) : Serializable
