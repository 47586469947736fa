/*
 * Keeps a reference to the gift dialog most recently created through it. That dialog can later be
 * closed, with its gift info and copy flag returned so it can be rebuilt. showDialog builds and
 * shows a new dialog and stores it, replacing any earlier reference. onDialogDismiss and
 * dismissExistingDialog both clear the reference.
 */
package org.brivirel.game.menubar.gift

import android.content.Context

import org.brivirel.dialog.GiftDialog
import org.brivirel.log.HLog

/**
 * gift dialog manager, control one gift dialog
 */
object GiftDialogManager {
    private const val TAG = "GiftDialogManager"

    private var currentDialog: GiftDialog? = null

    fun recreateDialog(context: Context, info: GiftBriefInfo, isCopy: Boolean): GiftDialog? {
        // Same as showDialog with the recreate flag set to true.
        return showDialog(context, info, isCopy, true)
    }

    fun showDialog(context: Context, info: GiftBriefInfo, isCopy: Boolean,
                   isRecreate: Boolean): GiftDialog? {
        currentDialog = GiftDialog(
            context, info, isCopy, isRecreate)
        currentDialog?.show()
        return currentDialog
    }

    fun onDialogDismiss() {
        currentDialog = null
    }

    /**
     * dismiss the dialog if exist, remain dialog state
     * @return Pair if the dialog was showing, or null if there is no showing dialog or dismiss failed.
     */
    fun dismissExistingDialog(): Pair<GiftBriefInfo?, Boolean>? {
        return currentDialog?.let { dialog ->
            try {
                // A stored dialog that is not showing gives null, but the finally block still
                // drops the reference.
                if (dialog.isShowing) {
                    val info = dialog.giftBriefInfo
                    val isCopy = dialog.isCopy
                    // Dismisses only when the decor view is attached; otherwise the dialog is left
                    // alone, but its info and copy flag are still returned.
                    if (dialog.window?.decorView?.isAttachedToWindow == true) {
                        dialog.dismiss()
                    } else {
                        HLog.warn(TAG, "Dialog not attached to window, skip dismiss")
                    }
                    info to isCopy
                } else {
                    null
                }
            } catch (e: IllegalArgumentException) {
                // IllegalArgumentException is logged apart from other errors; both cases return
                // null.
                HLog.err(TAG, "Caught exception while dismissing dialog", e)
                null
            } catch (e: Exception) {
                HLog.err(
                    TAG,
                    "Unexpected error during dismiss",
                    e
                )
                null
            } finally {
                // Runs on every path, so after this call the manager holds no dialog.
                currentDialog = null
            }
        }
    }
}
