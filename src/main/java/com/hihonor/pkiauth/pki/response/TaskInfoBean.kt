/*
 * Open, serializable task record: code, finished flag, goal seconds and last progress seconds,
 * with defaults for all.
 */
package com.hihonor.pkiauth.pki.response

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
open class TaskInfoBean (
    @Expose
    @SerializedName("taskCode")
    var taskCode: String = "",
    @Expose
    @SerializedName("hasFinished")
    var hasFinished: Boolean = false,
    @Expose
    @SerializedName("goalSeconds")
    var goalSeconds: Int = 0,
    @Expose
    @SerializedName("lastProgressSeconds")
    var lastProgressSeconds: Int = 0
) : Serializable
