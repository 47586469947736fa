/*
 * Shows a configurable announcement dialog built from a ConfigDialogBean: title, either a text
 * body or a cover image, one or two action buttons and an optional "don't show" checkbox. initView
 * inflates a landscape or portrait layout, wires every click handler and records an exposure
 * event; it runs at construction and again on each configuration change. show and
 * onConfigurationChanged then size the cover image and load it with Glide. Button paths record a
 * click event and report the checkbox state to the AnnDialogListener through dismiss or exit. The
 * dismiss override reports only when dismissRequested is set, and picks exit when cancelRequested
 * is also set.
 */
package com.hihonor.gameengine.welfare

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.hihonor.android.support.utils.device.ScreenUtil
import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.utils.DensityUtils
import com.hihonor.gameengine.utils.DeviceUtil
import com.hihonor.gameengine.welfare.coupon.AnnouncementNormalUtils
import com.hihonor.pkiauth.pki.response.appconfig.ConfigDialogBean
import com.hihonor.uikit.phone.hwbutton.widget.HwButton
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.brivirel.dialog.CustomAlertDialog
import org.brivirel.log.HLog

/**
 * Dialog whose isExitButton flag selects exit mode: a bottom row with cancel and claim buttons,
 * and closing by a touch outside; otherwise one participate button and a close icon.
 */
