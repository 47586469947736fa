/*
 * Collects toast settings through chained calls that each return the builder; build() then copies
 * them into a QuickGameToastConfig. Gravity and offsets stay null until they are set, and the
 * image id defaults to -1.
 */
package com.hihonor.gameengine.utils

import android.widget.Toast

import java.util.ArrayList

class QuickGameToastConfigBuilder {
    private var gravity : Int?= null
    private var xOffset : Int?= null
    private var yOffset : Int?= null
    private var imageResourceId = -1
    /**
     * build() passes this same list, not a copy, so callbacks added after build() also show up in
     * configs already built.
     */
    private var callbackList = ArrayList<Toast.Callback>()

    fun addCallBack(callback: Toast.Callback): QuickGameToastConfigBuilder {
        callbackList.add(callback)
        return this
    }
    fun build(): QuickGameToastConfig {
        return QuickGameToastConfig(
            imageResourceId = imageResourceId,
            callbackList = callbackList,
            gravity = gravity,
            xOffset = xOffset,
            yOffset = yOffset
        )

    }
    /**
     * Sets gravity and both offsets together, so they are either all null or all set.
     */
    fun setGravity(gravity: Int ,xOffset: Int,yOffset: Int  ): QuickGameToastConfigBuilder {
        this.gravity = gravity
        this.xOffset = xOffset
        this.yOffset = yOffset
        return this
    }
    fun setImageResourceId(imageResourceId: Int) : QuickGameToastConfigBuilder{
        this.imageResourceId = imageResourceId
        return this
    }
}
