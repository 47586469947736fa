/*
 * Bundles three optional feature settings, each null by default; any value stored must itself be
 * Serializable for this class to serialize.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class ConfigVO(
    var shortcutPopup: ShortcutPopup? = null,
    var jumpMiniGameApp: JumpMiniGameApp? = null,
    var updateMiniGame: UpdateMiniGame? = null
) : Serializable {
}
