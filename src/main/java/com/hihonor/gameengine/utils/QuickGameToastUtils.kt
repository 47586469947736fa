/*
 * Shows toasts from any thread, choosing between an inflated custom layout and a plain system
 * toast based on the Magic version. Each public show method resolves its text, with string
 * resources read through GlobalContext, and picks a short or long duration. It then forwards any
 * QuickGameToastConfig fields to dispatchToast, catching and dropping any Exception. dispatchToast
 * checks the Magic version and the current thread, then hands off to showCustomToast or
 * showSystemToast. The custom path inflates the layout and caps the text width with applyMaxWidth,
 * which reads a lazily built UIColumnHelper; updateUiColumnHelper refreshes that helper's column
 * data for the same version range.
 */
package com.hihonor.gameengine.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.hihonor.gameengine.R
import com.hihonor.gameengine.base.UIColumnHelper
import com.hihonor.gameengine.common.provider.GlobalContext
import com.hihonor.gameengine.common.utils.getMagicVersion
import org.brivirel.common.utils.DisplayUtil
import org.brivirel.log.HLog

/**
 * @description 快游戏toast统一管理工具类
 *
 */
object QuickGameToastUtils {
    private val tag = QuickGameToastUtils::class.java.simpleName
    /**
     * Used only to move toasts onto the main thread when a caller is on another thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * These are the layout and view IDs read by createToastView; showCustomToast falls back to a
     * plain Toast.makeText only when toastLayoutId is -1.
     */
    private var toastLayoutId: Int = R.layout.custom_toast
    private var toastTextId: Int = R.id.toast_text
    private var toastIconId: Int = R.id.toast_icon
    /**
     * This many dp are subtracted from the column span computed in applyMaxWidth before it becomes
     * the text's max width.
     */
    private const val reservedWidthDp: Int = 58
    /**
     * The helper is built on first access through getUiColumnHelper, so it and its debug log are
     * created once. That happens only when a custom toast view is laid out or updateUiColumnHelper
     * runs.
     */
    private val uiColumnHelperLazy = lazy {
        HLog.debug(tag, "UIColumnHelper initializing...")
        UIColumnHelper(GlobalContext.getContext())
    }

    /**
     * Inflates the custom layout with no parent, sets the message and caps its width. The icon is
     * replaced only when imageRes is not the -1 sentinel; otherwise the ImageView keeps whatever
     * the layout gives it.
     */
    @SuppressLint("ServiceCast")
    private fun createToastView(msg: String, imageRes: Int = -1): View {
        val inflater = GlobalContext.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(toastLayoutId, null)
        view.findViewById<TextView>(toastTextId).apply {
            text = msg
            applyMaxWidth(this)
        }
        view.findViewById<ImageView>(toastIconId).apply {
            if (imageRes != -1) {
                setImageResource(imageRes)
            }
        }
        return view
    }

    private fun getUiColumnHelper(): UIColumnHelper {
        return uiColumnHelperLazy.value
    }

    /**
     * Caps the text width to a span of layout columns. The screen width in dp, minus a 48 dp
     * margin and the gutters, is split into 4, 8 or 12 columns; 4 or 6 of them plus their gutters
     * are then taken, and reservedWidthDp is removed. Example with a 360 dp screen, column type 0
     * and a 12 dp gutter: column width (360 - 48 - 36) / 4 = 69, span 69 * 4 + 12 * 3 = 312, max
     * width 312 - 58 = 254 dp, then converted to pixels.
     */
    private fun applyMaxWidth(view: TextView) {
        val context = GlobalContext.getContext()
        val isPortrait = DisplayUtil.isPortraitMode(context)
        val columnType = getUiColumnHelper().getColumnType()
        // Type 0 divides the width into 4 columns in either orientation; every other type uses 8
        // in portrait and 12 otherwise.
        val columnCount = if (columnType == 0) {
            4
        } else if (isPortrait) {
            8
        } else {
            12
        }
        val screenWidth = DisplayUtil.getScreenWidthByDP()
        val margin = 48
        val gap = getUiColumnHelper().getGutterWidth()
        // Integer division drops the remainder, so the column width rounds down.
        val columnWidth: Int = (screenWidth - margin - gap * (columnCount - 1)) / columnCount
        val nColumn: Int
        // Types 1 and 2 span 6 columns; types 0 and 3, and any other value, span 4.
        val totalWidth: Int = when (columnType) {
            0, 3 -> {
                nColumn = 4
                columnWidth * nColumn + gap * (nColumn - 1)
            }

            1, 2 -> {
                nColumn = 6
                columnWidth * nColumn + gap * (nColumn - 1)
            }

            else -> {
                nColumn = 4
                columnWidth * nColumn + gap * (nColumn - 1)
            }
        }
        val maxWidth = totalWidth - reservedWidthDp
        view.maxWidth = DisplayUtil.dip2Pixel(context, maxWidth)
    }


