/*
 * Zero-argument callback that asks the feedback activity to refresh its dialog button status, then
 * returns null.
 */
package com.hihonor.android.support.ui

class DialogDeviceStatusAction(val activity: FeedbackActivity) : Function0<UInt?> {
    override fun invoke(): UInt? {
        activity.setDialogButtonStatus()
        return null
    }
}
