/*
 * A sub-tab widget that draws the selected tab in a weight-600 typeface and all other tabs in
 * normal sans-serif, with vibration turned off. Every constructor chains to the three-argument
 * one, so vibration is disabled however the widget is built.
 */
package org.brivirel.gamecenter

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget.SubTabView
import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget

/**
 * custom tablayout
 */

class CustomSubTabWidget : HwSubTabWidget {
    // create bold font
    private val demiBoldWeight = 600
    /**
     * Weight 600 over the default normal typeface, not italic; this Typeface.create overload needs
     * API level 28 or higher.
     */
    private val selectedTypeface: Typeface =
        Typeface.create(Typeface.defaultFromStyle(Typeface.NORMAL), demiBoldWeight, false)
    private val unselectedTypeface: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, def_style_attr: Int) : super(
            context, attrs, def_style_attr) {
        setVibrationEnabled(false)
    }

    override fun updateTypeface(
        stw: SubTabView?,
        isSelect: Boolean,
    ) {
        // A null tab view is ignored.
        stw?.setTypeface(if (isSelect) selectedTypeface else unselectedTypeface)
    }
}
