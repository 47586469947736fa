/*
 * Holds four numeric bubble settings, each zero unless set, and is Java-serializable so it can
 * travel as an item of the bubble config lists.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import java.io.Serializable

data class PopupBubbleConfig(
    var gameDurationTimer: Int = 0,
    var showCountdown: Int = 0,
    var frequencyControlStrategy: Int = 0,
    var lastShowAddDeskBubblesMills: Long = 0L
) : Serializable {

    /**
     * Replaces the generated text, listing all four fields in declaration order.
     */
    override fun toString(): String {
        return "PopupBubbleConfig (gameDurationTimer=$gameDurationTimer, showCountdown=$showCountdown, " +
                "frequencyControlStrategy=$frequencyControlStrategy, lastShowAddDeskBubblesMills=$lastShowAddDeskBubblesMills)"
    }
}
