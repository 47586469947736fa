/*
 * Keeps a bottom sheet from being dragged by hand. Whenever the sheet enters the dragging state,
 * the callback sets the given behavior back to collapsed, so a drag gesture snaps the sheet shut.
 */
package com.hihonor.android.support.ui

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class DeviceDialogBottomSheetCallback(val behavior: BottomSheetBehavior<FrameLayout>) :
    BottomSheetBehavior.BottomSheetCallback() {
    override
    fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override
    /**
     * Slide offsets are ignored; only state changes matter here.
     */
    fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
