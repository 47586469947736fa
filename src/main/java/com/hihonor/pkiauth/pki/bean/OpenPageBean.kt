/*
 * Gson-mapped, serializable pair of page type and target, with both fields defaulting to empty
 * strings rather than null.
 */
package com.hihonor.pkiauth.pki.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class OpenPageBean(
        @SerializedName(value = "type")
        var type: String? = "",
        @SerializedName(value = "target")
        var target: String? = ""
) : Serializable {

}
