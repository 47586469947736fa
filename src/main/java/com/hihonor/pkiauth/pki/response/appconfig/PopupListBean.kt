/*
 * Groups dialog configurations into three separate nullable lists, for playing, exit and launch,
 * so callers must null-check each list before iterating.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class PopupListBean(
    var gamePlaying: List<ConfigDialogBean>? = null,
    var gameExit: List<ConfigDialogBean>? = null,
    var gameLaunch: List<ConfigDialogBean>? = null
) : Serializable {

    override fun toString(): String {
        return "PopupListBean(gamePlaying=$gamePlaying, gameExit=$gameExit, gameLaunch=$gameLaunch)"
    }
}
