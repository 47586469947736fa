/*
 * Single-method callback for reacting once a dialog has been dismissed.
 */
package org.brivirel.game.menubar

interface OnDialogDismissListener {
    fun onDismissed()
}
