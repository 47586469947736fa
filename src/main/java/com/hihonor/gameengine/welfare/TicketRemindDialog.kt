/*
 * Shows a coupon-reminder dialog built from a ConfigDialogBean. On construction it picks a width
 * from the coupon count. setupViews then inflates either a landscape/large-screen layout or a
 * portrait layout, fills in the coupons and texts, wires the two buttons and calls
 * adjustWindowLayout to size and place the window. onCreate and each configuration change run
 * these layout steps again, so the view fields point at the newly inflated views each time. Both
 * buttons record a click statistic with the config id and coupon count before dismissing, and each
 * setupViews run records an exposure statistic.
 */
package com.hihonor.gameengine.welfare

import android.animation.AnimatorSet
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hihonor.android.support.utils.device.ScreenUtil
import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.utils.DensityUtils
import com.hihonor.gameengine.utils.DeviceUtil
import com.hihonor.gameengine.utils.FontCompatUtils
import com.hihonor.gameengine.welfare.coupon.CouponView
import com.hihonor.pkiauth.pki.response.TicketInfoBean
import com.hihonor.pkiauth.pki.response.appconfig.ConfigDialogBean
import com.hihonor.pkiauth.pki.response.appconfig.CouponVo
import com.hihonor.uikit.hwbutton.widget.HwButton
import com.hihonor.uikit.hwimageview.widget.HwImageView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import org.brivirel.dialog.CustomAlertDialog
import org.brivirel.gamecenter.report.utils.HonorDeviceUtils
import org.brivirel.log.HLog

/**
 * Keeps no coupon data of its own beyond configData; every rebuild reads the titles, texts and
 * coupons from it again.
 */
