/*
 * Abstract activity base that wraps a subclass's layoutId body inside a shared layout with a title
 * bar, pins font scale to 1, applies the locale and tracks dialogs. onCreate sets up the window,
 * then calls initData, then initLayout; initLayout inflates the layout, builds the title bar and
 * finally calls initView, so subclass data is ready before views are set up. Non-launcher dialogs
 * are kept on dialogStack with the newest first. Showing a new one hides the previous top, and
 * dismissing the top shows the next one again. Launcher dialogs sit on their own stack and hide
 * nothing. Resume and config changes go only to the showing top of each stack, and onDestroy
 * dismisses every dialog.
 */
package com.hihonor.gameengine.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.hihonor.gameengine.common.enums.BarBackgroundType
import com.hihonor.gameengine.common.utils.LocaleUtil
import com.hihonor.gameengine.common.utils.setGestureNavigationColor
import com.hihonor.gameengine.common.utils.setGestureNavigationPadding
import com.hihonor.uikit.hwimageview.widget.HwImageView
import com.hihonor.uikit.hwtextview.widget.HwTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.brivirel.honorcard.utils.updateStatusBar
import java.util.LinkedList

/**
 * 基础的AppCompatActivity 包含标题栏 以及Toolbar 以及统一的调Dialog逻辑。
 */
@NBSInstrumented
abstract class BaseAppCompatActivity : AppCompatActivity() {

    /**
     * Assigned only in initTitleBar, which runs only when layoutId != 0; title-bar methods called
     * on a zero-layout activity throw UninitializedPropertyAccessException.
     */
    private lateinit var vTitleBar: LinearLayout
    private lateinit var backIv: HwImageView        // 标题栏Icon
    /**
     * Read once, in initTitleBar; to change the title afterwards, call refreshTitleBar.
     */
    open val toolbarTitle: String? = ""
        get() = field
    private lateinit var titleTv: HwTextView        // 标题文字
    /**
     * Both flags stay false here; subclasses change the behaviour by overriding
     * isSupportHideStatusBar / isSupportHideTitle.
     */
    private var supportHideStatusBar = false        // 是否支持隐藏状态栏
    private var supportHideTitle = false            // 是否支持隐藏Title
    /**
     * The head of each list is the top of the stack: dialogs are pushed with addFirst and read
     * with peek.
     */
    private val dialogStack = LinkedList<BaseDialog>()
    private val launcherDialogStack = LinkedList<BaseDialog>()

    abstract val layoutId: Int

    /********************************************   以下为标题栏相关方法 */
    open fun isSupportHideStatusBar(): Boolean {
        return supportHideStatusBar
    }

    open fun isSupportHideTitle(): Boolean {
        return supportHideTitle
    }

    /**
     * When titles are hidden, the whole bar is gone rather than just the text; a null title shows
     * as empty.
     */
    open fun refreshTitleBar(title: String?) {
        if (isSupportHideTitle()) {
            vTitleBar.visibility = View.GONE
        } else {
            vTitleBar.visibility = View.VISIBLE
            titleTv.text = title ?: ""
        }
    }

    fun setBackBtnVisible(visible: Boolean) {
        if (visible) {
            backIv.visibility = View.VISIBLE
        } else {
            backIv.visibility = View.GONE
            // Hiding the back icon also moves the title margins to the outer start/end values
            // through onlyTitle.
            onlyTitle()
        }
    }

