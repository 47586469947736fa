/*
 * Provides an abstract FragmentActivity base that puts each subclass layout inside a shared frame
 * with a toolbar, and keeps the frame's start and end margins clear of the navigation bar, status
 * bar and cutout as the screen rotates. onCreate sets the window background and cutout mode and
 * registers screen callbacks with HonorFrameworkUtil. It then optionally updates the status bar,
 * calls initData and builds the content layout, which runs setUpToolbar and then initView, so
 * subclass hooks run in that order. Rotation handling reads a secure setting and cached bar
 * heights, picks a ContainerMarginBean, stores it in containerMargin and writes it to the
 * container's LinearLayout params. Curved-screen handling instead pads the container once, after
 * its first layout pass.
 */
package com.hihonor.gameengine.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.hihonor.gameengine.common.utils.DensityUtils
import com.hihonor.gameengine.common.utils.HonorFrameworkUtil
import com.hihonor.gameengine.common.utils.LocaleUtil
import com.hihonor.gameengine.common.utils.isFoldingScreenFull
import com.hihonor.gameengine.common.utils.isNotch
import org.brivirel.honorcard.utils.getStatusBarHeight
import org.brivirel.honorcard.utils.hasNavBar
import org.brivirel.honorcard.utils.navigationBarHeight
import org.brivirel.honorcard.utils.updateStatusBar

abstract class BaseFragmentActivity : FragmentActivity() {

    /**
     * Set in setUpToolbar and installed as the action bar; it stays null until the content layout
     * is built.
     */
    private var toolbar: Toolbar? = null

    /**
     * The fl_container frame that holds the subclass layout, assigned in setUpContentLayout;
     * applyLinearParams casts its layout params to LinearLayout.LayoutParams, so its parent in the
     * base layout must be a LinearLayout.
     */
    private var container: FrameLayout? = null

    /**
     * Lazy caches in pixels: 0 means not yet read, so a real height of 0 is queried again on every
     * call.
     */
    private var statusBarHeightLandscape = 0

    private var statusBarHeight = 0

    private var navBarHeight = 0

    private val logTag = "BaseFragmentActivity"

    /**
     * A screenType equal to this value gets curved-screen padding even in portrait.
     */
    private val curvedScreenType = 3

    /**
     * Last margins chosen by a rotation refresh; each refresh replaces it before applying it.
     */
    private var containerMargin = ContainerMarginBean()

    /**
     * Secure setting read on rotation; a value of 1 counts as the notch area being shown, and a
     * missing value reads as 0.
     */
    private val notchStatusKey = "display_notch_status"

    /**
     * Default returned by isSupportHideStatusBar; subclasses change the behaviour by overriding
     * that method.
     */
    private var supportHideStatusBar = false

