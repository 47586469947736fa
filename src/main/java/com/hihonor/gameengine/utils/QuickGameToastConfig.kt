/*
 * Carries a toast's image resource id, callbacks and optional gravity and offsets, as filled in by
 * QuickGameToastConfigBuilder.
 */
package com.hihonor.gameengine.utils

import android.widget.Toast

import java.util.ArrayList

data class QuickGameToastConfig(
    val imageResourceId: Int,
    val callbackList: ArrayList<Toast.Callback>,
    val gravity: Int?,
    val xOffset: Int?,
    val yOffset: Int?
)