    /**
     * Exceptions raised while dispatching are caught and dropped here and in every overload below,
     * so callers get no failure signal from the show methods.
     */
    @JvmStatic
    fun showLongToast(context: Context, msg: String) {
        try {
            dispatchToast(msg = msg, Toast.LENGTH_LONG, context = context)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showShortToast(context: Context, msg: String) {
        try {
            dispatchToast(msg = msg, Toast.LENGTH_SHORT, context = context)
        } catch (e: Exception) {
        }
    }

    /**
     * Recomputes the helper's column data only below Magic version 7, the range that uses the
     * custom layout. The first call also builds the lazy helper.
     */
    @JvmStatic
    fun updateUiColumnHelper() {
        if (getMagicVersion() < 7) {
            HLog.debug(tag, "getMagicVersion lower than 7, updateUiColumnHelper invoke")
            getUiColumnHelper().initOrUpdateColumn()
        }
    }

    /**
     * Without a context argument, dispatchToast uses its default, GlobalContext's context.
     */
    @JvmStatic
    fun showShortToast(msg: String) {
        try {
            dispatchToast(msg, Toast.LENGTH_SHORT)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showLongToast(msg: String) {
        try {
            dispatchToast(msg, Toast.LENGTH_LONG)
        } catch (e: Exception) {
        }
    }

    /**
     * The text comes from GlobalContext's resources, not from the passed context; the passed
     * context is only forwarded to dispatchToast.
     */
    @JvmStatic
    fun showShortToast(context: Context, @StringRes stringId: Int) {
        try {
            val newContext = GlobalContext.getContext()
            val msg = newContext.getString(stringId)
            dispatchToast(msg = msg, Toast.LENGTH_SHORT, context = context)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showLongToast(context: Context, @StringRes stringId: Int) {
        try {
            val newContext = GlobalContext.getContext()
            val msg = newContext.getString(stringId)
            dispatchToast(msg = msg, Toast.LENGTH_LONG, context = context)

        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showShortToast(@StringRes stringId: Int) {
        try {
            val context = GlobalContext.getContext()
            val msg = context.getString(stringId)
            dispatchToast(msg, Toast.LENGTH_SHORT)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showLongToast(@StringRes stringId: Int) {
        try {
            val context = GlobalContext.getContext()
            val msg = context.getString(stringId)
            dispatchToast(msg, Toast.LENGTH_LONG)

        } catch (e: Exception) {
        }
    }

    /**
     * The config fields map one to one onto dispatchToast's optional arguments. A position is
     * applied only when gravity and both offsets are non-null.
     */
    @JvmStatic
    fun showShortToast(msg: String, quickGameToastConfig: QuickGameToastConfig) {
        try {
            dispatchToast(
                msg,
                Toast.LENGTH_SHORT,
                quickGameToastConfig.imageResourceId,
                quickGameToastConfig.callbackList,
                quickGameToastConfig.gravity,
                quickGameToastConfig.xOffset,
                quickGameToastConfig.yOffset
            )
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showLongToast(msg: String, quickGameToastConfig: QuickGameToastConfig) {
        try {
            dispatchToast(
                msg,
                Toast.LENGTH_LONG,
                quickGameToastConfig.imageResourceId,
                quickGameToastConfig.callbackList,
                quickGameToastConfig.gravity,
                quickGameToastConfig.xOffset,
                quickGameToastConfig.yOffset
            )
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showShortToast(
        context: Context,
        msg: String,
        quickGameToastConfig: QuickGameToastConfig
    ) {
        try {
            dispatchToast(
                msg,
                Toast.LENGTH_SHORT,
                quickGameToastConfig.imageResourceId,
                quickGameToastConfig.callbackList,
                quickGameToastConfig.gravity,
                quickGameToastConfig.xOffset,
                quickGameToastConfig.yOffset,
                context = context
            )
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showLongToast(
        context: Context,
        msg: String,
        quickGameToastConfig: QuickGameToastConfig
    ) {
        try {
            dispatchToast(
                msg,
                Toast.LENGTH_LONG,
                quickGameToastConfig.imageResourceId,
                quickGameToastConfig.callbackList,
                quickGameToastConfig.gravity,
                quickGameToastConfig.xOffset,
                quickGameToastConfig.yOffset,
                context = context
            )
        } catch (e: Exception) {
        }
    }

    /**
     * This combines both steps: the string resource is resolved through GlobalContext, then the
     * config fields are forwarded as in the plain-message variants.
     */
    @JvmStatic
    fun showShortToast(@StringRes stringId: Int, quickGameToastConfig: QuickGameToastConfig) {
        try {
            val context = GlobalContext.getContext()
            val msg = context.getString(stringId)
            dispatchToast(
                msg,
                Toast.LENGTH_SHORT,
                quickGameToastConfig.imageResourceId,
                quickGameToastConfig.callbackList,
                quickGameToastConfig.gravity,
                quickGameToastConfig.xOffset,
                quickGameToastConfig.yOffset
            )
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showLongToast(@StringRes stringId: Int, quickGameToastConfig: QuickGameToastConfig) {
        try {
            val context = GlobalContext.getContext()
            val msg = context.getString(stringId)
            dispatchToast(
                msg,
                Toast.LENGTH_LONG,
                quickGameToastConfig.imageResourceId,
                quickGameToastConfig.callbackList,
                quickGameToastConfig.gravity,
                quickGameToastConfig.xOffset,
                quickGameToastConfig.yOffset
            )
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showShortToast(
        context: Context,
        @StringRes stringId: Int,
        quickGameToastConfig: QuickGameToastConfig
    ) {
        try {
            val newContext = GlobalContext.getContext()
            val msg = newContext.getString(stringId)
            dispatchToast(
                msg,
                Toast.LENGTH_SHORT,
                quickGameToastConfig.imageResourceId,
                quickGameToastConfig.callbackList,
                quickGameToastConfig.gravity,
                quickGameToastConfig.xOffset,
                quickGameToastConfig.yOffset,
                context = context
            )
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showLongToast(
        context: Context,
        @StringRes stringId: Int,
        quickGameToastConfig: QuickGameToastConfig
    ) {
        try {
            val newContext = GlobalContext.getContext()
            val msg = newContext.getString(stringId)
            dispatchToast(
                msg,
                Toast.LENGTH_LONG,
                quickGameToastConfig.imageResourceId,
                quickGameToastConfig.callbackList,
                quickGameToastConfig.gravity,
                quickGameToastConfig.xOffset,
                quickGameToastConfig.yOffset,
                context = context
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Below Magic version 7 the custom toast always runs on the main thread, either inline or
     * posted to mainHandler. The system toast is handled the same way.
     */
    @JvmStatic
    private fun dispatchToast(
        msg: String, duration: Int, @DrawableRes imageRes: Int = -1,
        callbackList: ArrayList<Toast.Callback> = ArrayList(),
        gravity: Int? = null,
        xOffset: Int? = null,
        yOffset: Int? = null,
        context: Context = GlobalContext.getContext()
    ) {
        // Older Magic versions get the custom layout toast; newer ones use the system toast
        if (getMagicVersion() < 7) {
            // Thread identity decides the route: on the main thread the toast is shown inline.
            // From any other thread it is posted, so this returns before the toast is built, and
            // the show happens outside the caller's try block.
            if (Looper.getMainLooper().thread == Thread.currentThread()) {
                showCustomToast(msg, duration, imageRes, callbackList, gravity, xOffset, yOffset)
            } else {
                mainHandler.post {
                    showCustomToast(msg, duration, imageRes, callbackList, gravity, xOffset, yOffset)
                }
            }
        } else {
            if (Looper.getMainLooper().thread == Thread.currentThread()) {
                showSystemToast(msg, duration, callbackList, gravity, xOffset, yOffset)
            } else {
                mainHandler.post {
                    showSystemToast(msg, duration, callbackList, gravity, xOffset, yOffset)
                }
            }
        }
    }

    /**
     * Builds a standard text toast. Gravity is set only when all three position values are
     * present. Callbacks are registered only on API 30 (R) and above, where Toast.addCallback
     * exists; an empty list adds nothing.
     */
    @JvmStatic
    private fun showSystemToast(
        msg: String,
        duration: Int,
        callbackList: ArrayList<Toast.Callback> = ArrayList(),
        gravity: Int? = null,
        xOffset: Int? = null,
        yOffset: Int? = null,
        context: Context = GlobalContext.getContext()
    ) {
        val toast = Toast.makeText(context, msg, duration)
        if (gravity != null && xOffset != null && yOffset != null) {
            toast?.setGravity(gravity, xOffset, yOffset)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (callbackList.isNotEmpty()) {
                for (callback in callbackList) {
                    toast?.addCallback(callback)
                }
            }
        }
        toast.show()
    }


    /**
     * Uses a plain text toast when toastLayoutId is -1, otherwise a bare Toast carrying the
     * inflated custom view and the given duration. Callbacks are attached only on the custom
     * branch and only from API 30. Gravity applies to both branches when all three values are
     * non-null.
     */
    private fun showCustomToast(
        msg: String, duration: Int, imageRes: Int = -1,
        callbackList: ArrayList<Toast.Callback> = ArrayList(),
        gravity: Int? = null,
        xOffset: Int? = null,
        yOffset: Int? = null,
        context: Context = GlobalContext.getContext()
    ) {
        val toast: Toast = if (toastLayoutId == -1) {
            Toast.makeText(context, msg, duration)
        } else {
            val toast = Toast(context)
            // createToastView inflates views and reads the column helper, which is why
            // dispatchToast routes this call onto the main thread.
            toast.view = createToastView(msg, imageRes)
            toast.duration = duration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (callbackList.isNotEmpty()) {
                    for (callback in callbackList) {
                        toast?.addCallback(callback)
                    }
                }
            }
            toast
        }
        if (gravity != null && xOffset != null && yOffset != null) {
            toast?.setGravity(gravity, xOffset, yOffset)
        }
        toast?.show()
    }
}