    open fun refreshTitleBarVisible(isVisible: Boolean) {
        vTitleBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    open fun onlyTitle() {
        val layoutParams = vTitleBar.layoutParams
        // Only margin-capable params can take the new margins; any other params leave the bar
        // unchanged.
        if (layoutParams !is ViewGroup.MarginLayoutParams) {
            return
        }
        val startEndMargin = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start)
        val endMargin = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_end)
        backIv.apply {
            visibility = View.GONE
        }
        vTitleBar.apply {
            // The params are assigned back so the view lays out again with the new margins.
            vTitleBar.layoutParams = layoutParams.apply {
                marginStart = startEndMargin
                marginEnd = endMargin
            }
        }
    }

    open fun setTitleTextColor(rgbColor: Int) {
        if (isSupportHideTitle()) {
            return
        }
        titleTv.setTextColor(rgbColor)
    }

    open fun setTitleBackgroundColor(rgbColor: Int) {
        if (isSupportHideTitle()) {
            return
        }
        vTitleBar.setBackgroundColor(rgbColor)
    }

    open fun onBackIconPressed() {
        finishActivity()
    }

    public override fun attachBaseContext(newBase: Context?) {
        val resConfig = newBase?.resources?.configuration
        if (resConfig != null) {
            // The configuration object is changed in place before the locale wrap, so the system
            // font-size setting does not scale this activity's text.
            resConfig.fontScale = 1f
        }
        super.attachBaseContext(LocaleUtil.updateBaseContextLocale(newBase))
    }

    private fun initLayout() {
        // With layoutId 0 no content or title bar is set; the subclass must call setContentView
        // itself, and initView still runs.
        if (layoutId != 0) {
            val rootView = View.inflate(this, R.layout.app_compat_activity_base_layout, null)
            val bodyLayout = View.inflate(this, layoutId, null)
            val container = rootView.findViewById<FrameLayout>(R.id.fl_container)
            if (isSupportHideStatusBar()) {
                rootView.fitsSystemWindows = true
            }
            container.addView(bodyLayout)
            setContentView(rootView)
            initTitleBar()
        }
        initView()
    }

    /**
     * 初始化标题栏 如果子类想隐藏标题栏文字 则子类需要重写 isSupportHideTitle()
     * 设置统一标题栏颜色 则子类调用 setTitleTextColor() || setTitleBackgroundColor()
     */
    private fun initTitleBar() {
        vTitleBar = findViewById(R.id.hwappbarpattern_layout_item)
        // The ViewStub can be inflated only once, so this method must run only once for each
        // content view.
        backIv = findViewById<ViewStub>(R.id.hwappbarpattern_navigation_icon_container).inflate()
            .findViewById(R.id.hwappbarpattern_navigation_icon)
        backIv.apply {
            setImageDrawable(
                ContextCompat.getDrawable(
                    this@BaseAppCompatActivity,
                    R.drawable.hwappbarpattern_back
                )
            )
            setBackIconSize(backIv)
        }.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            onBackIconPressed()
            NBSActionInstrumentation.onClickEventExit()
        }
        // 将标题栏容器的margin-start置0
        findViewById<View>(R.id.hwappbarpattern_title_container).let { viewParent ->
            resetTitleMarginStart(viewParent)
        }
        backIv.visibility = View.VISIBLE
        titleTv = findViewById(R.id.hwappbarpattern_title)
        // The size is set in raw pixels from a dimension resource, so it does not depend on sp
        // scaling.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.magic_text_size_headline7))
        titleTv.setTypeface(null, Typeface.BOLD)
        // Applies the hide-title rule and the subclass's toolbarTitle.
        refreshTitleBar(toolbarTitle)
    }

    private fun setBackIconSize(backIcon: HwImageView) {
        val layoutParams = backIcon.layoutParams
        // Size is changed only for LinearLayout params; with any other parent the icon keeps its
        // own size.
        if (layoutParams is LinearLayout.LayoutParams) {
            val iconSize = resources.getDimensionPixelSize(R.dimen.title_back_icon_size)
            layoutParams.apply {
                width = iconSize
                height = iconSize
            }
        }
    }

    /**
     * 重置标题栏的marginStart 置0
     *
     * @param viewParent 标题栏 最上层父view
     */
    private fun resetTitleMarginStart(viewParent: View?) {
        viewParent?.let {
            val layoutParams = it.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                // Mutates the existing params object in place; nothing is reassigned.
                layoutParams.marginStart = 0
            }
        }
    }

    open fun initData(savedInstanceState: Bundle?) {}

    open fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layoutId != 0) {
            // 设置窗口背景透明
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // 全透明的白色
            window?.statusBarColor = 0x00FFFFFF
            // The light-status-bar flag draws dark icons so they stay readable on the transparent
            // bar.
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        if (isSupportHideStatusBar()) {
            updateStatusBar(this)
        }
        // initData runs before initLayout, so subclasses can prepare state that initView relies
        // on.
        initData(savedInstanceState)
        initLayout()
    }

    /**
     * 根据类型设置手势导航栏颜色或留白
     */
    open fun initBarColor(type: BarBackgroundType) {
        // TAB_BAR colours the gesture bar, the two FITS types pad for it, and any other type does
        // nothing.
        if (type == BarBackgroundType.TAB_BAR) { //tab页底导航栏定制方法
            setGestureNavigationColor(
                this,
                getColor(R.color.magic_color_deco_bg_1_end),
                getColor(R.color.ges_ture_navigation_color_dark)
            )
        } else if (type == BarBackgroundType.FITS_BOTTOM_BAR || type == BarBackgroundType.FITS_TOP_BAR) {
            setGestureNavigationPadding(
                this, this.window, type
            )
        }
    }

    /**
     * 检查Activity是否有正在显示的Dialog
     */
    fun isShowingDialog(): Boolean {
        // Every entry is checked, not just the top, because lower dialogs are hidden rather than
        // dismissed and may be showing again.
        if (!dialogStack.isEmpty()) {
            dialogStack.forEach {
                if (it.isShowing) {
                    return true
                }
            }
        }
        if (!launcherDialogStack.isEmpty()) {
            launcherDialogStack.forEach {
                if (it.isShowing) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 显示dialog
     *
     * @param dialog
     */
    fun showDialog(dialog: BaseDialog) {
        // `or` evaluates both flags; once either is true, the call does nothing.
        if (isFinishing or isDestroyed) return
        if (!dialog.isLauncherDialog) {
            // 当前栈顶的Dialog
            val lastShowDialog = dialogStack.peek()
            // Showing the current top again does not push a duplicate. For example, with stack [A]
            // and A hidden, showDialog(A) shows A and the stack stays [A].
            if (lastShowDialog != null && lastShowDialog == dialog) {
                // 是同一个，如果dialog未显示则显示dialog，否则什么都不做
                if (!lastShowDialog.isShowing) {
                    lastShowDialog.show()
                }
                return
            }
            // For example, with [A] showing, showDialog(B) gives [B, A]; A is hidden, not
            // dismissed, so it can come back later.
            dialogStack.addFirst(dialog)
            lastShowDialog?.let {
                if (it.isShowing) {
                    it.hide()
                }
            }
        } else {
            // Launcher dialogs are pushed even if already present, and they never hide the dialog
            // below them.
            launcherDialogStack.addFirst(dialog)
        }
        dialog.show()
    }

    /**
     * dismiss Dialog
     *
     * @param dialog
     */
    fun dismissDialog(dialog: BaseDialog) {
        // 移除链表中所有关于这个dialog的引用
        if (dialogStack.peek() == dialog) {
            // Only bookkeeping happens here: the given dialog is not dismissed by this method.
            // With [B, A], dismissing B leaves [A] and shows A again.
            dialogStack.removeFirst()
            dialogStack.peek()?.let {
                it.show()
            }
        } else {
            // Iterates over a copy so removing items does not break the iterator; each match
            // removes one occurrence, so every copy of the dialog is dropped.
            val iterator = LinkedList(dialogStack).iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item == dialog) {
                    dialogStack.remove(dialog)
                }
            }
            // The launcher stack is searched only when the dialog was not the top of dialogStack.
            if (!launcherDialogStack.isEmpty()) {
                launcherDialogStack.remove(dialog)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The locale-adjusted configuration is what both super and the top dialogs receive.
        val config = LocaleUtil.updateConfig(newConfig)
        super.onConfigurationChanged(config)
        // 当前栈顶的Dialog
        dialogStack.peek()?.let {
            if (it.isShowing) {
                it.onConfigurationChanged(config)
            }
        }
        launcherDialogStack.peek()?.let {
            if (it.isShowing) {
                it.onConfigurationChanged(config)
            }
        }
    }

    override fun onDestroy() {
        // Both stacks are copied and cleared before dismissing, so the loops are not disturbed if
        // a dismiss changes the stacks.
        val dialogList = LinkedList(dialogStack)
        val launchDialogList = LinkedList(launcherDialogStack)
        dialogStack.clear()
        dialogList.forEach {
            it.dismiss()
        }
        launcherDialogStack.clear()
        launchDialogList.forEach {
            it.dismiss()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // 当前栈顶的Dialog
        dialogStack.peek()?.let {
            // Only a showing top dialog is told about resume; hidden ones lower in the stack are
            // skipped.
            if (it.isShowing) {
                it.onResume()
            }
        }
        launcherDialogStack.peek()?.let {
            if (it.isShowing) {
                it.onResume()
            }
        }
    }

    fun finishActivity() {
        // Guards against calling finish again, since the back icon and subclasses can both trigger
        // it.
        if (!isFinishing) {
            finish()
        }
    }
}
