/*
 * Serializable set of four nullable Int shortcut-popup settings, each defaulting to null.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class ShortcutPopup (
    var noIntoGameShortcutPopup: Int? = null,
    var noInGameShortcutPopup: Int? = null,
    var noExitGameShortcutPopup: Int? = null,
    var timedBubbleShortcutPopup: Int? = null
): Serializable