@SuppressLint("UseCompatLoadingForDrawables")
@NBSInstrumented
class AnnouncementNormalDialog(
        private var mActivity: Activity,
        mConfigData: ConfigDialogBean?,
        isExitButton: Boolean,
        listener: DialogProxy.AnnDialogListener
) : CustomAlertDialog(mActivity) {
  /**
   * Set by initView and read by updateCoverImage to pick both the image aspect ratio and which
   * image URL to load.
   */
  private var isLandscape = false
  @SuppressLint("ResourceAsColor")
  var DEFAULT_DRAWABLE: Drawable = ColorDrawable(R.color.magic_color_fg);
  var horizontalWidth = 484;
  private var coverImage: HwImageView? = null
  private var contentText: HwTextView? = null
  private var textScrollView: MaxHeightScrollView? = null
  private var imageScrollView: MaxHeightScrollView? = null
  private var bottomGradient: View? = null
  private var notShowCheckBox: HwCheckBox? = null
  private var configBean: ConfigDialogBean? = mConfigData
  private var showExitButton = isExitButton
  private var annListener = listener
  /**
   * Kept in a field so the close icon can unregister it from the decor view's tree observer.
   */
  private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
  /**
   * Set by back, the close icon and cancel, so the dismiss override records a "2" click and
   * notifies the listener; participate and claim notify the listener themselves and leave this
   * false, so dismiss does not report them a second time.
   */
  private var dismissRequested = false
  /**
   * Set only by the cancel button; it makes the dismiss override call annListener.exit instead of
   * annListener.dismiss.
   */
  private var cancelRequested = false
  /**
   * Builds new options on each access, with 12dp corners converted to pixels.
   */
  val imageRoundedCorners: RequestOptions
    get() = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dp2px(12f)))

  /**
   * The transparent window background lets the inflated layout draw its own shape; closing by an
   * outside touch is allowed only in exit mode.
   */
  init {
    val window: Window? = this.getWindow()
    if (window != null) {
      window.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent))
    }
    isLauncherDialog = true
    setCanceledOnTouchOutside(showExitButton);
    initView(mConfigData)
  }

  /**
   * Back is handled like the close icon: the flag makes the dismiss override record the event and
   * call annListener.dismiss.
   */
  override fun onBackPressed() {
    dismissRequested = true
    dismiss()
  }

  /**
   * Re-inflates the layout for the new orientation, which rebinds every view and click handler and
   * records another exposure event; the cover image is then resized for the new width.
   */
  override fun onConfigurationChanged(newConfig: Configuration?) {
    super.onConfigurationChanged(newConfig)
    initView(configBean)
    if (configBean?.generalTemplate?.isImage == true) {
      updateCoverImage()
    }
  }

  override fun dismiss() {
    HLog.info(TAG, "ann dismiss：" + dismissRequested)
    if (dismissRequested) {
      // Close paths report action code "2", while the participate, claim and deeplink paths report
      // "1".
      PlatformStatisticsManager.getDefault().recordAnnDialogClickEvent(
              configBean?.id, configBean?.generalTemplate?.isImage ?: false,
              configBean?.generalTemplate?.deeplink, "2", notShowFlag())
      HLog.info(TAG, "ann dismiss isChecked: ${notShowCheckBox?.isChecked}")
      if (cancelRequested) {
        annListener.exit(notShowCheckBox?.isChecked == true)
      } else {
        annListener.dismiss(notShowCheckBox?.isChecked == true)
      }
    }
    super.dismiss();
  }

  /**
   * Returns "0" when the checkbox is missing as well as when it is unchecked.
   */
  private fun notShowFlag(): String {
    return if (notShowCheckBox?.isChecked == true) "1" else "0"
  }

  /**
   * Both scroll views drive one shared bottom gradient: it shows while content scrolls or can
   * scroll and hides once the end is reached.
   */
  private fun initScrollView() {
    HLog.info(TAG, "initScrollView")
    imageScrollView = findViewById<MaxHeightScrollView>(R.id.scrollview_iv)
    textScrollView = findViewById<MaxHeightScrollView>(R.id.scrollview_tv)
    bottomGradient = findViewById<View>(R.id.bottom_gradation)

    imageScrollView?.isMeasureMaxHeight = true
    textScrollView?.isMeasureMaxHeight = true

    imageScrollView?.apply {
      setOnScrollListener(object: MaxHeightScrollView.OnScrollListener {
        override fun onScroll(scrollY: Int) {
          setGradientVisible(true)
        }
        override fun onScrollToEnd() {
          setGradientVisible(false)
        }
        override fun onCanScroll(isCanScroll: Boolean) {
          setGradientVisible(isCanScroll)
        }
      })
    }

    textScrollView?.apply {
      setOnScrollListener(object: MaxHeightScrollView.OnScrollListener {
        override fun onScroll(scrollY: Int) {
          setGradientVisible(true)
        }
        override fun onScrollToEnd() {
          setGradientVisible(false)
        }
        override fun onCanScroll(isCanScroll: Boolean) {
          setGradientVisible(isCanScroll)
        }
      })
    }
  }

  private fun initView(bean: ConfigDialogBean?) {
    HLog.info(TAG, "initView")
    var defaultJumpType = 1
    var isImg = false
    if (window?.getWindowManager() != null) {
      // Large screens get the centered landscape layout even when held in portrait.
      if (ScreenUtil.isLandscape(mActivity)||DeviceUtil.isLargeScreen) {
        isLandscape = true
        setContentView(R.layout.dialog_ann_land)
        getWindow()?.setGravity(Gravity.CENTER)
      } else {
        isLandscape = false
        setContentView(R.layout.dialog_ann_port)
        getWindow()?.setGravity(Gravity.BOTTOM)
      }
    }
    val tv_title = findViewById<HwTextView>(R.id.tv_title)
    coverImage = findViewById<HwImageView>(R.id.iv_cove)
    val btn_participate = findViewById<HwButton>(R.id.btn_participate)
    val ll_bottom_btn = findViewById<LinearLayout>(R.id.ll_bottom_btn)
    val btn_cancel = findViewById<HwButton>(R.id.btn_cancel)
    val btn_claim = findViewById<HwButton>(R.id.btn_claim)
    val iv_dialog_close = findViewById<HwImageView>(R.id.iv_dialog_close)
    notShowCheckBox = findViewById<HwCheckBox>(R.id.cb_not_show)
    contentText = findViewById<HwTextView>(R.id.tv_content)
    // The period defaults to 1 when the bean or its config is null. 1 shows the "today" text; a
    // larger value such as 3 uses the plural string with quantity 3; 0 or less hides the checkbox.
    val notShowPeriod = bean?.notShowConfig?.notShowPeriod ?: 1
    if (notShowPeriod == 1) {
      notShowCheckBox?.setVisibility(View.VISIBLE)
      notShowCheckBox?.setText(mActivity.getResources()
              .getText(R.string.game_sdk_honor_sdk_activity_hide_today))
    } else if (notShowPeriod > 1) {
      notShowCheckBox?.setVisibility(View.VISIBLE)
      notShowCheckBox?.setText(mActivity.getResources().getQuantityString(
              R.plurals.game_sdk_honor_sdk_activity_hide_someday, notShowPeriod, notShowPeriod))
    } else {
      notShowCheckBox?.setVisibility(View.GONE)
    }
    // In exit mode the claim button carries the configured button text, and the participate button
    // and close icon are hidden.
    if (showExitButton) {
      ll_bottom_btn?.setVisibility(View.VISIBLE)
      btn_participate?.setVisibility(View.GONE)
      iv_dialog_close?.setVisibility(View.GONE)
      btn_claim?.setText(bean?.generalTemplate?.buttonText?:"")
    } else {
      ll_bottom_btn?.setVisibility(View.GONE)
      btn_participate?.setVisibility(View.VISIBLE)
      btn_participate?.setText(bean?.generalTemplate?.buttonText?:"")
      iv_dialog_close?.setVisibility(View.VISIBLE)
    }
    initScrollView()
    val jumpText = bean?.generalTemplate?.title ?: ""
    // Falls back to jump type 1 when the template gives none.
    val jumpType = bean?.generalTemplate?.jumpType ?: defaultJumpType
    tv_title?.setText(jumpText)
    val generalTemplate = bean?.generalTemplate
    if (generalTemplate?.isImage == true) {
      isImg = true
    }

    // Image mode only toggles visibility here; the picture itself is loaded later by
    // updateCoverImage, once the window width is known.
    if (isImg) {
      textScrollView?.setVisibility(View.GONE)
      imageScrollView?.setVisibility(View.VISIBLE)
      coverImage?.setVisibility(View.VISIBLE)
    } else {
      textScrollView?.setVisibility(View.VISIBLE)
      imageScrollView?.setVisibility(View.GONE)
      coverImage?.setVisibility(View.GONE)
      contentText?.setText(bean?.generalTemplate?.subtitle)
    }
    // Runs on every layout pass of the decor view, so adjustButtonHeight must not change anything
    // once the height is set.
    globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
      btn_participate?.let {
        adjustButtonHeight(it)
      }
    }
    getWindow()?.getDecorView()?.getViewTreeObserver()
            ?.addOnGlobalLayoutListener(globalLayoutListener)
    // Unregisters the layout listener before closing, then lets the dismiss override record the
    // event and notify the listener.
    iv_dialog_close?.setOnClickListener{
      NBSActionInstrumentation.onClickEventEnter(it)
      removeGlobalLayoutListener()
      dismissRequested = true
      dismiss()
      NBSActionInstrumentation.onClickEventExit()
    }
    // An empty or null deeplink records a click and closes with annListener.dismiss; otherwise the
    // jump path records the click and closes only if its callback fires.
    btn_participate?.setOnClickListener{
      NBSActionInstrumentation.onClickEventEnter(it)
      val deeplink: String? = bean?.generalTemplate?.deeplink
      if (TextUtils.isEmpty(deeplink)) {
        PlatformStatisticsManager.getDefault().recordAnnDialogClickEvent(
                configBean?.id, configBean?.generalTemplate?.isImage ?: false,
                configBean?.generalTemplate?.deeplink, "1", notShowFlag())
        annListener.dismiss(notShowCheckBox?.isChecked == true)
        dismiss()
      } else {
        jumpToDeeplink(deeplink, jumpType)
      }
      NBSActionInstrumentation.onClickEventExit()
    }
    // Same flow as participate, except the listener receives exit instead of dismiss.
    btn_claim?.setOnClickListener{
      NBSActionInstrumentation.onClickEventEnter(it)
      val deeplink: String? = bean?.generalTemplate?.deeplink
      if (TextUtils.isEmpty(deeplink)) {
        PlatformStatisticsManager.getDefault().recordAnnDialogClickEvent(
                configBean?.id, configBean?.generalTemplate?.isImage ?: false,
                configBean?.generalTemplate?.deeplink, "1", notShowFlag())
        annListener.exit(notShowCheckBox?.isChecked == true)
        dismiss()
      } else {
        jumpToDeeplink(deeplink, jumpType)
      }
      NBSActionInstrumentation.onClickEventExit()
    }
    // Setting both flags sends the dismiss override down the exit branch with action code "2".
    btn_cancel?.setOnClickListener {
      NBSActionInstrumentation.onClickEventEnter(it)
      dismissRequested = true
      cancelRequested = true
      dismiss()
      NBSActionInstrumentation.onClickEventExit()
    }
    PlatformStatisticsManager.getDefault().recordAnnDialogExposureEvent(
            configBean?.id, configBean?.generalTemplate?.isImage ?: false,
            configBean?.generalTemplate?.deeplink)
  }

  /**
   * The event logs the bean's deeplink, not the argument. A null deeplink records the click but
   * neither jumps nor closes the dialog.
   */
  private fun jumpToDeeplink(deeplink: String?, jumpType: Int) {
    PlatformStatisticsManager.getDefault().recordAnnDialogClickEvent(
            configBean?.id, configBean?.generalTemplate?.isImage ?: false,
            configBean?.generalTemplate?.deeplink, "1", notShowFlag())
    if (deeplink != null) {
      // The dialog stays open until linkJump calls dialogDismiss, which then notifies the listener
      // and closes.
      AnnouncementNormalUtils.linkJump(deeplink, jumpType, null,  mActivity, object: AnnouncementNormalUtils.Callback {
        override fun dialogDismiss() {
          HLog.info(TAG, "dialogDismiss")
          annListener.dismiss(notShowCheckBox?.isChecked == true)
          dismiss()
        }
      })
    }
  }


  /**
   * Lets the window draw under a translucent status bar and into short-edge display cutouts.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    HLog.info(TAG, "onCreate")
    super.onCreate(savedInstanceState);
    if (this.getWindow()?.getWindowManager() != null) {
      this.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      val params = this.getWindow()?.getAttributes()
      params?.layoutInDisplayCutoutMode = WindowManager.LayoutParams
              .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      this.getWindow()?.setAttributes(params)
      this.getWindow()?.addFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }
  }

  /**
   * The image is sized after super.show so that the window attributes hold the dialog's width.
   */
  override fun show() {
    super.show();
    if (configBean?.generalTemplate?.isImage == true) {
      updateCoverImage()
    }
  }

  private fun updateCoverImage() {
    HLog.info(TAG, "updateCoverImg")
    val marginPadding = 48f
    // A missing window gives a width of 0.
    val screenWidth: Int = this.getWindow()?.attributes?.width ?: 0
    var imageHeight = 0
    if (isLandscape) {
      // Integer math, multiplied before dividing: a width of 1080px with 48dp = 144px gives (1080
      // - 144) * 9 / 27 = 312 in landscape, and * 9 / 21 = 401 (truncated) in portrait.
      imageHeight = (screenWidth - DensityUtils.dp2px(marginPadding)) * 9 / 27
    } else {
      imageHeight = (screenWidth - DensityUtils.dp2px(marginPadding)) * 9 / 21
    }

    //build picURL
    val imgURL = if (isLandscape) configBean?.generalTemplate?.horizontalImageURL else configBean?.generalTemplate?.verticalImageURL
    // The height is applied before the load, so the placeholder already takes the final size.
    val layoutParams = coverImage?.getLayoutParams()
    layoutParams?.height = imageHeight
    coverImage?.setLayoutParams(layoutParams)
    coverImage?.run {
      Glide.with(this.context)
              .load(imgURL)
              .apply(imageRoundedCorners)
              .error(DEFAULT_DRAWABLE)
              .placeholder(DEFAULT_DRAWABLE)
              .into(this)
    }
  }

  /**
   * INVISIBLE keeps the gradient's layout space, so toggling it during a scroll does not shift the
   * content.
   */
  private fun setGradientVisible(visible: Boolean) {
    if (visible) {
      bottomGradient?.setVisibility(View.VISIBLE)
    } else {
      bottomGradient?.setVisibility(View.INVISIBLE)
    }
  }

  private fun removeGlobalLayoutListener() {
    // Does nothing if no listener was registered; the field is not cleared afterwards.
    val listener: ViewTreeObserver.OnGlobalLayoutListener = globalLayoutListener ?: return
    HLog.debug(TAG, "removeOnGlobalLayoutListener -> $listener")
    getWindow()?.getDecorView()?.getViewTreeObserver()?.removeOnGlobalLayoutListener(listener)
  }

  /**
   * Falls back to the default button height while the button has no measured height yet. The
   * height is set only once: setLayoutParams requests another layout, and the button, gone in exit
   * mode, never gets a measured height, so setting it on each layout would lay out every frame.
   */
  private fun adjustButtonHeight(button: HwButton) {
    val lp = button.getLayoutParams();
    val defaultHeight = mActivity.getResources().
    getDimensionPixelSize(R.dimen.game_sdk_dialog_btn_height_long_shadow)
    if ((button.getMeasuredHeight() == 0
            || button.getHeight() == 0) && lp.height != defaultHeight
    ) {
      lp.height = defaultHeight
      button.setLayoutParams(lp)
    }
  }


  companion object {
    /**
     * Tag shared by every log line in this dialog.
     */
    private const val TAG = "AND"
  }
}
