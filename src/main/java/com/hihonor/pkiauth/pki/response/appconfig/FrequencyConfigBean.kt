/*
 * Holds a frequency-limit setting that Gson reads from JSON, with each field bound to its own
 * serialized key.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin adds a no-arg constructor, so an absent key keeps
 * its default, such as "device".
 */
@Keep
data class FrequencyConfigBean(
    @SerializedName("frequencyEnable")
    var frequencyEnable: Boolean = false,
    @SerializedName("frequencyDimension")
    var frequencyDimension: String = "device",
    @SerializedName("periodDays")
    var periodDays: Int =  0,
    @SerializedName("times")
    var times: Int =  0,
    @SerializedName("intervalSeconds")
    var intervalSeconds: Int =  0
) : Serializable
