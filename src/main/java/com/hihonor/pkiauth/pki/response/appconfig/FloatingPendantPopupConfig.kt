/*
 * Carries the settings for a pendant popup tied to an activity: its ids, a target url, two timing
 * values, texts for the logged-out, title and ended states, pendant images, a completion flag and
 * the task list. The class is Serializable, so an instance can be written out whole by Java
 * serialization.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.pkiauth.pki.response.ActivityTaskConfig
import java.io.Serializable

@Keep
class FloatingPendantPopupConfig(

    /**
     * 挂件弹窗配置id
     */
    var popId: String? = "",

    /**
     * 活动code
     */
    var activityCode: String = "",

    /**
     * 一起玩跳转的地址
     */
    var url: String = "",

    /**
     * 播放持续时长
     */
    var startupDelay: Int? = null,

    /**
     * 进度条更新间隔
     */
    var progressBarDelay: Int? = null,

    /**
     * 未登录场景文案
     */
    @Expose
    @SerializedName(value = "unregisteredCopywriting")
    var unLoginText: String = "",

    /**
     * 活动标题文案
     */
    @Expose
    @SerializedName(value = "activityTitle")
    var activityTitleText: String = "",

    /**
     * 活动结束文案
     */
    @Expose
    @SerializedName(value = "activityEndCopywriting")
    var activityEndText: String = "",

    /**
     * 挂件图片数据
     */
    var pendantImages: PendantImages? = null,

    /**
     * 活动任务是否都达成
     */
    var allFinished: Boolean = false,

    /**
     * 任务列表
     */
    var taskConfigList: List<ActivityTaskConfig>? = null
) : Serializable
