/*
 * Wraps each WindowManagerEx blur and mask call in a try that catches any Throwable, including
 * Errors and not just Exceptions, logs it under TAG and returns normally, so a platform failure
 * never reaches the caller.
 */
package com.hihonor.gameengine.utils

import android.view.View
import com.hihonor.android.view.WindowManagerEx
import org.brivirel.log.HLog

object WindowManagerSafeEx {
    const val TAG = "HonorWindowManagerEx"

    /**
     * A throwing query reports false, so callers treat a failed probe the same as blur being
     * unavailable.
     */
    fun getBlurFeatureEnabled(): Boolean {
        return try {
            WindowManagerEx.getBlurFeatureEnabled()
        } catch (throwable: Throwable) {
            HLog.err(TAG, "getBlurFeatureEnabled", throwable)
            false
        }
    }

    fun setBlurMode(view: View?, blurMode: Int) {
        // A null view makes this a no-op; the same guard precedes each of the four setters, so
        // none of them passes null to WindowManagerEx.
        if (view == null) return

        try {
            WindowManagerEx.setBlurMode(view, blurMode)
        } catch (throwable: Throwable) {
            HLog.err(TAG, "getBlurFeatureEnabled", throwable)
        }
    }

    fun setBlurEnabled(view: View?, isEnabled: Boolean) {
        if (view == null) return

        try {
            WindowManagerEx.setBlurEnabled(view, isEnabled)
        } catch (throwable: Throwable) {
            HLog.err(TAG, "getBlurFeatureEnabled", throwable)
        }
    }

    fun setBlurProgress(view: View?, progress: Float) {
        if (view == null) return

        try {
            WindowManagerEx.setBlurProgress(view, progress)
        } catch (throwable: Throwable) {
            HLog.err(TAG, "getBlurFeatureEnabled", throwable)
        }
    }

    fun setMaskColorEnabled(view: View?, isEnabled: Boolean) {
        if (view == null) return

        try {
            WindowManagerEx.setMaskColorEnabled(view, isEnabled)
        } catch (throwable: Throwable) {
            HLog.err(TAG, "getBlurFeatureEnabled", throwable)
        }
    }
}
