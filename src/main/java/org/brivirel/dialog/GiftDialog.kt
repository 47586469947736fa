/*
 * Shows a modal dialog for a single gift package, with its name, code, validity dates, claim
 * instructions and a horizontally scrolling list of its contents. The constructor runs setup in a
 * fixed order: it inflates the layout and binds views, then sets up the list, then fills in the
 * text. The later steps read lateinit views that only the first step assigns. isCopy switches
 * between two modes: in one, the code is copied on open and the copy button is hidden; in the
 * other, a copy button is shown. Every button path closes through dismiss, which also calls
 * GiftDialogManager.
 */
package org.brivirel.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.common.utils.DensityUtils
import com.hihonor.gameengine.utils.ClipboardUtil
import com.hihonor.gameengine.utils.QuickGameToastUtils
import com.hihonor.gameengine.utils.WindowManagerSafeEx
import com.hihonor.gameengine.utils.whatEquipment
import com.hihonor.quickgame.R
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch
import com.hihonor.uikit.phone.hwbutton.widget.HwButton
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import org.brivirel.common.utils.DisplayUtil
import org.brivirel.game.menubar.gift.GiftBriefInfo
import org.brivirel.game.menubar.gift.GiftDialogContentAdapter
import org.brivirel.game.menubar.gift.GiftDialogManager
import org.brivirel.game.menubar.gift.formatTimestampToDate
import org.brivirel.gamecenter.report.utils.HonorDeviceUtils

/**
 * isRecreate only suppresses the exposure event in show, so a rebuilt dialog is not counted twice.
 */
