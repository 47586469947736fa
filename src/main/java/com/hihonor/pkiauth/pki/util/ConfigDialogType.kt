/*
 * Holds compile-time string constants, one per dialog, popup, bubble or floating type key, so each
 * type is written as one shared value wherever it is used.
 */
package com.hihonor.pkiauth.pki.util

object ConfigDialogType {
    const val RECALL_GAME_CENTER_BUBBLE = "RECALL_GAME_CENTER_BUBBLE"

    const val MARKETING_POPUP = "MARKETING_POPUP"

    /**
     * The value reads MINIGAMECENTER rather than echoing the constant's name, as does the floating
     * constant below, so any lookup by value must use these exact strings.
     */
    const val INSTALL_MINI_APP_POPUP = "INSTALL_MINIGAMECENTER_POPUP"

    const val INSTALL_MINI_APP_FLOATING = "INSTALL_MINIGAMECENTER_FLOATING"

    const val GENERAL_TEMPLATE_POPUP = "GENERAL_TEMPLATE_POPUP"

    const val EXIT_RECOMMEND_GAME = "EXIT_RECOMMEND_GAME"

    const val COUPON_USE_POPUP = "COUPON_USE_POPUP"

    const val ENTRY_ADD_DESKTOP_POPUP = "ENTRY_ADD_DESKTOP_POPUP"

    const val EXIT_ADD_DESKTOP_POPUP = "EXIT_ADD_DESKTOP_POPUP"

    const val INGAME_ADD_DESKTOP_POPUP = "INGAME_ADD_DESKTOP_POPUP"

    const val INSTANTLY_ADD_DESKTOP_POPUP = "INSTANTLY_ADD_DESKTOP_POPUP"

    const val FLOATING_PENDANT_POPUP = "FLOATING_PENDANT_POPUP"

    const val TIMER_ADD_DESKTOP_BUBBLE = "TIMER_ADD_DESKTOP_BUBBLE"
}
