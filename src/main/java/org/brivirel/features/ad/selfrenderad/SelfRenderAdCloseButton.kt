/*
 * Turns the inherited ad-flag close view into a bare close icon. applyAdCloseButtonStyle hides the
 * ad flag, makes the background transparent and sets a fixed close drawable from app resources.
 */
package org.brivirel.features.ad.selfrenderad

import android.content.Context
import android.util.AttributeSet
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView
import com.hihonor.quickgame.R

/**
 * 广告关闭按钮
 * 隐藏广告标识，使用透明背景和关闭图标
 */
class SelfRenderAdCloseButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AdFlagCloseView(context, attrs, defStyleAttr) {
    fun applyAdCloseButtonStyle(style: AdCloseButtonStyle) {
        setAdFlagShow(false)
        setBgColor(context.resources.getColor(R.color.transparent))
        setCloseIconDrawable(context.resources.getDrawable(R.drawable.honor_ads_reward_video_end_close_ic))
    }
}
