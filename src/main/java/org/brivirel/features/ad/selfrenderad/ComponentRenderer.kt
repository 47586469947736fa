/*
 * Builds positioned self-render ad components. Each method creates one SelfRender view for the
 * given Activity and hands it its style object. It then wraps the view in FrameLayout.LayoutParams
 * whose left and top margins come from that style, and returns it as a Component under a fresh
 * random UUID. Because the params are FrameLayout ones, each view is meant for a FrameLayout
 * parent. Six methods catch any Exception during construction, log its message and return null, so
 * a caller must drop null components. renderAdCloseButton, renderAdLogo and renderText have no
 * catch, and renderAdText returns null only for a missing title.
 */
package org.brivirel.features.ad.selfrenderad

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd
import com.hihonor.gameengine.ui.activity.BaseWebViewActivity
import java.util.UUID
import org.brivirel.log.HLog

/** 自渲染组件渲染器 */
object ComponentRenderer {
    /**
     * Log tag shared by every render method in this object.
     */
    const val TAG = "ComponentRenderer"

    /**
     * 渲染广告按钮
     *
     * @param activity 活动实例
     * @param style 广告按钮样式信息
     * @param width 广告按钮宽度
     * @param height 广告按钮高度
     * @param baseAd 信息流模板原生广告
     * @return 信息流广告按钮自定义视图
     */
    internal fun renderAdButton(
        activity: Activity,
        style: AdButtonStyle,
        width: Int,
        height: Int,
        baseAd: PictureTextExpressAd?,
    ): Component? {
        HLog.info(TAG, "renderAdButton enter.")
        // The try is an expression, so either the Component built on success or the null from the
        // catch becomes the return value.
        return try {
            // Any exception while building or styling the button falls through to the catch below,
            // which yields null instead of a crash.
            val button = SelfRenderAdButton(activity)
            button.applyAdButtonStyle(style, baseAd)
            // Size comes from the caller's width and height, not from the style; only the position
            // is taken from style.left and style.top.
            val layoutParams = FrameLayout.LayoutParams(width, height).apply {
                leftMargin = style.left
                topMargin = style.top
            }
            // Each call makes a new random id, so rendering the same style twice gives two
            // distinct components.
            Component(UUID.randomUUID().toString(), button, layoutParams)
        } catch (e: Exception) {
            HLog.err(TAG, "renderAdButton, error : ${e.message}")
            null
        }
    }

