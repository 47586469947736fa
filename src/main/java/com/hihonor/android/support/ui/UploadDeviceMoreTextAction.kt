/*
 * Callback that refreshes the "more" text only while the device-more view is visible; it always
 * returns null.
 */
package com.hihonor.android.support.ui

import android.view.View

class UploadDeviceMoreTextAction(val activity: FeedbackActivity) : Function0<UInt?> {
    override fun invoke(): UInt? {
        if (activity.binding.deviceInfoLl.deviceMore.visibility == View.VISIBLE) {
            activity.changeMoreText()
        }
        return null
    }
}