@NBSInstrumented
class TicketRemindDialog(private var context: Context, mConfigData: ConfigDialogBean?) :
    CustomAlertDialog(context) {
    /**
     * 横屏布局卡券View
     */
    private var landCouponView: CouponView? = null
    /**
     * 竖屏布局卡券View
     */
    private var portCouponView: CouponView? = null
    /**
     * 卡券标题View
     */
    private var vipTitleView: TextView? = null
    /**
     * 卡券副标题View
     */
    private var subTitleView: TextView? = null
    /**
     * 卡券注释View
     */
    private var noticeView: TextView? = null
    /**
     * 卡券使用提示按钮
     */
    private var confirmButton: HwButton? = null
    /**
     * 关闭按钮
     */
    private var closeButton: HwImageView? = null
    /**
     * 卡券布局容器view
     */
    private var rootLayout: ConstraintLayout? = null
    /**
     * 横屏时卡券number view滑动容器
     */
    private var scrollView: MaxHeightScrollView? = null
    /**
     * Set to 1 by the close button just before dismissing; the confirm button leaves it at 0.
     */
    private var cancelClicked = 0
    private var pendingAction = 0
    /**
     * Only cancelRunningAnimation reads and clears this, when a configuration change arrives while
     * it is running.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * 券的配置信息
     */
    private val configData: ConfigDialogBean? = mConfigData
    /**
     * 弹框宽度
     */
    private var dialogWidth: Int = 390
    /**
     * 券数量view的最大高度
     */
    private var scrollMaxHeight = 120

    /**
     * Order matters: updateDialogWidth must set dialogWidth before setupViews, because setupViews
     * ends in adjustWindowLayout, which sizes rootLayout from that width.
     */
    init {
        window?.setBackgroundDrawable(context.resources.getDrawable(R.color.transparent))
        isLauncherDialog = true
        updateDialogWidth()
        setupViews()
    }

    /**
     * 窗口调整
     */
    fun adjustWindowLayout() {
        // Returns without any change when the dialog has no window or window manager.
        val window = window
        if (null == window || null == window.windowManager) {
            return
        }
        // params is read before the cutout and flag changes and written back last, carrying the
        // width set below.
        val params = window.attributes
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val cutoutParams = window.attributes
        if (null != cutoutParams) {
            // Short-edges mode lets the window extend into a display cutout; together with
            // FLAG_LAYOUT_IN_SCREEN the dialog can lay out over the full screen.
            cutoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = cutoutParams
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) // 布局占满整个屏幕
        var lp: ViewGroup.LayoutParams? = null
        // Base gravity is centred in landscape and bottom in portrait; large screens override it
        // to centre just below.
        if (ScreenUtil.isLandscape(context)) {
            window.setGravity(Gravity.CENTER)
        } else {
            window.setGravity(Gravity.BOTTOM)
        }
        // On large screens and in landscape the window spans the screen width, while rootLayout is
        // capped at the smaller of dialogWidth dp and the screen width minus 48 dp. Example: if
        // dp2px(484) gives 968 px, the screen is 1000 px and dp2px(48) gives 96, the width is
        // min(968, 904) = 904. Portrait phones keep the layout's own width.
        if (DeviceUtil.isLargeScreen) { // 大屏情况
            window.setGravity(Gravity.CENTER)
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp = rootLayout?.layoutParams
            lp?.width = DensityUtils.dp2px(dialogWidth).coerceAtMost(
                HonorDeviceUtils.getScreenWidth(context) - DensityUtils.dp2px(
                    48
                )
            )
            rootLayout?.layoutParams = lp
        } else if (ScreenUtil.isLandscape(context)) {
            // 横屏情况
            val screenWidth = HonorDeviceUtils.getScreenWidth(context)
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp = rootLayout?.layoutParams
            lp?.width = DensityUtils.dp2px(dialogWidth).coerceAtMost(screenWidth - DensityUtils.dp2px(48))
            rootLayout?.layoutParams = lp
        }
        window.attributes = params
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * 获取弹框宽度
     */
    fun getHorizontalWidth(): Int {
        return dialogWidth
    }

    /**
     * 设置弹框宽度
     */
    fun setHorizontalWidth(width: Int) {
        // Takes effect only the next time adjustWindowLayout runs, such as in onCreate or after a
        // configuration change; updateDialogWidth runs only in init, so a rebuild keeps this
        // value.
        dialogWidth = width
    }

    /**
     * Rebuilds the whole content for the new orientation: a running animation is cancelled first,
     * then setupViews inflates the matching layout, replaces the view fields and records another
     * exposure event.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // 重新设置字体显示
        setupWindowFlags()
        HLog.debug(TAG, "onScreenSizeChanged")
        FontCompatUtils.setDefaultFontDisplay(context.resources)
        // 当横竖屏切换的时候，且动画在执行，则立即取消
        cancelRunningAnimation()
        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Repeats the window sizing at creation time, after setupViews already applied it during
        // init; if the window had no window manager then, this is where the sizing first takes
        // effect.
        adjustWindowLayout()
    }

    override fun show() {
        super.show()
    }

    /**
     * 卡券弹框点击确定按钮
     */
    private fun onConfirmClick(dialog: TicketRemindDialog, view: View?) {

        run {
            NBSActionInstrumentation.onClickEventEnter(view)
            // The click event carries the config id and the coupon count, which is 0 when the
            // popup or its list is null.
            PlatformStatisticsManager.getDefault().recordTicketRemindDialogClickEvent(
                dialog.configData?.id,
                dialog.configData?.couponUsePopup?.coupons?.size ?: 0
            )
            dialog.dismiss()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * 卡券弹框点击关闭弹框
     */
    private fun onCloseClick(dialog: TicketRemindDialog, view: View?) {

        run {
            NBSActionInstrumentation.onClickEventEnter(view)
            // Marks the dismissal as coming from the close button; the rest of the path matches
            // the confirm button.
            dialog.cancelClicked = 1
            PlatformStatisticsManager.getDefault().recordTicketRemindDialogClickEvent(
                dialog.configData?.id,
                dialog.configData?.couponUsePopup?.coupons?.size ?: 0
            )
            dialog.dismiss()
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * 取消正在执行的动画
     */
    private fun cancelRunningAnimation() {
        val animatorSet = animatorSet
        // Does nothing if no animation is set or the set has already finished.
        val isRunning = animatorSet != null && animatorSet.isRunning
        if (!isRunning) {
            return
        }
        HLog.info(TAG, "anim is running by cancel")
        // Clearing the reference means a later configuration change will not try to cancel it
        // again.
        this.animatorSet?.cancel()
        this.animatorSet = null
    }

    /**
     * 设置窗口显示模式
     */
    private fun setupWindowFlags() {
        // Reapplies the default font display and the short-edges cutout mode after a configuration
        // change; size and gravity are left to setupViews, which runs next.
        FontCompatUtils.setDefaultFontDisplay(context.resources)
        val window = window
        if (null != window?.windowManager) {
            val attrs = window.attributes
            val params = window.attributes
            if (null != params) {
                params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.attributes = attrs
        }
    }

    /**
     * 设置弹框界面View
     */
    private fun setupViews() {
        val window = window
        val windowManager = window?.windowManager
        if (null != windowManager) {
            // Large screens use the landscape layout even in portrait, so they also get the scroll
            // container and centred gravity.
            if (ScreenUtil.isLandscape(context) || DeviceUtil.isLargeScreen) {
                // 横屏或者大屏布局
                setContentView(R.layout.game_sdk_dialog_ticket_remind_land)
                closeButton = findViewById(R.id.btn_cancel)
                scrollView = findViewById(R.id.ticket_scroll_view)
                // Limits the coupon scroll container using scrollMaxHeight (120); only the
                // landscape layout has this container.
                scrollView?.setScrollViewMaxHeight(true, scrollMaxHeight, true)
                // 设置卡券数据
                landCouponView = findViewById(R.id.ticket_couponView_land)
                // Coupons are bound only when the list is non-null; with a null list setData is
                // not called.
                configData?.couponUsePopup?.coupons?.let {
                    landCouponView?.setData(
                        toTicketInfoList(it), true, 0, DEFAULT_DISPLAY_MODE)
                }
                window?.setGravity(Gravity.CENTER)
            } else {
                // 竖屏布局
                setContentView(R.layout.dialog_ticket_remind_port)
                closeButton = findViewById(R.id.btn_cancel)
                portCouponView = findViewById(R.id.ticket_couponView_port)
                // 设置卡券数据
                configData?.couponUsePopup?.coupons?.let {
                    portCouponView?.setData(
                        toTicketInfoList(it), false, 0, DEFAULT_DISPLAY_MODE)
                }
                window?.setGravity(Gravity.BOTTOM)
            }
        }
        // The back key can cancel the dialog, but taps outside it cannot.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setNeedBackGround(false)
        // These IDs are looked up after either layout is inflated, so both layout files must
        // define them; a missing ID leaves its field null and the null-safe calls below skip it.
        rootLayout = findViewById(R.id.cl_layout)
        subTitleView = findViewById(R.id.vip_sub_title_tv)
        vipTitleView = findViewById(R.id.vip_title_tv)
        confirmButton = findViewById(R.id.know_it_bt)
        noticeView = findViewById(R.id.notice_game_center_tv)
        vipTitleView?.setText(configData?.couponUsePopup?.title)
        subTitleView?.setText(configData?.couponUsePopup?.subtitle)
        noticeView?.setText(configData?.couponUsePopup?.additionText)
        confirmButton?.setText(configData?.couponUsePopup?.confirmButtonText)
        // Listeners are set again on each rebuild because setContentView replaced the previous
        // views.
        confirmButton?.setOnClickListener { view -> onConfirmClick(this, view) }
        closeButton?.setOnClickListener { view -> onCloseClick(this, view) }
        // Must run after rootLayout is found, since it resizes rootLayout's layout params.
        adjustWindowLayout()

        // 券内容曝光埋点
        PlatformStatisticsManager.getDefault()
            .recordTicketRemindDialogExposureEvent(
                configData?.id,
                configData?.couponUsePopup?.coupons?.size ?: 0
            )
    }

    /**
     * 更新卡券弹框数量宽度
     */
    private fun updateDialogWidth() {
        // A null popup or coupon list returns early and keeps the default of 390 dp.
        val coupons = configData?.couponUsePopup?.coupons ?: return
        // Exactly one coupon gives 390 dp; any other count, including an empty list, gives 484 dp.
        if (coupons.size == 1) {
            // 卡券获取的数量为1，卡券弹框宽度为390，单位：dp
            dialogWidth = SINGLE_COUPON_WIDTH_DP
        } else {
            // 卡券获取的数量不为1（多个），卡券弹框宽度为484，单位：dp
            dialogWidth = MULTI_COUPON_WIDTH_DP
        }
    }

    /**
     * 将券数据转换为TicketInfoBean列表
     */
    private fun toTicketInfoList(couponBoList: List<CouponVo>?): ArrayList<TicketInfoBean> {
        // Returns a new list even for null or empty input, so callers never receive null.
        val ticketInfoList: ArrayList<TicketInfoBean> = ArrayList()
        if (couponBoList.isNullOrEmpty()) {
            return ticketInfoList
        }
        // Copies five display fields one-to-one, keeping the coupons in their original order.
        for (vo in couponBoList) {
            val bean = TicketInfoBean()
            bean.couponNum = vo.couponNum
            bean.faceAmountPattern = vo.faceAmountPattern
            bean.validTimeDesc = vo.validTimeDesc
            bean.validLeftDays = vo.validLeftDays
            bean.validCondition = vo.validCondition
            ticketInfoList.add(bean)
        }
        return ticketInfoList
    }

    /**
     * DEFAULT_DISPLAY_MODE is passed to both coupon views, and the two width constants feed
     * updateDialogWidth.
     */
    companion object {
        /**
         * 卡券弹框的tag
         */
        private const val TAG = "TRD"
        /**
         * 卡券页面的默认显示方式
         */
        private const val DEFAULT_DISPLAY_MODE = 1
        /**
         * 卡券数量为1时，卡券框的默认宽度，单位dp
         */
        private const val SINGLE_COUPON_WIDTH_DP = 390
        /**
         * 卡券数量不为1时（多个），卡券框的默认宽度，单位dp
         */
        private const val MULTI_COUPON_WIDTH_DP = 484
        /**
         * 延迟时间，单位ms
         */
        private const val DISMISS_DELAY_MS = 500L
        /**
         * 卡券数量为1
         */
        private const val SINGLE_TYPE = 1
        /**
         * 卡券数量大于1个
         */
        private const val MULTI_TYPE = 2
    }
}
