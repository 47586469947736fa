/*
 * Holds one activity popup entry with its texts, image links, target url and display limits.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ActivityBean(
    var id: String? = null,
    var title: String? = null, // 标题
    var subtitle: String? = null, // 副标题
    var verticalImageURL: String? = null, // 竖版图片
    var horizontalImageURL: String? = null, // 横版图片
    var url: String? = null, // url地址
    var totalLimit: Int? = 0, // 总共弹出次数
    var dailyLimit: Int? = 0, // 每天弹出次数
    var dialogId: String? = "", // 弹窗uniqueId
    var activityType: Int? = 1, // activity活动类型
    var notShowPeriod: Int? = 0, // 不弹窗时间
) : Serializable
