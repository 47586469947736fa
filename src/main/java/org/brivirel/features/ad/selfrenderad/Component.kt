/*
 * Pairs a rendered view with its id and FrameLayout placement; index, default 0, holds its render
 * layer.
 */
package org.brivirel.features.ad.selfrenderad

import android.view.View
import android.widget.FrameLayout

class Component(
    /** 组件唯一标识 */
    val id: String = "",
    /** 组件视图 */
    val view: View,
    /** 组件布局参数 */
    val layoutParams: FrameLayout.LayoutParams,
) {
    /** 组件渲染层级 */
    var index: Int = 0
}
