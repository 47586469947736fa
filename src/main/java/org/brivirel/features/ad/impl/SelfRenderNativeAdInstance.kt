/*
 * Loads a single picture-text ad through the ad SDK, lets the caller build custom visual
 * components on top of that ad's data, and then shows the components inside an inflated ad root
 * view. Loading runs through doLoad and loadAdWithRetry to the SDK listener. handleLoadSuccess
 * stores the first ad, registers this instance as its listener, binds it to the root view and
 * performs any show that was requested before the ad arrived. Each createComponent request is
 * checked for state, adId and position, then parsed on the calling thread and posted to the UI
 * executor. There it is bounds-checked, built by ComponentRenderer and recorded in
 * renderComponentMap under a rising index, and showAdOnUi later attaches the recorded views in
 * index order. The shared flags isLoading, isShown, isDestroyed and pendingShow gate the order of
 * calls, and doDestroy resets them, clears the components and frees the views first and the ad
 * after a short delay.
 */
package org.brivirel.features.ad.impl

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd
import com.hihonor.adsdk.base.bean.DislikeInfo
import com.hihonor.adsdk.base.callback.DislikeItemClickListener
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.utils.DensityUtils
import com.hihonor.gameengine.common.utils.GsonUtils
import com.hihonor.mms.ads.ipc.bean.AdSlot
import com.hihonor.quickgame.R
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import org.brivirel.bridge.Request
import org.brivirel.bridge.Response
import org.brivirel.common.utils.AdUtil
import org.brivirel.features.ad.selfrenderad.AdButtonStyle
import org.brivirel.features.ad.selfrenderad.AdCloseButtonStyle
import org.brivirel.features.ad.selfrenderad.AdImageStyle
import org.brivirel.features.ad.selfrenderad.AdLogoStyle
import org.brivirel.features.ad.selfrenderad.AdPrivacyStyle
import org.brivirel.features.ad.selfrenderad.AdTextStyle
import org.brivirel.features.ad.selfrenderad.CircleStyle
import org.brivirel.features.ad.selfrenderad.Component
import org.brivirel.features.ad.selfrenderad.ComponentRenderer
import org.brivirel.features.ad.selfrenderad.ComponentType
import org.brivirel.features.ad.selfrenderad.LineStyle
import org.brivirel.features.ad.selfrenderad.PrivacyStyle
import org.brivirel.features.ad.selfrenderad.RectStyle
import org.brivirel.features.ad.selfrenderad.SelfRenderAdButton
import org.brivirel.features.ad.selfrenderad.SelfRenderAdCloseButton
import org.brivirel.features.ad.selfrenderad.SelfRenderAdImage
import org.brivirel.features.ad.selfrenderad.SelfRenderAdLogo
import org.brivirel.features.ad.selfrenderad.SelfRenderAdPrivacy
import org.brivirel.features.ad.selfrenderad.SelfRenderAdText
import org.brivirel.features.ad.selfrenderad.SelfRenderCircle
import org.brivirel.features.ad.selfrenderad.SelfRenderConstant
import org.brivirel.features.ad.selfrenderad.SelfRenderLine
import org.brivirel.features.ad.selfrenderad.SelfRenderRect
import org.brivirel.features.ad.selfrenderad.SelfRenderText
import org.brivirel.features.ad.selfrenderad.TextStyle
import org.brivirel.log.HLog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 自渲染广告的核心实现，基于 PictureTextExpressAd 加载广告素材，
 * 并通过自定义渲染组件（文字、图片、按钮、分割线、矩形、圆形等）将图文广告的素材元素组装成广告视图。
 *
 * 上层调用通过 load / create / show 等接口驱动广告生命周期。
 */
