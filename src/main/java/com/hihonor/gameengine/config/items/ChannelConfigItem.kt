/*
 * Holds per-app channel settings as a serializable data class and flattens them into ContentValues
 * for storage.
 */
package com.hihonor.gameengine.config.items

import android.content.ContentValues
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ChannelConfigItem(
    var appId: String? = "",
    var channelInfo: String? = "",
    var exitGameJumpToMiniGameCenter: Boolean? = true,
    var gameEngineUpgradeEnable: Boolean? = true,
    var flashScreenAdEnable: Boolean? = true,
    var launchCount: Int? = 0,
    var updateDataTime: Long? = 0,
    var exitGameAndReturnDeeplink:String? = null
) :
    Serializable {

    /**
     * A nullable boolean is written as 1 only when it is exactly true, so null becomes 0 even
     * though the defaults are true. exitGameAndReturnDeeplink is not written.
     */
    fun toContentValues(values: ContentValues) {
        values.put("appId", appId)
        values.put("channelInfo", channelInfo)
        values.put(
            "exitGameJumpToMiniGameCenter",
            if (exitGameJumpToMiniGameCenter == true) 1 else 0
        )
        values.put(
            "gameEngineUpgradeEnable",
            if (gameEngineUpgradeEnable == true) 1 else 0
        )
        values.put(
            "flashScreenAdEnable",
            if (flashScreenAdEnable == true) 1 else 0
        )
        values.put("launchCount", launchCount)
        values.put("updateDataTime", updateDataTime)
    }
}