    /**
     * A color resource id, not a color value, because onCreate passes it to
     * setBackgroundDrawableResource.
     */
    open val backgroundColor: Int
        get() = R.color.magic_color_bg_cardview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(backgroundColor)
        val attributes = window.attributes
        // Any Throwable from these two calls is only logged, and onCreate goes on with the rest of
        // the setup.
        try {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            HonorFrameworkUtil.setDisplaySideMode(window.attributes, 1)
        } catch (e: Throwable) {
            Log.e(logTag, "onCreate e is ${e.message}")
        }
        // Assigning the params back is what makes the window apply the changed cutout mode.
        window.attributes = attributes
        // The first callback may add curved-screen padding, and the second refreshes margins for
        // the reported rotation only on notch devices.
        HonorFrameworkUtil.initScreen(this, object : HonorFrameworkUtil.ScreenInitCallback {
            override fun onScreenInit(screenType: Int, screenRotation: Int) {
                Log.i(logTag, "screenType is $screenType, screenRotation is $screenRotation")
                if (shouldApplyCurvedPadding(screenType, screenRotation)) {
                    setForCurvedScreen(getContainerIds(), screenRotation)
                }
            }
        }, object : HonorFrameworkUtil.ScreenRotationCallback {
            override fun onScreenRotationInit(screenRotation: Int) {
                if (isNotch()) {
                    refreshUIOnRotation(screenRotation)
                }
            }
        })
        if (isSupportHideStatusBar()) {
            updateStatusBar(this)
        }
        // initData runs before the layout is inflated, so subclass data is ready before initView.
        initData()
        setUpContentLayout()
    }

    /**
     * 判断是否需要应用曲面屏适配
     */
    private fun shouldApplyCurvedPadding(screenType: Int, screenRotation: Int): Boolean {
        // True for the curved screen type in any rotation, or for any screen at 90 or 270 degrees;
        // for example, type 0 at ROTATION_90 returns true.
        return screenType == curvedScreenType || screenRotation == Surface.ROTATION_90 || screenRotation == Surface.ROTATION_270
    }

    /**
     * 获取容器控件ID数组
     */
    private fun getContainerIds(): IntArray {
        return intArrayOf(R.id.fl_container)
    }

    private fun getNavBarHeight(): Int {
        if (navBarHeight == 0) {
            navBarHeight = navigationBarHeight(this)
        }
        return navBarHeight
    }

    private fun getStatusBarHeight(): Int {
        if (statusBarHeight == 0) {
            statusBarHeight = org.brivirel.honorcard.utils.getStatusBarHeight(this)
        }
        return statusBarHeight
    }

    private fun getCachedStatusBarHeight(): Int {
        if (statusBarHeightLandscape == 0) {
            statusBarHeightLandscape = org.brivirel.honorcard.utils.getStatusBarHeight(this)
        }
        return statusBarHeightLandscape
    }

    abstract fun getLayoutId(): Int

    private fun setUpContentLayout() {
        // Both layouts are inflated without a parent, and the child is attached to the frame by
        // hand.
        val parent: View = View.inflate(this, R.layout.fragment_activity_base_layout, null)
        val child: View = View.inflate(this, getLayoutId(), null)
        container = parent.findViewById<View>(R.id.fl_container) as FrameLayout?
        container?.addView(child)
        // The content view must be set before setUpToolbar, because that method finds the toolbar
        // through findViewById.
        setContentView(parent)
        setUpToolbar()
        initView()
    }

    private fun setUpToolbar() {
        toolbar = findViewById(R.id.toolbar_base)
        setActionBar(toolbar)
        if (isSupportHideStatusBar()) {
            // In status-bar mode the toolbar gets a top margin equal to the status bar height.
            // This reads the library function directly rather than the cached field.
            val layoutParams = toolbar?.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, getStatusBarHeight(this), 0, 0)
            toolbar?.layoutParams = layoutParams
        }
        // setActionBar above provides the action bar; the Up arrow arrives as android.R.id.home in
        // onOptionsItemSelected.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar!!.title = getToolbarTitle()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finishActivity()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    open fun finishActivity() {
        // Skips finish when the activity is already finishing, so repeated Up taps finish it only
        // once.
        if (!isFinishing) {
            finish()
        }
    }

    /**
     * 获取ToolBar的标题
     *
     */
    open fun getToolbarTitle(): String {
        return ""
    }

    fun setToolbarColor(color: Int) {
        toolbar?.setBackgroundColor(color)
    }

    open fun initData() {}

    open fun initView() {}

    open fun isSupportHideStatusBar(): Boolean {
        return supportHideStatusBar
    }

    /**
     * 显示刘海区域时，仅按导航栏高度设置容器的左右margin
     */
    private fun updateMarginSingle(navHeight: Int) {
        // The nav bar height goes on the end side in LTR and on the start side in RTL; for
        // example, navHeight 120 in LTR gives (0, 120).
        containerMargin = if (LocaleUtil.isRTL()) {
            if (hasNavBar(this)) {
                ContainerMarginBean(navHeight, 0)
            } else {
                ContainerMarginBean(0, 0)
            }
        } else {
            if (hasNavBar(this)) {
                ContainerMarginBean(0, navHeight)
            } else {
                ContainerMarginBean(0, 0)
            }
        }
    }

    /**
     * 导航栏高度与偏移量叠加在同一边
     */
    private fun updateMarginWithOffset(navHeight: Int, offset: Int) {
        // For example, offset 80 and navHeight 120 in LTR give (0, 200); without a nav bar it is
        // (0, 80).
        containerMargin = if (LocaleUtil.isRTL()) {
            if (hasNavBar(this)) {
                ContainerMarginBean(offset + navHeight, 0)
            } else {
                ContainerMarginBean(offset, 0)
            }
        } else {
            if (hasNavBar(this)) {
                ContainerMarginBean(0, offset + navHeight)
            } else {
                ContainerMarginBean(0, offset)
            }
        }
    }

    /**
     * 导航栏高度与状态栏高度分别设置在两边
     */
    private fun updateMarginWithStatusBar(navHeight: Int, statusHeight: Int) {
        // The status bar and nav bar heights go on opposite sides: LTR with status 80 and nav 120
        // gives (80, 120), and RTL gives (120, 80).
        containerMargin = if (LocaleUtil.isRTL()) {
            if (hasNavBar(this)) {
                ContainerMarginBean(navHeight, statusHeight)
            } else {
                ContainerMarginBean(0, statusHeight)
            }
        } else {
            if (hasNavBar(this)) {
                ContainerMarginBean(statusHeight, navHeight)
            } else {
                ContainerMarginBean(statusHeight, 0)
            }
        }
    }


    /**
     * 屏幕旋转后根据刘海显示状态刷新容器margin
     */
    private fun refreshUIOnRotation(rotation: Int) {
        val contentResolver = contentResolver
        val isDisplayNotch = Settings.Secure.getInt(contentResolver, notchStatusKey, 0) == 1
        val navHeight = getNavBarHeight()
        Log.i(logTag, "refreshUI4RotationChange rotation is $rotation, isDisplayNotch is " +
            "$isDisplayNotch, navigationBarHeight is $navHeight")
        // Portrait clears both margins, and the two landscape rotations are handled separately;
        // any other value leaves the margins unchanged.
        when (rotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> resetContainerMargin()
            Surface.ROTATION_90 -> setContainerFor90Rotation(isDisplayNotch, navHeight)
            Surface.ROTATION_270 -> setContainerFor270Rotation(isDisplayNotch, navHeight)
            else -> return
        }
    }

    /**
     * 竖屏margin需要重置成[0,0]
     */
    private fun resetContainerMargin() {
        Log.i(logTag, "setContainer4Rotation")
        containerMargin = ContainerMarginBean(0, 0)
        applyLinearParams(containerMargin)
    }

    /**
     * 当带刘海屏且旋转角度为270时，容器需要加上安全区域
     */
    private fun setContainerFor270Rotation(isDisplayNotch: Boolean, navHeight: Int) {
        // The 270 branch uses the statusBarHeight cache, while the 90 branch uses the separate
        // statusBarHeightLandscape cache.
        val statusBarHeight = getStatusBarHeight()
        val isFoldingScreenFull = isFoldingScreenFull()
        Log.i(logTag, "setContainer4Rotation270 statusBarHeight is $statusBarHeight, " +
            "isFoldingScreenFull is $isFoldingScreenFull")
        // On a fully unfolded screen, a shown notch needs no margin; otherwise the status bar
        // height goes on the end side in LTR and the start side in RTL. The 90 branch mirrors
        // this.
        if (isFoldingScreenFull) {
            containerMargin = if (isDisplayNotch) {
                ContainerMarginBean(0, 0)
            } else {
                if (LocaleUtil.isRTL()) {
                    ContainerMarginBean(statusBarHeight, 0)
                } else {
                    ContainerMarginBean(0, statusBarHeight)
                }
            }
        } else {
            // Otherwise the margin comes from the nav bar alone, or from the nav bar plus the
            // status bar height on the same side.
            if (isDisplayNotch) {
                updateMarginSingle(navHeight)
            } else {
                updateMarginWithOffset(navHeight, statusBarHeight)
            }
        }
        applyLinearParams(containerMargin)
    }

    /**
     * 当带刘海屏且旋转角度为90时，容器需要加上安全区域
     */
    private fun setContainerFor90Rotation(isDisplayNotch: Boolean, navHeight: Int) {
        val statusBarHeight = getCachedStatusBarHeight()
        val isFoldingScreenFull = isFoldingScreenFull()
        Log.i(logTag, "setContainer4Rotation90 statusBarHeight is $statusBarHeight, " +
            "isFoldingScreenFull is $isFoldingScreenFull")
        if (isFoldingScreenFull) {
            containerMargin = if (isDisplayNotch) {
                ContainerMarginBean(0, 0)
            } else {
                if (LocaleUtil.isRTL()) {
                    ContainerMarginBean(0, statusBarHeight)
                } else {
                    ContainerMarginBean(statusBarHeight, 0)
                }
            }
        } else {
            // Unlike 270, the hidden-notch case splits the status bar and nav bar heights across
            // the two sides.
            if (isDisplayNotch) {
                updateMarginSingle(navHeight)
            } else {
                updateMarginWithStatusBar(navHeight, statusBarHeight)
            }
        }
        applyLinearParams(containerMargin)
    }

    /**
     * 为容器设置左右padding；旋转角度为90或270时padding为0
     */
    private fun setForCurvedScreen(containerIds: IntArray, rotation: Int) {
        // Landscape clears the side padding, and every other rotation uses 8dp converted to
        // pixels.
        val padding = if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            0
        } else {
            DensityUtils.dp2px(8f)
        }
        containerIds.forEach { id ->
            val view = findViewById<View>(id)
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // In portrait, only a view as wide as the decor view is padded; in landscape
                    // the zero padding is always set. The listener then removes itself, so this
                    // runs once per view.
                    if ((view.width == window.decorView.width) || rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                        view.setPadding(padding, view.paddingTop, padding, view.paddingBottom)
                    }
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * 设置容器布局参数
     * @param bean 边距信息
     */
    private fun applyLinearParams(bean: ContainerMarginBean) {
        Log.i(logTag, "setLinearParams rangInfo is $bean")
        // Only start and end are changed, so top and bottom margins from the layout are kept.
        val linearParams = container?.layoutParams as LinearLayout.LayoutParams
        linearParams.marginStart = bean.start
        linearParams.marginEnd = bean.end
        container?.layoutParams = linearParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The configuration is passed through LocaleUtil first, so the app's locale handling also
        // applies on configuration changes.
        super.onConfigurationChanged(LocaleUtil.updateConfig(newConfig))
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleUtil.updateBaseContextLocale(newBase))
    }
}
