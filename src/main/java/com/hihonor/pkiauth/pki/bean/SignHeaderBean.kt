/*
 * Holds the x-timestamp and x-trace-id header values under their wire names for Gson, each
 * defaulting to an empty string.
 */
package com.hihonor.pkiauth.pki.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SignHeaderBean(
        @SerializedName("x-timestamp")
        var timestamp: String? = "",
        @SerializedName("x-trace-id")
        var traceId: String? = ""
) : Serializable
