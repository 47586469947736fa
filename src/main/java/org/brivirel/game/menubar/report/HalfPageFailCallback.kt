package org.brivirel.game.menubar.report

/**
 * report halfScreen result
 */
fun interface HalfPageFailCallback {
    /**
     * Single abstract method, so a Kotlin lambda can be passed directly.
     */
    fun onResult(success: Boolean)
}
