/*
 * Models task progress returned by the server: Gson maps the JSON key taskProgress onto
 * tasksProgress, while allFinished and heartbeatInterval default to false and 0.
 */
package com.hihonor.pkiauth.pki.response

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class FloatingBallTasksResponse(

        /**
         * 任务进度s
         */
        @Expose
        @SerializedName("taskProgress")
        var tasksProgress: List<TaskInfoBean>? = null,

        /**
         * 已完成所有任务
         */
        @Expose
        @SerializedName("allFinished")
        var allFinished: Boolean = false,

        @Expose
        @SerializedName("heartbeatInterval")
        var heartbeatInterval: Int = 0,

        var traceId: String = ""
) : Serializable
