/*
 * Holds one report event, which Gson maps from the JSON keys named in each SerializedName
 * annotation.
 */
package com.hihonor.pkiauth.pki.response

import com.google.gson.annotations.SerializedName

data class H5ReportBean(
    @SerializedName("args")
    val args: String,
    @SerializedName("eventId")
    val eventId: String,
    @SerializedName("isMaintenance")
    val isMaintenance: Boolean,
    @SerializedName("isTimely")
    val isTimely: Boolean,
)
