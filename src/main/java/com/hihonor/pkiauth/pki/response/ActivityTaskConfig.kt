package com.hihonor.pkiauth.pki.response

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 解析活动文本数据类
 * @param  startTips 活动开始文本
 * @param endTips  活动结束文本
 */
@Keep
class ActivityTaskConfig(
    @SerializedName("startTips")
    @Expose
    var startTips: String = "",

    @SerializedName("endTips")
    @Expose
    var endTips: String = ""

) : TaskInfoBean(), Serializable
