/*
 * Holds one dialog's display rules and show-count state, and copies them into ContentValues for
 * storage. The var fields change as the dialog is shown, while the val fields stay fixed.
 * toContentValues writes each field under a key with the same name, and turns the bubble config
 * into a JSON string.
 */
package com.hihonor.gameengine.config.items

import android.content.ContentValues
import androidx.annotation.Keep
import com.hihonor.gameengine.common.utils.GsonUtils
import com.hihonor.pkiauth.pki.response.appconfig.TimerAddDesktopBubbleBean
import java.io.Serializable

/**
 * Keep stops shrinking tools from removing or renaming this class, so its field names stay stable.
 */
@Keep
data class LocalDialogConfigItem(
    val dialogId: String? = "",
    val appId: String? = "",
    val activityId: String? = "",
    val type: String? = "",
    val expireTime: Long? = 0, //过期时间
    var lastShowDataTime: Long? = 0,//上一次展示日期
    var firstShowDataTime: Long? = 0,//第一次展示日期
    val frequencyDimension: String? = "device",//频控纬度
    var notShowPeriod: Int? = 0,  //不展示周期
    var setNotShowPeriodTime: Long? = 0L,//不展示周期设置时间
    var showCount: Int? = 0, //累计展示次数
    var dailyShowCount: Int? = 0, //当日展示次数
    var bubbleConfig: TimerAddDesktopBubbleBean? = null //协议返回的气泡配置
) : Serializable {

    /**
     * Writes into the ContentValues the caller passes in and returns that same object. Null
     * properties are stored as null values.
     */
    fun toContentValues(values: ContentValues): ContentValues {
        values.put("dialogId", dialogId)
        values.put("appId", appId)
        values.put("frequencyDimension", frequencyDimension)
        values.put("type", type)
        values.put("expireTime", expireTime)
        values.put("activityId", activityId)
        values.put("showCount", showCount)
        values.put("dailyShowCount", dailyShowCount)
        values.put("firstShowDataTime", firstShowDataTime)
        values.put("lastShowDataTime", lastShowDataTime)
        // When bubbleConfig is null the key is left out entirely, not put as null.
        bubbleConfig?.let {
            values.put("bubbleConfig", GsonUtils.gsonString(it))
        }
        values.put("notShowPeriod", notShowPeriod)
        values.put("setNotShowPeriodTime", setNotShowPeriodTime)
        return values
    }
}