class SelfRenderNativeAdInstance(
    featureName: String?,
    activity: Activity?,
    adUnitId: String?,
    style: AdInstance.Style?,
    styleJsonObject: JSONObject?
) : AdInstance(featureName, activity, adUnitId, EngineAdType.SELF_RENDER_NATIVE, style) {

    /**
     * The loaded ad. It is assigned only in handleLoadSuccess and nulled only in doDestroy. While
     * it is non-null, doLoad replays its data instead of loading again and doShow shows at once;
     * while it is null, createComponent refuses every request.
     */
    internal var pictureTextAd: PictureTextExpressAd? = null
    /**
     * Inflated by createAdRootView, either at construction or lazily in showAdOnUi once
     * releaseAdViews has set it back to null. It receives the ad, the close view and the dislike
     * listener.
     */
    private var adRootView: PictureTextAdRootView? = null
    /**
     * The dynamic_container child of the root view. showAdOnUi adds component views here, and
     * releaseAdViews empties it.
     */
    private var adContainer: FrameLayout? = null
    /**
     * Captured from the component views during showAdOnUi so the close view can be brought to the
     * front and handed to the root view.
     */
    private var adFlagCloseView: AdFlagCloseView? = null
    /**
     * Instance-level style given at construction. createComponent reads its "left" and "top"
     * values, with -1 when a key is absent.
     */
    private var styleJson: JSONObject? = null

    /**
     * 广告容器区域宽高
     */
    private var screenWidth = 0
    /**
     * Both bounds are 0 until the first createComponent call, which recomputes them on every
     * request: the width comes from getDefaultViewWidth and the height from the real display
     * height. The render methods compare component extents against these two values.
     */
    private var screenHeight = 0

    /**
     * 是否 SDK 加载中
     */
    private var isLoading = AtomicBoolean(false)
    /**
     * 是否已被执行 show
     */
    private val isShown = AtomicBoolean(false)

    /**
     * 是否已被执行 destroy
     */
    private val isDestroyed = AtomicBoolean(false)

    /**
     * Records a show that was requested while no ad was loaded. handleLoadSuccess consumes it by
     * calling show(), and doHide, doDestroy and a final load failure clear it. It is volatile
     * because it is written and read from more than one thread, including the IO executor in
     * handleLoadFailed.
     */
    @Volatile
    private var pendingShow = false
    /**
     * A creation counter that doDestroy does not reset. Each component receives the next value,
     * and showAdOnUi adds views in this order, so later components draw above earlier ones. For
     * example, a Rect created with index 0 and then a Text with index 1 puts the Text on top of
     * the Rect.
     */
    private val componentIndex = AtomicInteger(0)
    /**
     * key 为组件类型 : [ComponentType]
     */
    private var renderComponentMap = ConcurrentHashMap<ComponentType, CopyOnWriteArrayList<Component>>()

    /**
     * Component types for which addRenderComponent keeps only the newest instance. Creating one of
     * these again detaches the old view and drops it from the map.
     */
    private val replaceableTypes = setOf(
        ComponentType.AD_BUTTON,
        ComponentType.AD_CLOSE_BUTTON,
        ComponentType.AD_LOGO,
        ComponentType.AD_PRIVACY
    )

    /**
     * The root view is inflated at construction. If the activity or viewContainer is missing at
     * this point, adRootView stays null and showAdOnUi tries the inflation again.
     */
    init {
        this.styleJson = styleJsonObject
        createAdRootView()
    }

    /**
     * Inflates the ad layout with viewContainer as the parent but attachToRoot set to false. The
     * parent's layout params are therefore resolved, but the view is attached only later through
     * showView.
     */
    private fun createAdRootView() {
        val activity = this.activity
        val viewContainer = this.viewContainer
        // Both the activity and the container are required for inflation. Without them the method
        // logs and leaves adRootView and adContainer unchanged.
        if (activity == null || viewContainer == null) {
            HLog.err(TAG, "createAdRootView: activity or viewContainer is null")
            return
        }
        val inflater = LayoutInflater.from(activity)
        // The safe cast yields null if the layout's root is not a PictureTextAdRootView, and
        // adContainer then stays null as well.
        adRootView = inflater.inflate(
            R.layout.self_render_ad_view,
            viewContainer,
            false
        ) as? PictureTextAdRootView
        adContainer = adRootView?.findViewById(R.id.dynamic_container)
    }

    /**
     * CP 调用 create 接口创建文本组件，创建过程中会检查创建结果
     * @param styleJsonStr
     */
    private fun createText(styleJsonStr: String?, requestAdId: String?) {
        // Parsing runs on the caller's thread and view creation is posted to the UI executor. This
        // try block therefore covers only parsing and posting, not exceptions thrown inside
        // renderTextOnUi.
        try {
            // A null style string, or a null parse result, falls back to a default TextStyle.
            val textStyle = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, TextStyle::class.java)
            } ?: TextStyle()
            Executors.ui().execute {
                renderTextOnUi(textStyle, requestAdId)
            }
        } catch (e: Exception) {
            HLog.err(TAG, "create text component error : ${e.message}")
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render text failed, exception")
        }
    }

    /**
     * Runs on the UI thread. It checks that the component fits within the container area and then
     * builds it.
     */
    private fun renderTextOnUi(textStyle: TextStyle, requestAdId: String?) {
        val activity = this.activity
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        // Component coordinates are relative to the ad instance, so the right edge is computed as
        // component left + instance left + width. For example, instance left 100, text left 50 and
        // width 300 give 450, which exceeds a screenWidth of 400 and is rejected.
        if ((textStyle.left + instanceLeft) + textStyle.width > screenWidth ||
            (textStyle.top + instanceTop) + textStyle.height > screenHeight) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render text failed, out of screen.")
            return
        }
        // Negative offsets, whether of the component or of the instance, are rejected after the
        // far-edge check.
        if (textStyle.left < 0 || textStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render text failed, out of screen.")
            return
        }
        // Unlike most render methods, this one does not return early on a null or finishing
        // activity. The activity is passed to the renderer as it is.
        val textComponent = ComponentRenderer.renderText(activity, textStyle)
        textComponent?.let { addRenderComponent(ComponentType.TEXT, it) }
        if (textComponent == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render text failed, textComponent is null")
        }
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, textComponent?.id)
    }

    /**
     * CP 调用 create 接口创建图片组件，创建过程中会检查创建结果
     */
    private fun createAdImage(styleJsonStr: String?, requestAdId: String?) {
        try {
            val adImageStyle = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, AdImageStyle::class.java)
            } ?: AdImageStyle()
            Executors.ui().execute {
                renderAdImageOnUi(adImageStyle, requestAdId)
            }
        } catch (e: Exception) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adImage failed")
            HLog.err(TAG, "create adImage component error : ${e.message}")
        }
    }

    /**
     * Builds an ad image component. Its URL may be replaced by one of the loaded ad's images,
     * chosen by imageStyle.
     */
    private fun renderAdImageOnUi(adImageStyle: AdImageStyle, requestAdId: String?) {
        val activity = this.activity ?: return
        // When the activity is gone or finishing, the method returns after logging and reports no
        // error callback.
        if (activity.isFinishing || activity.isDestroyed) {
            HLog.err(TAG, "createAdImageComponent, activity is finishing or destroyed.")
            return
        }
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        if ((adImageStyle.left + instanceLeft) + adImageStyle.width > screenWidth ||
            (adImageStyle.top + instanceTop) + adImageStyle.height > screenHeight) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adImage failed, out of screen.")
            return
        }
        if (adImageStyle.left < 0 || adImageStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adImage failed, out of screen.")
            return
        }

        // 其他图片样式保留原有 imageUrl
        when (adImageStyle.imageStyle.trim()) {
            "img1" -> {
                // "img1" selects image index 0. getOrNull returns null instead of throwing when
                // the ad has fewer images, and orEmpty then turns that null into an empty string,
                // which is reported as ERROR_URL_EMPTY.
                val imgSrc = pictureTextAd?.images?.getOrNull(0)?.toString().orEmpty()
                if (imgSrc.isEmpty()) {
                    onErrorCalledOnIOThread(ERROR_URL_EMPTY, "render adImage failed image0 is empty")
                    return
                }
                adImageStyle.imageUrl = imgSrc
            }

            "img2" -> {
                // "img2" selects image index 1. An ad with a single image fails here with
                // ERROR_URL_EMPTY.
                val imgSrc = pictureTextAd?.images?.getOrNull(1)?.toString().orEmpty()
                if (imgSrc.isEmpty()) {
                    onErrorCalledOnIOThread(ERROR_URL_EMPTY, "render adImage failed image1 is empty")
                    return
                }
                adImageStyle.imageUrl = imgSrc
            }

            "img3" -> {
                // "img3" selects image index 2, so it needs an ad with at least three images.
                val imgSrc = pictureTextAd?.images?.getOrNull(2)?.toString().orEmpty()
                if (imgSrc.isEmpty()) {
                    onErrorCalledOnIOThread(ERROR_URL_EMPTY, "render adImage failed image2 is empty")
                    return
                }
                adImageStyle.imageUrl = imgSrc
            }

            "icon" -> {
                // "icon" uses the ad's logo instead of its image list.
                val imgSrc = pictureTextAd?.logo?.toString().orEmpty()
                if (imgSrc.isEmpty()) {
                    onErrorCalledOnIOThread(ERROR_URL_EMPTY, "render adImage failed icon is empty")
                    return
                }
                adImageStyle.imageUrl = imgSrc
            }
        }

        // The renderer receives the style with imageUrl already replaced for the four named image
        // styles.
        val componentAdImage = ComponentRenderer.renderAdImage(activity, adImageStyle)
        if (componentAdImage == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adImage failed")
            return
        }
        addRenderComponent(ComponentType.AD_IMAGE, componentAdImage)
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, componentAdImage.id)
    }

    /**
     * CP 调用 create 接口创建按钮组件，创建过程中会检查创建结果
     */
    private fun createAdButton(styleJsonStr: String?, requestAdId: String?) {
        try {
            val adButtonStyle = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, AdButtonStyle::class.java)
            } ?: AdButtonStyle()
            Executors.ui().execute {
                renderAdButtonOnUi(adButtonStyle, requestAdId)
            }
        } catch (e: Exception) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adButton failed")
            HLog.err(TAG, "create adButton component error : ${e.message}")
        }
    }

    /**
     * Builds the ad button. Before the bounds check, any unreasonable size is replaced with a
     * default.
     */
    private fun renderAdButtonOnUi(adButtonStyle: AdButtonStyle, requestAdId: String?) {
        val activity = this.activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            HLog.err(TAG, "createAdButtonComponent, activity is finishing or destroyed.")
            return
        }
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        // 若宽高设置不合理则设置默认值
        val expectedWidth = adButtonStyle.width.let { if (it !in SelfRenderConstant.MIN_WIDTH..getScreenWidth()) SelfRenderConstant.DEFAULT_WIDTH else adButtonStyle.width }
        // A height outside MIN_HEIGHT..MAX_HEIGHT becomes DEFAULT_HEIGHT. The corrected sizes, not
        // the raw style values, are used in the bounds check and in rendering.
        val expectedHeight = adButtonStyle.height.let { if (it !in SelfRenderConstant.MIN_HEIGHT..SelfRenderConstant.MAX_HEIGHT) SelfRenderConstant.DEFAULT_HEIGHT else adButtonStyle.height }
        if ((adButtonStyle.left + instanceLeft) + expectedWidth > screenWidth ||
            (adButtonStyle.top + instanceTop) + expectedHeight > screenHeight) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adButton failed, out of screen.")
            return
        }
        if (adButtonStyle.left < 0 || adButtonStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adButton failed, out of screen.")
            return
        }
        // The renderer receives the corrected width and height together with the loaded ad.
        val componentAdButton = ComponentRenderer.renderAdButton(activity, adButtonStyle, expectedWidth, expectedHeight, pictureTextAd)
        if (componentAdButton == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adButton failed")
            return
        }
        addRenderComponent(ComponentType.AD_BUTTON, componentAdButton)
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, componentAdButton.id)
    }

    /**
     * CP 调用 create 接口创建关闭按钮组件，创建过程中会检查创建结果
     */
    private fun createAdCloseButton(styleJsonStr: String?, requestAdId: String?) {
        try {
            val adCloseButtonStyle = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, AdCloseButtonStyle::class.java)
            } ?: AdCloseButtonStyle()
            Executors.ui().execute {
                renderAdCloseButtonOnUi(adCloseButtonStyle, requestAdId)
            }
        } catch (e: Exception) {
            HLog.err(TAG, "create ad close button component error : ${e.message}")
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adCloseBtn failed, exception")
        }
    }

    /**
     * The close button's own width and height from the style are not used. Its extent is always
     * the fixed dp size converted to pixels.
     */
    private fun renderAdCloseButtonOnUi(adCloseButtonStyle: AdCloseButtonStyle, requestAdId: String?) {
        val activity = this.activity
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        // 关闭按钮按固定宽高（71dp x 53dp）校验是否越界
        if ((adCloseButtonStyle.left + instanceLeft) + DensityUtils.dp2px(SelfRenderConstant.AD_CLOSE_BTN_WIDTH) > screenWidth ||
            (adCloseButtonStyle.top + instanceTop) + DensityUtils.dp2px(SelfRenderConstant.AD_CLOSE_BTN_HEIGHT) > screenHeight) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adCloseBtn failed, out of screen.")
            return
        }
        if (adCloseButtonStyle.left < 0 || adCloseButtonStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adCloseBtn failed, out of screen.")
            return
        }
        val componentAdCloseBtn = ComponentRenderer.renderAdCloseButton(activity, adCloseButtonStyle)
        // The component is stored before the null check. A successful close button replaces any
        // earlier one, because AD_CLOSE_BUTTON is a replaceable type.
        componentAdCloseBtn?.let { addRenderComponent(ComponentType.AD_CLOSE_BUTTON, it) }
        if (componentAdCloseBtn == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render CloseButton failed, adCloseBtnComponent is null")
            return
        }
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, componentAdCloseBtn.id)
    }

    /**
     * CP 调用 create 接口创建 Logo 组件，创建过程中会检查创建结果
     */
    private fun createAdLogo(styleJsonStr: String?, requestAdId: String?) {
        try {
            val adLogoStyle = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, AdLogoStyle::class.java)
            } ?: AdLogoStyle()
            Executors.ui().execute {
                renderAdLogoOnUi(adLogoStyle, requestAdId)
            }
        } catch (e: Exception) {
            HLog.err(TAG, "create ad logo component error : ${e.message}")
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adLogo failed, exception")
        }
    }

    /**
     * Like the close button, the logo is checked against fixed dp sizes converted to pixels rather
     * than against sizes from its style.
     */
    private fun renderAdLogoOnUi(adLogoStyle: AdLogoStyle, requestAdId: String?) {
        val activity = this.activity
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        // AD_LOGO_WIDTH and AD_LOGO_HEIGHT are converted with dp2px, so the check depends on the
        // device density.
        if ((adLogoStyle.left + instanceLeft) + DensityUtils.dp2px(SelfRenderConstant.AD_LOGO_WIDTH) > screenWidth ||
            (adLogoStyle.top + instanceTop) + DensityUtils.dp2px(SelfRenderConstant.AD_LOGO_HEIGHT) > screenHeight) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adLogo failed, out of screen.")
            return
        }
        if (adLogoStyle.left < 0 || adLogoStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adLogo failed, out of screen.")
            return
        }
        val componentAdLogo = ComponentRenderer.renderAdLogo(activity, adLogoStyle)
        componentAdLogo?.let { addRenderComponent(ComponentType.AD_LOGO, it) }
        if (componentAdLogo == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adLogo failed, adLogoComponent is null")
            return
        }
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, componentAdLogo.id)
    }

    /**
     * CP 调用 create 接口创建广告文字组件，创建过程中会检查创建结果
     */
    private fun createAdText(styleJsonStr: String?, requestAdId: String?) {
        try {
            val adTextStyle = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, AdTextStyle::class.java)
            } ?: AdTextStyle()
            // The title is read on the caller's thread and passed into the UI task, so the render
            // step does not read pictureTextAd again.
            val adText = pictureTextAd?.title
            // Only "title" is accepted, compared exactly without trimming. Any other value is
            // rejected before any UI work is posted.
            if (adTextStyle.textStyle != "title") {
                HLog.err(TAG, "applyAdTextStyle, textStyle is not title.")
                onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adText failed, textStyle is not title.")
                return
            }
            Executors.ui().execute {
                renderAdTextOnUi(adTextStyle, adText, requestAdId)
            }
        } catch (e: Exception) {
            HLog.err(TAG, "create adText component error : ${e.message}")
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adText failed, exception")
        }
    }

    /**
     * The same extent and negative-offset checks as plain text apply, and the ad title is rendered
     * as the content.
     */
    private fun renderAdTextOnUi(adTextStyle: AdTextStyle, adText: String?, requestAdId: String?) {
        val activity = this.activity
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        if ((adTextStyle.left + instanceLeft) + adTextStyle.width > screenWidth ||
            (adTextStyle.top + instanceTop) + adTextStyle.height > screenHeight) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adText failed, out of screen.")
            return
        }
        if (adTextStyle.left < 0 || adTextStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adText failed, out of screen.")
            return
        }
        val componentAdText = ComponentRenderer.renderAdText(activity, adTextStyle, adText)
        componentAdText?.let { addRenderComponent(ComponentType.AD_TEXT, it) }
        if (componentAdText == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adText failed, adTextComponent is null")
            return
        }
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, componentAdText.id)
    }

    /**
     * CP 调用 create 接口创建隐私按钮组件，创建过程中会检查创建结果
     */
    private fun createAdPrivacy(styleJsonStr: String?, requestAdId: String?) {
        try {
            // Kotlin's Any?.toString() turns a null field into the string "null", so each of the
            // six values is always a non-null string.
            val privacyStyleData = PrivacyStyle(
                pictureTextAd?.brand.toString(),
                pictureTextAd?.appVersion.toString(),
                pictureTextAd?.developerName.toString(),
                pictureTextAd?.permissionsUrl.toString(),
                pictureTextAd?.privacyAgreementUrl.toString(),
                pictureTextAd?.introUrl.toString()
            )
            val adPrivacyStyle = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, AdPrivacyStyle::class.java)
            } ?: AdPrivacyStyle()
            // The ad-derived privacy data overwrites any privacyStyleData that came from the style
            // JSON.
            adPrivacyStyle.privacyStyleData = privacyStyleData
            Executors.ui().execute {
                renderAdPrivacyOnUi(adPrivacyStyle, requestAdId)
            }
        } catch (e: Exception) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adPrivacy failed")
            HLog.err(TAG, "create adPrivacy component error : ${e.message}")
        }
    }

    /**
     * Builds the privacy component. Its own position and size are not bounds-checked here.
     */
    private fun renderAdPrivacyOnUi(adPrivacyStyle: AdPrivacyStyle, requestAdId: String?) {
        val activity = this.activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            HLog.err(TAG, "createAdPrivacyComponent, activity is finishing or destroyed.")
            return
        }
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        // 隐私组件只校验广告实例位置是否在屏幕内
        if (instanceLeft > screenWidth || instanceTop > screenHeight) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adPrivacy failed, out of screen.")
            return
        }
        if (instanceLeft < 0 || instanceTop < 0) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render adPrivacy failed, out of screen.")
            return
        }
        val componentAdPrivacy = ComponentRenderer.renderAdPrivacy(activity, adPrivacyStyle)
        if (componentAdPrivacy == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render adPrivacy failed")
            return
        }
        addRenderComponent(ComponentType.AD_PRIVACY, componentAdPrivacy)
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, componentAdPrivacy.id)
    }

    /**
     * CP 调用 create 接口创建矩形组件，创建过程中会检查创建结果
     */
    private fun createRect(styleJsonStr: String?, requestAdId: String?) {
        try {
            val rectStyle = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, RectStyle::class.java)
            } ?: RectStyle()
            Executors.ui().execute {
                renderRectOnUi(rectStyle, requestAdId)
            }
        } catch (e: Exception) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render rect failed")
            HLog.err(TAG, "create rect component error : ${e.message}")
        }
    }

    /**
     * Rect uses the standard check: component offset + instance offset + size must stay within
     * screenWidth and screenHeight.
     */
    private fun renderRectOnUi(rectStyle: RectStyle, requestAdId: String?) {
        val activity = this.activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            HLog.err(TAG, "createRectComponent, activity is finishing or destroyed.")
            return
        }
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        if ((rectStyle.left + instanceLeft) + rectStyle.width > screenWidth ||
            (rectStyle.top + instanceTop) + rectStyle.height > screenHeight) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render rect failed, out of screen.")
            return
        }
        if (rectStyle.left < 0 || rectStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render rect failed, out of screen.")
            return
        }
        val componentRect = ComponentRenderer.renderRect(activity, rectStyle)
        if (componentRect == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render rect failed")
            return
        }
        addRenderComponent(ComponentType.RECT, componentRect)
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, componentRect.id)
    }

    /**
     * CP 调用 create 接口创建分割线组件，创建过程中会检查创建结果
     */
    private fun createLine(styleJsonStr: String?, requestAdId: String?) {
        try {
            val line = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, LineStyle::class.java)
            } ?: LineStyle()
            Executors.ui().execute {
                renderLineOnUi(line, requestAdId)
            }
        } catch (e: Exception) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render line failed")
            HLog.err(TAG, "create line component error : ${e.message}")
        }
    }

    /**
     * A line is checked only along its length axis. Its thickness and its position on the other
     * axis are not compared with the screen.
     */
    private fun renderLineOnUi(lineStyle: LineStyle, requestAdId: String?) {
        val activity = this.activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            HLog.err(TAG, "createLineComponent, activity is finishing or destroyed.")
            return
        }
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        // Any orientation other than exactly "horizontal" is treated as vertical. For example,
        // horizontal left 20, instanceLeft 30 and length 400 give 450, which is more than a
        // screenWidth of 420, so the line is rejected.
        if (lineStyle.orientation == "horizontal") {
            if (lineStyle.left + instanceLeft + lineStyle.length > screenWidth ||
                lineStyle.left < 0 || lineStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
                onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render line failed, horizontal out of screen.")
                return
            }
        } else {
            // For a vertical line the length is added to top + instanceTop and compared with
            // screenHeight.
            if (lineStyle.top + instanceTop + lineStyle.length > screenHeight ||
                lineStyle.left < 0 || lineStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
                onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render line failed, vertical out of screen.")
                return
            }
        }
        val componentLine = ComponentRenderer.renderLine(activity, lineStyle)
        if (componentLine == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render line failed")
            return
        }
        addRenderComponent(ComponentType.LINE, componentLine)
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, componentLine.id)
    }

    /**
     * CP 调用 create 接口创建圆形组件，创建过程中会检查创建结果
     */
    private fun createCircle(styleJsonStr: String?, requestAdId: String?) {
        try {
            val circleStyle = styleJsonStr?.let {
                GsonUtils.gsonToBeanSafe(it, CircleStyle::class.java)
            } ?: CircleStyle()
            Executors.ui().execute {
                renderCircleOnUi(circleStyle, requestAdId)
            }
        } catch (e: Exception) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render circle failed, exception")
            HLog.err(TAG, "create circle component error : ${e.message}")
        }
    }

    /**
     * Builds a circle whose extent is the square bounding it.
     */
    private fun renderCircleOnUi(circleStyle: CircleStyle, requestAdId: String?) {
        val activity = this.activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            HLog.err(TAG, "createCircleComponent, activity is finishing or destroyed.")
            return
        }
        val instanceLeft = style?.left ?: 0
        val instanceTop = style?.top ?: 0
        // The bounding square's side is twice the radius. For example, radius 40 gives 80, so left
        // 10 and instanceLeft 0 need a screenWidth of at least 90.
        val expectedSize = circleStyle.radius * 2
        if ((circleStyle.left + instanceLeft) + expectedSize > screenWidth ||
            (circleStyle.top + instanceTop) + expectedSize > screenHeight) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render circle failed, out of screen.")
            return
        }
        if (circleStyle.left < 0 || circleStyle.top < 0 || instanceLeft < 0 || instanceTop < 0) {
            onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render circle failed, out of screen.")
            return
        }
        val componentCircle = ComponentRenderer.renderCircle(activity, circleStyle)
        if (componentCircle == null) {
            onErrorCalledOnIOThread(ERROR_RENDER_COMPONENT_FAIL, "render circle failed,  circleComponent is null")
            return
        }
        addRenderComponent(ComponentType.CIRCLE, componentCircle)
        onCreateComponentCalledOnIOThread(0, "success", requestAdId, componentCircle.id)
    }

    /** 动态组件添加 */
    private fun addRenderComponent(type: ComponentType, component: Component) {
        // The index is assigned before any replacement. A re-created replaceable component
        // therefore gets a new, higher index and draws above the components created before it.
        component.index = componentIndex.getAndIncrement()
        HLog.info(TAG, "addRenderComponent, type : $type, index : ${component.index}")
        // The list for a type is created lazily on first use. It is a CopyOnWriteArrayList, so
        // buildComponentFreqJson and showAdOnUi can iterate over it while other threads add to it.
        val arrayList = renderComponentMap.computeIfAbsent(type) { CopyOnWriteArrayList() }
        // For replaceable types, old views are detached from their parent and the list is emptied,
        // leaving only the new component. Other types, such as Text or Rect, accumulate
        // duplicates.
        if (type in replaceableTypes && arrayList.isNotEmpty()) {
            // 只保留最新指定类型，用户再次创建时删除旧的
            HLog.debug(TAG, "component type update : $type")
            for (oldComponent in arrayList) {
                removeComponentView(oldComponent)
            }
            arrayList.clear()
        }
        arrayList.add(component)
    }

    /**
     * load ad
     * 统一由接入方上层负责调用此方法，加载结果会由异步回调返回
     */
    override fun doLoad() {
        // Entry point for loading. If an ad is already held, it answers from that ad; otherwise it
        // starts an SDK request with retries.
        HLog.info(TAG, "doLoad: unitId: $adUnitId")
        val adUnitId = this.adUnitId
        // A null or blank unit id fails immediately with ERROR_AD_UNIT_ID_INVALID, and nothing is
        // sent to the SDK.
        if (adUnitId.isNullOrBlank()) {
            HLog.err(TAG, "doLoad: adUnitId is null")
            onErrorCalledOnIOThread(ERROR_AD_UNIT_ID_INVALID, "ad unit id is invalid")
            return
        }
        // When an ad is already loaded, the same response shape as handleLoadSuccess is built from
        // the cached ad and delivered. This path sends no SDK request, no start event and no
        // success event.
        if (pictureTextAd != null) {
            HLog.warn(TAG, "doLoad: mPictureTextExpressAd is not null")
            HLog.warn(TAG, "doLoad:adId = ${pictureTextAd?.adId}")
            val adList = JSONArray()
            val response = JSONObject().apply {
                val expressAd = JSONObject().apply {
                    put("adId", pictureTextAd?.adId)
                    put("title", pictureTextAd?.title)
                    put("logoUrl", pictureTextAd?.logo)
                    // The image list is copied into a JSONArray. For null fields, org.json's put
                    // with a null value removes the key, so the key is absent from the response.
                    put("imgUrlList", pictureTextAd?.images?.let { JSONArray(it) })
                    put("subType", pictureTextAd?.subType)
                    put("promotionPurpose", pictureTextAd?.promotionPurpose)
                }
                adList.put(expressAd)
                put("msg", "success")
                put("code", 0)
                put("adList", adList)
            }
            val responseSuccess = Response(0, response)
            HLog.info(TAG, "handleLoadSuccess: responseSuccess: $responseSuccess")
            onLoadCalledOnIOThread(responseSuccess)
            return
        } else {
            HLog.info(TAG, "doLoad: start load ad")
            reportAdStartLoadEvent()
            // 判断是否重试以及重试次数
            val retryCount = getRetryCountForAdSdkError()
            loadAdWithRetry(retryCount)
        }
    }

    /**
     * 加载广告，支持重试，isLoading 作为状态门控
     */
    private fun loadAdWithRetry(retryCount: Int) {
        // Each call makes one SDK request. handleLoadFailed calls this method again with a smaller
        // budget.
        HLog.debug(TAG, "doLoadAd: start load ad, retryCount: $retryCount")
        if (retryCount <= 0) {
            HLog.err(TAG, "doLoadAd: no need to retry")
            return
        }
        // 通过后置为 loading 状态，加载结束时清除
        if (isLoading.get()) {
            HLog.warn(TAG, "doLoadAd: is loading")
            return
        }

        HLog.info(TAG, "doLoadAd: begin load ad")
        if (!isLoading.compareAndSet(false, true)) {
            HLog.warn(TAG, "doLoadAd: already loading")
            return
        }

        val realUnitId = adUnitId
        HLog.info(TAG, "doLoadAd: unitId: $realUnitId")
        // The slot asks for exactly one ad of the self-render type, with the pull timeout
        // TIMEOUT_PULL_AD_MILLIS.
        val adSlot = AdSlot.Builder()
            .setSlotId(realUnitId)
            .setAdContext(AdUtil.getAdContext())
            .setAdCount(1)
            .setRenderType(SELF_RENDER_TYPE)
            .setTimeOutMillis(TIMEOUT_PULL_AD_MILLIS)
            .build()
        val pictureTextAdLoad = PictureTextAdLoad
            .Builder()
            .setAdSlot(adSlot)
            .setPictureTextAdLoadListener(object : PictureTextAdLoadListener {
                override fun onAdLoaded(adList: List<PictureTextExpressAd>?) {
                    // The trace id is the ads' request ids joined with "_". For example, ids
                    // ["a","b"] give "a_b". When there are no ids, or the joined result is blank,
                    // a random UUID is used.
                    val traceId = adList?.mapNotNull { it.requestId }
                        ?.joinToString("_")
                        ?.takeIf { it.isNotBlank() }
                        ?: UUID.randomUUID().toString()

                    setAdTraceId(traceId)
                    handleLoadSuccess(adList, traceId)
                }

                // The retry budget of this attempt is passed along, so handleLoadFailed can decide
                // whether another attempt is allowed.
                override fun onFailed(code: String, errorMsg: String) {
                    handleLoadFailed(code, errorMsg, retryCount)
                }
            })
            .build()
        pictureTextAdLoad.loadAd()
    }

    private fun handleLoadSuccess(adList: List<PictureTextExpressAd>?, adTraceId: String?) {
        // The loading flag is cleared first, on both the empty and the valid path, so later load
        // calls are not blocked.
        isLoading.set(false)
        if (adList.isNullOrEmpty()) {
            HLog.err(TAG, "handleLoadSuccess: asList is null or empty")
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad list is invalid")
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad list is invalid")
            return
        }
        HLog.debug(TAG, "handleLoadSuccess: load ad success, adList size ：${adList.size}")
        // Only the first ad is kept and bound, although every ad in the list is described in the
        // response.
        val ad = adList.firstOrNull()
        if (ad == null) {
            HLog.err(TAG, "handleLoadSuccess: ad is null")
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad content is null")
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad content is null")
            return
        }
        val adJsonArray = JSONArray()
        adJsonArray.apply {
            // Each entry carries the fields that doLoad's cached path also sends, so the caller
            // sees the same shape on both paths.
            adList.forEach { item ->
                put(JSONObject().apply {
                    put("adId", item.adId)
                    put("title", item.title)
                    put("logoUrl", item.logo)
                    put("imgUrlList", item.images?.let { JSONArray(it) })
                    put("subType", item.subType)
                    put("promotionPurpose", item.promotionPurpose)
                })
            }
        }
        val response = JSONObject().apply {
            put("msg", "success")
            put("code", 0)
            put("adList", adJsonArray)
        }
        val responseSuccess = Response(0, response)
        HLog.info(TAG, "handleLoadSuccess: responseSuccess: $responseSuccess")
        onLoadCalledOnIOThread(responseSuccess)
        reportAdLoadSuccessEvent(adTraceId)
        // Registers this instance for the ad's events. onAdClosed and onAdImpression below react
        // to them.
        ad.setAdListener(this)
        pictureTextAd = ad
        // The ad is bound to the root view, if one exists. showAdOnUi binds again after it
        // re-inflates the view.
        adRootView?.setAd(ad)
        // 广告加载成功，清除销毁标记，允许后续 doDestroy 重新执行
        isDestroyed.set(false)
        // A show that was requested before the ad arrived runs now. show() leads back into doShow,
        // which finds pictureTextAd set this time.
        if (pendingShow) {
            HLog.info(TAG, "handleLoadSuccess: need show after load")
            pendingShow = false
            show()
        }
    }

    private fun handleLoadFailed(code: String, errorMsg: String, retryCount: Int) {
        HLog.err(TAG, "handleLoadFailed: code: $code, errorMsg: $errorMsg, retryCount: $retryCount")
        isLoading.set(false)
        // The retry decision and any new attempt run on the IO executor rather than on the SDK
        // callback's thread.
        Executors.io().execute {
            // 重试次数更新
            val newRetryCount = retryCount - 1
            // 检查错误码是否需要重试
            if (shouldRetryForAdSdkError(code) && newRetryCount > 0) {
                loadAdWithRetry(newRetryCount)
                return@execute
            }
            // 无需重试时交由统一错误处理
            pendingShow = false
            handleAdSdkLoadError(code, errorMsg)
        }
    }


    /**
     * show ad
     * 统一由接入方上层负责调用此方法进行广告展示
     */
    override fun doShow() {
        HLog.info(TAG, "doShow: start show ad : $adUnitId")
        // With no ad, the show is deferred. load() is started, and handleLoadSuccess calls show()
        // once the ad arrives.
        if (pictureTextAd == null) {
            HLog.err(TAG, "doShow: pictureTextAd is null, prepare to load and show")
            pendingShow = true
            load()
            return
        }
        // The shown flag is set before the UI work runs. From then on createComponent refuses
        // requests until doDestroy resets the flag.
        isShown.compareAndSet(false, true)
        // 添加控件到 UI 进行展示
        Executors.ui().execute { showAdOnUi() }
    }

    /**
     * Runs on the UI thread. It attaches every recorded component to the container and hands the
     * root view to showView.
     */
    private fun showAdOnUi() {
        // If a required component type is missing, nothing is attached. checkNecessaryComponents
        // has already reported which type is missing.
        if (!checkNecessaryComponents()) {
            HLog.err(TAG, "doShow: necessary component is not ready")
            return
        }
        // The root view may have been released by an earlier destroy. It is inflated again and
        // rebound to the current ad.
        if (adRootView == null) {
            createAdRootView()
            pictureTextAd?.let { adRootView?.setAd(it) }
        }
        // All component lists are merged and sorted by creation index, so views are added in
        // creation order and later ones draw on top.
        adContainer?.let { container ->
            val allComponents = renderComponentMap.values
                .flatten()
                .sortedBy { it.index }
            allComponents.forEach { component ->
                val view = component.view
                val lp = component.layoutParams
                // Views that already have a parent are skipped, so showing again does not add the
                // same view twice.
                if (view.parent == null) {
                    container.addView(view, lp)
                }
                if (view is AdFlagCloseView) {
                    adFlagCloseView = view
                }
            }
            // The close view is raised above every other component, whatever its creation index.
            adFlagCloseView?.bringToFront()
        }
        adRootView?.setAdCloseView(adFlagCloseView)
        adRootView?.setDislikeItemClickListener(object : DislikeItemClickListener {
            override fun onCancel() {
                HLog.info(TAG, "onCancel: ")
            }

            // Choosing a dislike option removes the ad view and reports the option together with
            // the ad's request id.
            override fun onFeedItemClick(position: Int, dislikeInfo: DislikeInfo?, view: View?) {
                HLog.info(TAG, "onFeedItemClick: p0: $position")
                removeView()
                onAdDislikeItemClickEvent(pictureTextAd?.requestId, dislikeInfo)
            }

            override fun onShow() {
                HLog.info(TAG, "onShow: ")
            }
        })
        showView(adRootView)
    }

    /**
     * Checks that each required component type has at least one component. On the first missing
     * type it reports NECESSARY_COMPONENT_NOT_CREATED and returns false.
     */
    private fun checkNecessaryComponents(): Boolean {
        // 检查必需类型的组件是否都已创建
        val componentTypes = mutableSetOf(
            ComponentType.AD_BUTTON,
            ComponentType.AD_CLOSE_BUTTON,
            ComponentType.AD_LOGO
        )
        // 下载类广告还需隐私组件
        if (pictureTextAd?.promotionPurpose == PROMOTION_PURPOSE_DOWNLOAD) {
            // The privacy component is required only when promotionPurpose equals
            // PROMOTION_PURPOSE_DOWNLOAD (0).
            componentTypes.add(ComponentType.AD_PRIVACY)
        }
        for (componentType in componentTypes) {
            val componentList = renderComponentMap[componentType]
            if (componentList.isNullOrEmpty()) {
                HLog.err(TAG, "checkNecessaryComponent: type: $componentType is not exist")
                onErrorCalledOnIOThread(NECESSARY_COMPONENT_NOT_CREATED, "$componentType component has not created")
                return false
            }
        }
        return true
    }

    /**
     * 创建自渲染组件
     * @param request
     * 根据请求中的组件类型与样式创建组件并添加至广告容器中
     */
    @Throws(JSONException::class)
    internal fun createComponent(request: Request?) {
        // Components need the loaded ad's data, so requests made during a load or before any ad
        // exists fail with ERROR_CREATE_COMPONENT_TOO_EARLY.
        if (isLoading.get() || pictureTextAd == null) {
            HLog.err(TAG, "createComponent, is loading , can not create component.")
            onErrorCalledOnIOThread(ERROR_CREATE_COMPONENT_TOO_EARLY, "create component too early")
            return
        }

        // Once the ad has been shown, the component set is fixed until destroy.
        if (isShown.get()) {
            HLog.err(TAG, "createComponent: not allowed after show")
            onErrorCalledOnIOThread(ERROR_AD_ALREADY_SHOWN, "create component not allowed after ad shown")
            return
        }

        // getString throws JSONException when "adId" is absent, which is why this method is
        // declared with @Throws. The style is read with optString, which returns an empty string
        // when missing.
        val requestAdId = request?.jsonParams?.getString("adId")
        val localAdId = pictureTextAd?.adId
        val styleJsonStr = request?.jsonParams?.optString("style")
        HLog.debug(TAG, "style json string : $styleJsonStr")
        // The request must name the adId of the loaded ad. An empty or different id is rejected
        // with ERROR_AD_ID_CP_INVALID.
        if (requestAdId.isNullOrEmpty() || requestAdId != localAdId) {
            HLog.err(TAG, "createComponent: mPictureTextExpressAd adId is not equal cp adUnitId")
            onErrorCalledOnIOThread(ERROR_AD_ID_CP_INVALID, "mPictureTextExpressAd adId is not equal cp adUnitId")
            return
        }
        val componentType = request?.jsonParams?.optString("componentType")
        // 广告容器区域宽高
        screenWidth = getDefaultViewWidth()
        screenHeight = getScreenHeight(activity)
        // 广告自渲染实例位置信息
        var styleLeft = styleJson?.optInt("left", -1) ?: -1
        var styleTop = styleJson?.optInt("top", -1) ?: -1
        // 获取组件本身的位置信息
        val componentStyle = request?.jsonParams?.optJSONObject("style")
        // This is only a coarse check of origins against the bounds. Each render method checks the
        // full extent later.
        var componentStyleLeft = componentStyle?.optInt("left", -1) ?: -1
        var componentStyleTop = componentStyle?.optInt("top", -1) ?: -1
        // 越界检查，AdPrivacy 不做此检查
        if (componentType != "AdPrivacy") {
            if (styleLeft > screenWidth) {
                onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render failed, out of screen.")
                return
            }
            if (styleTop > screenHeight) {
                onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render failed, out of screen.")
                return
            }
            if (styleLeft < 0 || styleTop < 0) {
                onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render failed, out of screen.")
                return
            }
            if (componentStyleLeft > screenWidth) {
                onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render failed, out of screen.")
                return
            }
            if (componentStyleTop > screenHeight) {
                onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render failed, out of screen.")
                return
            }
            if (componentStyleLeft < 0 || componentStyleTop < 0) {
                onErrorCalledOnIOThread(ERROR_COMPONENT_OUT_OF_SCREEN, "render failed, out of screen.")
                return
            }
        }

        // An unrecognized or missing componentType matches no branch, and the request ends without
        // any callback.
        when (componentType) {
            "Text" -> createText(styleJsonStr, requestAdId)
            "Line" -> createLine(styleJsonStr, requestAdId)
            "Circle" -> createCircle(styleJsonStr, requestAdId)
            "Rect" -> createRect(styleJsonStr, requestAdId)
            "AdImage" -> createAdImage(styleJsonStr, requestAdId)
            "AdText" -> createAdText(styleJsonStr, requestAdId)
            "AdLogo" -> createAdLogo(styleJsonStr, requestAdId)
            "AdButton" -> createAdButton(styleJsonStr, requestAdId)
            "AdCloseButton" -> createAdCloseButton(styleJsonStr, requestAdId)
            "AdPrivacy" -> createAdPrivacy(styleJsonStr, requestAdId)
        }
    }

    /**
     * hide ad
     * 统一由接入方上层负责调用此方法进行广告移除
     */
    override fun doHide() {
        // Clearing pendingShow stops a load that is still in flight from showing the ad after it
        // has been hidden.
        HLog.info(TAG, "doHide: start hide ad")
        pendingShow = false
        hideView()
    }

    /**
     * destroy ad
     * 统一由接入方上层负责调用此方法进行广告销毁
     */
    override fun doDestroy() {
        // compareAndSet makes repeated destroys no-ops. A later successful load resets the flag,
        // so the next destroy runs again.
        if (!isDestroyed.compareAndSet(false, true)) {
            HLog.warn(TAG, "doDestroy: already destroyed, ignore")
            return
        }
        HLog.info(TAG, "doDestroy: start destroy ad")
        // 先保存广告引用，稍后延迟释放
        val ad = pictureTextAd
        // View teardown must run on the UI thread, so it is posted. The state below is reset at
        // once on the calling thread.
        Executors.ui().execute { releaseAdViews() }
        isLoading.set(false)
        isShown.set(false)
        pendingShow = false
        pictureTextAd = null
        // componentIndex is not reset here, so components created after a new load continue from
        // the previous count.
        renderComponentMap.clear()
        // 延迟释放广告
        Executors.ui().executeWithDelay({
            releaseAd(ad)
        }, DELAY_RELEASE_AD_MILLIS)
    }

    /**
     * Closing the ad destroys the instance, through release and then destroy, before the base
     * class handles the close.
     */
    override fun onAdClosed() {
        // 广告关闭时释放资源
        release()
        super.onAdClosed()
    }

    override fun release() {
        // 直接调用 destroy
        HLog.info(TAG, "release: start release ad")
        destroy()
    }

    override fun onAdImpression() {
        // The impression is reported with a JSON object that counts the components of each kind in
        // this ad.
        super.onAdImpression()
        // 广告曝光上报整个广告的融合元素类型及个数
        onAdImpressionEvent("0", "0", buildComponentFreqJson().toString())
    }

    /**
     * The width depends on the column count. More than 8 columns gives the width of 6 columns, 5
     * to 8 columns give the width of 4, and 4 or fewer give the full screen width. For example, 12
     * total columns gives getColumnWidth(6).
     */
    override fun getDefaultViewWidth(): Int {
        val hwColumnSystem = HwColumnSystem(activity)
        val totalColumns = hwColumnSystem.totalColumnCount
        return if (totalColumns > 8) {
            hwColumnSystem.getColumnWidth(6).toInt()
        } else if (totalColumns > 4) {
            hwColumnSystem.getColumnWidth(4).toInt()
        } else {
            getScreenWidth()
        }
    }

    override fun isViewDisplayMode(): Boolean {
        return true
    }

    override fun getColumnCountForMinViewWidth(): Int {
        return 2
    }

    override fun isSupportCustomBackground(): Boolean {
        return false
    }

    override fun shouldMockAutoClose(): Boolean {
        return false
    }

    /**
     * 释放广告视图资源，需切换到UI线程执行
     */
    private fun releaseAdViews() {
        // The dislike listener is cleared before the view is removed, so no callback refers to the
        // released view.
        adRootView?.setDislikeItemClickListener(null)
        removeView()
        // The component views are detached from the container so they hold no parent. The
        // component map itself is cleared by doDestroy.
        adContainer?.removeAllViews()
        adRootView = null
        adContainer = null
    }

    /**
     * 释放广告资源
     */
    private fun releaseAd(ad: PictureTextExpressAd?) {
        ad?.release()
    }

    /**
     * Returns the full physical display height from getRealMetrics. It returns 0 when the context
     * is null, in which case any component with a positive height fails its bounds check.
     */
    private fun getScreenHeight(context: Context?): Int {
        if (context == null) {
            HLog.warn(TAG, "getScreenHeight fail context == null")
            return 0
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    /**
     * Counts components by the runtime class of their view, not by the map key they are stored
     * under. For example, two text views and one button view give {"AdButton":1,"Text":2}.
     */
    private fun buildComponentFreqJson(): JSONObject {
        // 初始化计数 Map
        val componentCountMap = linkedMapOf(
            "Circle" to 0,
            "Line" to 0,
            "Rect" to 0,
            "AdLogo" to 0,
            "AdImage" to 0,
            "AdButton" to 0,
            "AdText" to 0,
            "AdCloseButton" to 0,
            "AdPrivacy" to 0,
            "Text" to 0
        )
        // 遍历所有组件，统计每种类型的数量
        for (componentList in renderComponentMap.values) {
            for (component in componentList) {
                // Views of any other class match no branch and are not counted.
                when (val componentView = component.view) {
                    is SelfRenderCircle -> componentCountMap["Circle"] = componentCountMap["Circle"]!! + 1
                    is SelfRenderLine -> componentCountMap["Line"] = componentCountMap["Line"]!! + 1
                    is SelfRenderRect -> componentCountMap["Rect"] = componentCountMap["Rect"]!! + 1
                    is SelfRenderAdImage -> componentCountMap["AdImage"] = componentCountMap["AdImage"]!! + 1
                    is SelfRenderAdButton -> componentCountMap["AdButton"] = componentCountMap["AdButton"]!! + 1
                    is SelfRenderAdPrivacy -> componentCountMap["AdPrivacy"] = componentCountMap["AdPrivacy"]!! + 1
                    is SelfRenderAdCloseButton -> componentCountMap["AdCloseButton"] = componentCountMap["AdCloseButton"]!! + 1
                    is SelfRenderAdLogo -> componentCountMap["AdLogo"] = componentCountMap["AdLogo"]!! + 1
                    is SelfRenderAdText -> componentCountMap["AdText"] = componentCountMap["AdText"]!! + 1
                    is SelfRenderText -> componentCountMap["Text"] = componentCountMap["Text"]!! + 1
                }
            }
        }
        // 构建 JSON，只添加非零
        val componentFreqJson = JSONObject().apply {
            // Only types with a count above zero are written, so an instance without components
            // reports an empty object.
            for ((type, count) in componentCountMap) {
                if (count > 0) put(type, count)
            }
        }
        HLog.debug(TAG, "getAdComponentFreqJsonObject: $componentFreqJson")
        return componentFreqJson
    }

    // 移除 dynamic container 容器中的自渲染组件
    private fun removeComponentView(component: Component) {
        // The view is detached only when its parent is a ViewGroup. Any exception is logged and
        // ignored, so replacing a component continues even if the removal fails.
        try {
            val view = component.view
            val parent = view.parent
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
        } catch (e: Exception) {
            HLog.err(TAG, "removeComponent failed: ${e.message}")
        }
    }


    companion object {
        const val TAG = "SelfRenderNativeAdInstance"
        /**
         * Compared with the ad's promotionPurpose to decide whether a privacy component is
         * required before showing.
         */
        const val PROMOTION_PURPOSE_DOWNLOAD = 0
        /**
         * 释放广告资源延迟时间
         */
        const val DELAY_RELEASE_AD_MILLIS = 200L
    }
}