    /**
     * 渲染广告关闭按钮
     *
     * @param activity 活动实例
     * @param style 广告关闭按钮样式信息
     * @return 信息流广告关闭按钮自定义视图
     */
    internal fun renderAdCloseButton(
        activity: Activity,
        style: AdCloseButtonStyle,
    ): Component {
        HLog.info(TAG, "renderAdCloseButton, enter.")
        // There is no try/catch here, so a failure while creating or styling the close button
        // reaches the caller instead of returning null.
        val button = SelfRenderAdCloseButton(activity)
        button.applyAdCloseButtonStyle(style)
        // With wrap-content sizing, the view's own measurement decides its size; only the offset
        // comes from the style.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = style.left
            topMargin = style.top
        }
        return Component(UUID.randomUUID().toString(), button, layoutParams)
    }

    /**
     * 渲染广告图片
     *
     * @param activity 活动实例
     * @param style 广告图片样式信息
     * @return 信息流广告图片的自定义视图
     */
    internal fun renderAdImage(
        activity: Activity,
        style: AdImageStyle,
    ): Component? {
        HLog.info(TAG, "renderAdImage enter.")
        return try {
            val adImage = SelfRenderAdImage(activity)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                leftMargin = style.left
                topMargin = style.top
            }
            // The params are attached to the view before the style is applied, and the same object
            // is stored in the Component below.
            adImage.layoutParams = layoutParams
            adImage.setAdImageStyle(style)
            Component(UUID.randomUUID().toString(), adImage, layoutParams)
        } catch (e: Exception) {
            HLog.err(TAG, "renderAdImage, error : ${e.message}")
            null
        }
    }

    /**
     * 渲染广告标识
     *
     * @param activity 活动实例
     * @param style 广告标识样式信息
     * @return 信息流模板广告标识自定义视图
     */
    internal fun renderAdLogo(
        activity: Activity,
        style: AdLogoStyle,
    ): Component {
        HLog.info(TAG, "renderAdLogo, enter.")
        // Like the close button, this path has no catch and always returns a Component when it
        // completes.
        val adLogo = SelfRenderAdLogo(activity)
        adLogo.applyAdLogoStyle(style)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = style.left
            topMargin = style.top
        }
        return Component(UUID.randomUUID().toString(), adLogo, layoutParams)
    }

    /**
     * 渲染广告隐私摘要
     *
     * @param activity 活动实例
     * @param style 广告隐私摘要样式信息
     * @return 信息流广告隐私摘要自定义视图
     */
    internal fun renderAdPrivacy(
        activity: Activity,
        style: AdPrivacyStyle,
    ): Component? {
        HLog.info(TAG, "renderAdPrivacy enter.")
        return try {
            val adPrivacy = SelfRenderAdPrivacy(activity)
            // 应用样式设置
            adPrivacy.setAdPrivacyStyle(style)
            
            // 设置链接点击监听器
            adPrivacy.setOnPrivacyLinkClickListener(object : SelfRenderAdPrivacy.OnPrivacyLinkClickListener {
                // Clicking a link opens its url in BaseWebViewActivity. The launch is wrapped so
                // that a failure is only logged and never escapes the click handler.
                override fun onPrivacyLinkClick(linkText: String, url: String) {
                    HLog.info(TAG, "Privacy link clicked: $linkText -> $url")
                    try {
                        BaseWebViewActivity.startActivity(activity, url)
                    } catch (e: Exception) {
                        HLog.err(TAG, "Failed to open URL: $url", e)
                    }
                }
            })
            
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Unlike the other components, the position here is read from the view itself, and
                // gravity pins it to the parent's bottom-start corner instead of using style.left
                // and style.top.
                leftMargin = adPrivacy.left
                topMargin = adPrivacy.bottom
                gravity = Gravity.START or Gravity.BOTTOM
            }
            Component(UUID.randomUUID().toString(), adPrivacy, layoutParams)
        } catch (e: Exception) {
            HLog.err(TAG, "renderAdPrivacy, error : ${e.message}")
            null
        }
    }

    /**
     * 渲染文本
     *
     * @param activity 活动实例
     * @param style 文本样式信息
     * @param title 原生广告中的文本
     * @return 文本自定义视图
     */
    internal fun renderAdText(
        activity: Activity,
        style: AdTextStyle,
        title: String?,
    ): Component? {
        HLog.info(TAG, "renderAdText, enter.")
        // A null or empty title ends rendering with null before any view is built; there is no
        // catch, so later failures reach the caller.
        if (title.isNullOrEmpty()) {
            HLog.err(TAG, "renderAdText: title is empty")
            return null
        }
        val adText = SelfRenderAdText(activity)
        adText.applyAdTextStyle(style, title)
        // Only positive style sizes are used as fixed pixels, and zero or negative falls back to
        // WRAP_CONTENT. For example, width 300 and height 0 give 300 by WRAP_CONTENT. This also
        // keeps a negative value from being read as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        var width: Int = FrameLayout.LayoutParams.WRAP_CONTENT
        if (style.width > 0) {
            width = style.width
        }
        var height: Int = FrameLayout.LayoutParams.WRAP_CONTENT
        if (style.height > 0) {
            height = style.height
        }
        val layoutParams = FrameLayout.LayoutParams(width, height).apply {
            leftMargin = style.left
            topMargin = style.top
        }
        return Component(UUID.randomUUID().toString(), adText, layoutParams)
    }

    /**
     * 渲染圆形
     *
     * @param activity 活动实例
     * @param style 圆形样式信息
     * @return 圆形自定义视图
     */
    internal fun renderCircle(
        activity: Activity,
        style: CircleStyle,
    ): Component? {
        HLog.info(TAG, "renderCircle, enter.")
        return try {
            val circle = SelfRenderCircle(activity)
            circle.applyCircleStyle(style)
            // Opacity is copied to the view's alpha after the style is applied. The default 1.0
            // leaves it opaque, 0.5 draws it half transparent, and 0 hides it while it still takes
            // up layout space.
            circle.alpha = style.opacity
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = style.left
                topMargin = style.top
            }
            Component(UUID.randomUUID().toString(), circle, layoutParams)
        } catch (e: Exception) {
            HLog.err(TAG, "renderCircle, error : ${e.message}")
            null
        }
    }

    /**
     * 渲染线段
     *
     * @param activity 活动实例
     * @param style 线段样式信息
     * @return 线段自定义视图
     */
    internal fun renderLine(
        activity: Activity,
        style: LineStyle,
    ): Component? {
        HLog.info(TAG, "renderLine enter.")
        return try {
            val line = SelfRenderLine(activity)
            // The line's drawing values come through setLineStyle, while the params still wrap
            // content, so the view's own measurement sets its size.
            line.setLineStyle(style)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = style.left
                topMargin = style.top
            }
            Component(UUID.randomUUID().toString(), line, layoutParams)
        } catch (e: Exception) {
            HLog.err(TAG, "renderLine, error : ${e.message}")
            null
        }
    }

    /**
     * 渲染矩形
     *
     * @param activity 活动实例
     * @param style 矩形样式信息
     * @return 矩形自定义视图
     */
    internal fun renderRect(
        activity: Activity,
        style: RectStyle,
    ): Component? {
        HLog.info(TAG, "renderRect enter.")
        return try {
            val rect = SelfRenderRect(activity)
            // This follows the same pattern as renderLine: errors from creating or styling the
            // rectangle become a logged null.
            rect.setRectStyle(style)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = style.left
                topMargin = style.top
            }
            Component(UUID.randomUUID().toString(), rect, layoutParams)
        } catch (e: Exception) {
            HLog.err(TAG, "renderRect, error : ${e.message}")
            null
        }
    }

    /**
     * 渲染文本
     *
     * @param activity 活动实例
     * @param style 文本样式信息
     * @return 文本自定义视图
     */
    internal fun renderText(activity: Activity, style: TextStyle): Component {
        HLog.info(TAG, "renderText, enter.")
        val text = SelfRenderText(activity)
        text.applyTextStyle(style)
        // Sizing follows the same rule as renderAdText, but with no title check and no catch, so
        // this method never returns null.
        var width: Int = FrameLayout.LayoutParams.WRAP_CONTENT
        if (style.width > 0) {
            width = style.width
        }
        var height: Int = FrameLayout.LayoutParams.WRAP_CONTENT
        if (style.height > 0) {
            height = style.height
        }
        val layoutParams = FrameLayout.LayoutParams(width, height).apply {
            leftMargin = style.left
            topMargin = style.top
        }
        return Component(UUID.randomUUID().toString(), text, layoutParams)
    }
}