class GiftDialog(
    context: Context,
    val giftBriefInfo: GiftBriefInfo,
    val isCopy: Boolean = false,
    val isRecreate: Boolean = false
) : CustomAlertDialog(context) {

    companion object {
        private const val logTag = "GiftDialog"
        private const val clipboardLabel = "miniGame:GiftCode"
    }

    private lateinit var tvClaimedTitle: HwTextView
    private lateinit var tvClaimedTips: HwTextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvGiftName: HwTextView
    private lateinit var tvGiftExpiredTime: HwTextView
    private lateinit var tvGiftCode: HwTextView
    private lateinit var tvGiftClaimedGuide: HwTextView
    private lateinit var btnKnown: HwButton
    private var btnCopy: HwButton? = null
    private lateinit var giftAdapter: GiftDialogContentAdapter
    /**
     * This property is declared above the init block, so it already holds its value when the click
     * listeners are built and when show reports it.
     */
    private val reportSource: String = if (isCopy) "29" else "28"
    private lateinit var mParentPanel: MaxHeightDialogLinearLayout

    /**
     * The copy on open happens only when isCopy is true and giftCode is non-null; a null code
     * copies nothing and raises no error.
     */
    init {
        giftBriefInfo.giftCode?.let {
            if (isCopy) {
                ClipboardUtil.copyTextToClipboard(context, clipboardLabel, it)
            }
        }


        // 设置对话框属性
        setCanceledOnTouchOutside(false) // 点击外部不可关闭
        setCancelable(false) // 按返回键不可关闭

        // 初始化布局和组件
        setupLayout()
        // This must run after setupLayout, because recyclerView and the text views are lateinit
        // and reading them earlier throws.
        setupRecyclerView()
        bindGiftInfo()
    }

    private fun bindGiftInfo() {
        tvGiftName.text = context.getString(R.string.app_gift_name, giftBriefInfo.giftName)
        tvGiftCode.text = context.getString(R.string.app_gift_code, giftBriefInfo.giftCode)
        tvGiftClaimedGuide.text = context.getString(R.string.app_gift_guide, giftBriefInfo.receiveInstruction)
        tvGiftExpiredTime.text = context.getString(
            R.string.app_gift_expired,
            formatTimestampToDate(giftBriefInfo.giftStartDateGmt),
            formatTimestampToDate(giftBriefInfo.giftEndDateGmt)
        )

    }

    /**
     * The height cap waits for the first pre-draw pass, because measuredHeight is only known once
     * the decor view has been measured.
     */
    private fun initDialogHeightLimit(dialog: Dialog) {
        val window = dialog.window ?: return
        val decorView = window.decorView
        decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so the cap is checked once per dialog and not
                // on every later frame.
                decorView.viewTreeObserver.removeOnPreDrawListener(this)
                val equipment = whatEquipment(context)
                val isWindowPortrait = HonorDeviceUtils.isWindowPortrait(context)
                // 按设备类型决定对话框的最大高度
                val maxHeight: Int = when {
                    equipment == 17 -> fullScreenHeight
                    equipment == 68 -> reducedScreenHeight
                    equipment == 85 -> fullScreenHeight
                    equipment == 136 -> if (isWindowPortrait) reducedScreenHeight else fullScreenHeight
                    else -> reducedScreenHeight
                }
                // Worked example: with a screen height of 2400, a status bar of 100 and a
                // navigation bar of 140, reducedScreenHeight is (2400-100-140)*0.8 = 1728. A decor
                // view measuring 1900 is then cut to 1728, while one measuring 1500 is left alone.
                if (decorView.measuredHeight > maxHeight) {
                    val params = window.attributes
                    params.height = maxHeight
                    window.attributes = params
                    // Returning false cancels this draw, so the frame is redrawn with the new
                    // window height instead of showing one frame at the old size.
                    return false
                }
                return true
            }
        })
    }


    private fun setupLayout() {
        setContentView(R.layout.dialog_gift_claim_layout)

        // The listener is only registered here; it reads the window, which already exists after
        // setContentView.
        initDialogHeightLimit(this);

        // 初始化组件引用
        bindViews()

    }

    private fun bindViews() {
        tvClaimedTitle = findViewById(R.id.tv_claimed_title)
        tvClaimedTips = findViewById(R.id.tv_gift_claimed_tips)
        recyclerView = findViewById(R.id.rv_gift_dialog)
        tvGiftName = findViewById(R.id.tv_gift_name)
        tvGiftExpiredTime = findViewById(R.id.tv_gift_expired_time)
        tvGiftCode = findViewById(R.id.tv_gift_code)
        tvGiftClaimedGuide = findViewById(R.id.tv_gift_claimed_guide)
        btnCopy = findViewById(R.id.btn_gift_copy)
        btnKnown = findViewById(R.id.btn_gift_known)
        mParentPanel = findViewById(R.id.gift_parentPanel)
        // The panel gets the translucent background only when both checks report blur as
        // available; otherwise it uses the plain one.
        if (HnBlurSwitch.isDeviceBlurAbilityOn(context) && WindowManagerSafeEx.getBlurFeatureEnabled()) {
            mParentPanel.background = AppCompatResources.getDrawable(getAppContext(), R.drawable.checkable_dialog_bgc)
        } else {
            mParentPanel.background = AppCompatResources.getDrawable(getAppContext(), R.drawable.base_dialog_bgc)
        }
        // 设置按钮点击事件
        btnKnown.setOnClickListener {
            // 关闭对话框
            dismiss()
            PlatformStatisticsManager.getDefault().recordGiftDialogBtnClickEvent(giftBriefInfo.giftId, "2", reportSource)
        }

        // btnCopy is nullable, so a layout without this id skips the listener and the visibility
        // and height changes below without crashing.
        btnCopy?.setOnClickListener {
            // 复制礼包码到剪贴板
            val giftCode = giftBriefInfo.giftCode
            if (giftCode != null) {
                ClipboardUtil.copyTextToClipboard(context, clipboardLabel, giftCode)
                PlatformStatisticsManager.getDefault().recordGiftDialogBtnClickEvent(giftBriefInfo.giftId, "1", reportSource)
                QuickGameToastUtils.showShortToast(R.string.app_gift_toast_copy_success)
            } else {
                QuickGameToastUtils.showShortToast(R.string.app_gift_toast_copy_fail)
            }
            // 关闭对话框
            dismiss()
        }

        // With the copy button gone, the known button's end margin is cleared so it is not pushed
        // off centre by empty space.
        if (isCopy) {
            btnCopy?.visibility = View.GONE
            // 更新布局参数 去掉按钮右边距
            val params = btnKnown.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.marginEnd = 0
                btnKnown.layoutParams = params
            }
            tvClaimedTitle.text = context.getString(R.string.app_gift_claimed_title)

        } else {
            btnCopy?.visibility = View.VISIBLE
            // 更新 btnKnown 的右边距
            val params = btnKnown.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.marginEnd = DensityUtils.dp2px(12) // 设置为 dp2px(12)
                btnKnown.layoutParams = params
            }
            tvClaimedTitle.text = context.getString(R.string.app_gift_claim_success_title)
        }

        val equipment = whatEquipment(context)

        // Shorter buttons and tighter title margins apply only in landscape and only for these
        // three whatEquipment results.
        if (!HonorDeviceUtils.isWindowPortrait(context) && (equipment == 136 || equipment == 85 || equipment == 17)) {

            resizeBtnHeight(btnKnown, 36)
            btnCopy?.let { resizeBtnHeight(it, 36) }
            // 获取标题布局参数并设置上下边距
            val titleParams = tvClaimedTitle.layoutParams as ViewGroup.MarginLayoutParams
            titleParams.bottomMargin = DensityUtils.dp2px(10)
            titleParams.topMargin = DensityUtils.dp2px(12)
            tvClaimedTitle.layoutParams = titleParams

        }
    }
    /**
     * This is the real display height minus the status bar. For example, 2400 - 100 = 2300; the
     * navigation bar is not subtracted.
     */
    val fullScreenHeight: Int
        get() {
            val screenHeight = getScreenHeight(context)
            val statusBarH = DisplayUtil.getStatusBarHeight(context)
            return screenHeight - statusBarH
        }

    /**
     * This subtracts the navigation bar as well and keeps 80% of the rest. The result is truncated
     * toward zero by toInt.
     */
    val reducedScreenHeight: Int
        get () {
            val screenHeight = getScreenHeight(context)
            val statusBarH = DisplayUtil.getStatusBarHeight(context)
            val navigationH = DisplayUtil.getNavigationBarHeight(context)
            return ((screenHeight - statusBarH - navigationH) * 0.8f).toInt()

        }

    /**
     * The height is converted from dp, and only when the params support margins; any other params
     * type leaves the button unchanged.
     */
    fun resizeBtnHeight(btn: HwButton, height: Int) {
        val params = btn.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.height = DensityUtils.dp2px(height) // 直接设置高度
        }
    }

    /**
     * getRealMetrics gives the full physical height, including system bars, which is why both
     * getters subtract those bars themselves.
     */
    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val realMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(realMetrics)
        return realMetrics.heightPixels
    }

    private fun setupRecyclerView() {
        // 初始化适配器
        giftAdapter = GiftDialogContentAdapter(giftBriefInfo.giftContents)
        recyclerView.adapter = giftAdapter
        // The list uses a horizontal, non-reversed layout, and its fading edges below show that
        // more items lie off screen.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)

        // 设置横向滚动间距和渐变
        recyclerView.isHorizontalFadingEdgeEnabled = true
        recyclerView.setFadingEdgeLength(DensityUtils.dp2px(40))

        // 对子项进行间距
        recyclerView.addItemDecoration(GiftItemDecoration(16))
    }

    private fun getAppContext(): Context {
        return context.applicationContext
    }

    /**
     * super.show must come first, so the window exists before its dim settings are changed.
     */
    override fun show() {
        super.show()
        setWindowDimEffect(window, 0.5f)
        if (!isRecreate) {
            PlatformStatisticsManager.getDefault().recordGiftDialogExposureEvent(giftBriefInfo.giftId, reportSource)
        }
    }

    /**
     * Passing a null window does nothing. FLAG_DIM_BEHIND has to be set for dimAmount to have any
     * effect.
     */
    fun setWindowDimEffect(window: Window?, dimAmount: Float = 0.5f) {
        window?.apply {
            // 设置背景变暗的标志位
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // 直接使用标志位常量
            // 设置变暗强度
            attributes = attributes.apply { this.dimAmount = dimAmount }
        }
    }


    /**
     * The manager is called after the base dismiss, on every close path, both buttons included.
     */
    override fun dismiss() {
        super.dismiss()
        GiftDialogManager.onDialogDismiss()
    }

    /**
     * 自定义横向间距装饰器
     */
    class GiftItemDecoration(private val itemGapDp: Int) : RecyclerView.ItemDecoration() {
        /**
         * The gap is recomputed from dp on each call, so it follows the current display density.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val spacing = DensityUtils.dp2px(itemGapDp)

            // Only the left edge is offset, so n items get n-1 gaps between them and no padding at
            // the ends. A view with no adapter position (NO_POSITION, -1) also gets the gap.
            if (position != 0) {
                outRect.left = spacing // 非首个item左侧保留间距
            } else {
                outRect.left = 0 // 首个item左侧不保留间距
            }

            outRect.right = 0 // item右侧不保留间距

        }
    }
}
