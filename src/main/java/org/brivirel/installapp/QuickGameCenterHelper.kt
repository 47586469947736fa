/*
 * Drives the handoff from a running game to the game center app: it checks whether that app is
 * installed, shows an install popup or install dialog, and opens the app by a configured deeplink,
 * a tracking deeplink or its launcher intent. Deeplinks are assembled by buildJumpUri and
 * createTrackingUri, which add a pipe-joined tracking string, the game package and a channel flag
 * to a base URI. Install progress arrives as integer statuses through listener callbacks, which
 * toggle dialog buttons, show toasts and report to jumpGCListener. initParams should run first
 * because its values feed statistics and the launch choice, and clearDownloadListener tears down
 * the shared popup and dialog references.
 */
package org.brivirel.installapp

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.hihonor.gameengine.AppStatisticsManager
import com.hihonor.gameengine.common.foldable.FoldableScreenManager
import com.hihonor.gameengine.common.utils.ImageUtil
import com.hihonor.gameengine.common.utils.isTahitiAndOpenState
import com.hihonor.gameengine.dispatcher.DispatcherUtils
import com.hihonor.gameengine.upgrade.UpdateDialogManage
import com.hihonor.gameengine.utils.QuickGameToastUtils
import com.hihonor.pkiauth.pki.response.appconfig.ConfigDialogBean
import com.hihonor.quickgame.R
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.hihonor.uikit.phone.hwbutton.widget.HwButton
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

import org.brivirel.dialog.CustomAlertDialog
import org.brivirel.game.GameRuntime
import org.brivirel.log.HLog

/**
 * State lives in per-instance fields, so the popup, dialog, popId and tracking values are shared
 * by every call on the same instance.
 */
class QuickGameCenterHelper {
    /**
     * Set by initParams; statistics calls use appPkgName.toString(), which yields the text "null"
     * until initParams has run.
     */
    private var appPkgName: String? = null
    /**
     * When this equals QUICK_GAME_CENTER_PKG, jumpQuickGameCenter skips the version check and
     * opens the launcher intent.
     */
    private var callingPackage: String? = null
    /**
     * Sent as the ssd field of every tracking string built here; callers may overwrite it before a
     * jump.
     */
    var exitSsdType: String = "2" // 默认2
    /**
     * Holds INSTALLED or NOT_INSTALLED, and is refreshed only as a side effect of
     * quickGameCenterInstall.
     */
    var isInstallType: String = NOT_INSTALLED

    // 安装游戏中心动弹窗
    private var installPopupWindow: PopupWindow? = null

    // 安装游戏中心tips提示框
    private var installDialog: CustomAlertDialog? = null
    /**
     * Kept so closeInstallDialog can report the timeout click after startShowInstallPop has
     * returned; empty when the item or its id is null.
     */
    private var popId: String = ""
    /**
     * Created lazily by getInstallManager, so read it through that method rather than directly.
     */
    private var installManager: InstallManager? = null

    /**
     * Creates the manager on first use and returns the same instance afterwards, so download
     * listeners registered on it persist until clearDownloadListener.
     */
    private fun getInstallManager(): InstallManager? {
        if (installManager == null) {
            installManager = InstallManager()
        }
        return installManager
    }

    /**
     * Tears down in order: drops the manager's download listeners, dismisses the popup with
     * isTimeOut false so no timeout statistic is sent, dismisses the dialog if visible, then
     * clears both references so the next show builds fresh views.
     */
    fun clearDownloadListener() {
        getInstallManager()?.clearDownloadListener()
        closeInstallDialog(false)
        if (installDialog?.isShowing == true) {
            installDialog?.dismiss()
        }
        installPopupWindow = null
        installDialog = null
    }

    /**
     * Joins the fixed tag, version, page, ssd and position with TRACKING_SEPARATOR; for example
     * page "exitengine", ssd "2" and position 1 give gm00403|v=3|pg=exitengine|ssd=2|pos=1. A null
     * page, ssd or position is appended as the text "null".
     */
    private fun createNegativeTrackingParameter(
            page: String?,
            ssd: String?,
            position: Int? = 1
    ): String {
        val trackingParameterBuilder = StringBuilder()
        trackingParameterBuilder.append("gm00403")
        trackingParameterBuilder.append(TRACKING_SEPARATOR)
        trackingParameterBuilder.append("v=3")
        trackingParameterBuilder.append(TRACKING_SEPARATOR)
        trackingParameterBuilder.append("pg=")
        trackingParameterBuilder.append(page)
        trackingParameterBuilder.append(TRACKING_SEPARATOR)
        trackingParameterBuilder.append("ssd=")
        trackingParameterBuilder.append(ssd)
        trackingParameterBuilder.append(TRACKING_SEPARATOR)
        trackingParameterBuilder.append("pos=")
        trackingParameterBuilder.append(position)
        HLog.debug(TAG, "createNegativeTrackingParameter: $trackingParameterBuilder")
        return trackingParameterBuilder.toString()
    }

    /**
     * Parses the base URI and appends trackingParameter, then quickgamepackage only when a
     * non-empty package is given, then the channel flag as "true" or "false"; Uri.Builder
     * percent-encodes each value, so the pipes in the tracking string are escaped.
     */
    private fun createTrackingUri(
            uri: String? = QUICK_GAME_CENTER_APP_HOME,
            page: String?,
            ssd: String?,
            position: Int? = 1,
            appPkgName: String? = null
    ): String {
        val builder = Uri.parse(uri).buildUpon()

        builder.appendQueryParameter(
                "trackingParameter",
                createNegativeTrackingParameter(page, ssd, position)
        )
        if (!appPkgName.isNullOrEmpty()) {
            builder.appendQueryParameter("quickgamepackage", appPkgName)
        }
        // The flag uses channel config index 1, while jumpQuickGameCenter gates the jump itself on
        // index 2.
        builder.appendQueryParameter(
                AppConfigHelper.STRING_FLASH_AD_ENABLE,
                AppConfigHelper.instance.checkChannelConfigInfo(1).toString()
        )
        val result = builder.build()
        HLog.debug(TAG, "uri: $result")
        return result.toString()
    }

    // 目前来源只有这两个  exitengine  install_dialog: 表示安装游戏中心弹窗
    private fun buildJumpUri(jumpUri: String?, source: String, position: Int? = 1): String {
        var jumpUrl = jumpUri
        // scheme或host为空时使用游戏中心首页
        if (jumpUri != null) {
            val uri = Uri.parse(jumpUri)

            if (uri.scheme.isNullOrEmpty() || uri.host.isNullOrEmpty()) {
                jumpUrl = QUICK_GAME_CENTER_APP_HOME
            }
        }
        // No package name is passed, so these dialog links carry no quickgamepackage parameter.
        return createTrackingUri(jumpUrl, source, exitSsdType, position)
    }

    /**
     * Should be called before the popup or dialog is shown so statistics carry the real package
     * and a launch from the game center is recognised.
     */
    fun initParams(pkgName: String, extraCallingPackage: String?) {
        appPkgName = pkgName
        callingPackage = extraCallingPackage
    }

    // 安装游戏中心，按安装状态回调
    private fun installQuickGameCenter(
            context: Context,
            source: String,
            deeplink: String? = null,
            jumpGCListener: ((Boolean) -> Unit)? = null,
            statusListener: ((Int) -> Unit)? = null
    ) {
        // Installs the game center package through the manager and maps each status code to a
        // toast, a listener call or a statistic; statusListener receives DOWNLOAD_START,
        // DOWNLOAD_WAITING, INSTALL_SUCCESS or INSTALL_FAIL, and jumpGCListener receives true on
        // success or false on cancel.
        getInstallManager()?.startInstallApp(
            context,
            QUICK_GAME_CENTER_APP_END_PATH,
            QUICK_GAME_CENTER_PKG,
            statusCallBack = object : InstallConstants.OnInstallStatusCallBack {
                override fun callBack(
                    code: Int,
                    status: Int?,
                    msg: String?,
                    pkgName: String?
                ) {
                    HLog.debug(
                        TAG,
                        "OnInstallStatusCallBack   code:$code, status:$status, msg:$msg, pkgName:$pkgName"
                    )
                    // Codes not matched by a branch, including every failure, fall to the else
                    // branch.
                    when (code) {
                        InstallConstants.StatusCode.DOWNLOAD_START -> {
                            QuickGameToastUtils.showShortToast(
                                context,
                                R.string.exit_to_mini_game_downloading
                            )
                            statusListener?.invoke(InstallConstants.StatusCode.DOWNLOAD_START)
                        }

                        InstallConstants.StatusCode.INSTALL_START -> {
                            QuickGameToastUtils.showShortToast(
                                context,
                                R.string.exit_to_mini_game_installing
                            )
                        }

                        InstallConstants.StatusCode.INSTALL_SUCCESS -> {
                            QuickGameToastUtils.showShortToast(
                                context,
                                R.string.exit_to_mini_game_install_success
                            )
                            // On success the listener is told first, then the game center opens
                            // with the deeplink when one was supplied, and the install dialog is
                            // closed last.
                            jumpGCListener?.invoke(true)
                            if (deeplink != null) {
                                jumpQuickGameCenter(context, deeplink)
                            }
                            statusListener?.invoke(InstallConstants.StatusCode.INSTALL_SUCCESS)
                            AppStatisticsManager.getDefault().installMiniAppSuccess(
                                "0",
                                source,
                                status.toString()
                            )
                            installDialog?.dismiss()
                        }

                        InstallConstants.StatusCode.INSTALL_CANCEL -> {
                            jumpGCListener?.invoke(false)
                        }

                        InstallConstants.StatusCode.DOWNLOAD_WAITING -> {
                            statusListener?.invoke(InstallConstants.StatusCode.DOWNLOAD_WAITING)
                        }

                        else -> {
                            AppStatisticsManager.getDefault().installMiniAppFailed(
                                source,
                                status.toString(),
                                code.toString(),
                                msg.toString()
                            )
                            // A recalled install is only logged, with no toast and no INSTALL_FAIL
                            // callback. Codes 400 and 401 skip the failure toast and are logged as
                            // cancellations but still report INSTALL_FAIL.
                            if (status != InstallConstants.JumpFromType.FROM_RECALLED) {
                                if (code != 400 && code != 401) {
                                    QuickGameToastUtils.showShortToast(
                                        context,
                                        R.string.upgrade_loadingview_install_apk_fail
                                    )
                                } else {
                                    HLog.err(TAG, "call back $pkgName fail by CANCELED")
                                }
                                statusListener?.invoke(InstallConstants.StatusCode.INSTALL_FAIL)
                            } else {
                                HLog.err(TAG, "call back $pkgName fail by recall")
                            }
                        }
                    }
                }
            }
        )
    }

    // 配置游戏中心唤起方式入口
    fun jumpQuickGameCenter(
            context: Context,
            deeplink: String? = ""
    ) {
        // Picks a launch route in priority order: a configured exit deeplink for an Activity
        // context, then nothing if channel config 2 is off, then the launcher intent when launched
        // from the game center, otherwise a deeplink if the installed version is at least
        // MIN_GAME_CENTER_VERSION_CODE, else the launcher intent.
        val exitGameDeeplink = AppConfigHelper.instance.getExitGameAndReturnDeeplink()
        if (!exitGameDeeplink.isNullOrEmpty()) {
            // A non-Activity context skips the configured deeplink and falls through to the
            // remaining routes.
            val activity = context as? Activity
            if (activity != null) {
                DispatcherUtils.unifyStartDeeplink(
                        activity,
                        exitGameDeeplink,
                        1, true, null
                )
                return
            }
        }
        // 判断渠道配置开关
        if (!AppConfigHelper.instance.checkChannelConfigInfo(2)) {
            HLog.info(TAG, "jumpQuickGameCenter  checkChannelConfigInfo false")
            return
        }
        try {
            if (callingPackage == QUICK_GAME_CENTER_PKG) {
                launchGameCenterByIntent(context)
                return
            }

            // getPackageInfo throws when the package is absent, which lands in the catch below and
            // ends without a launch; a null result counts as version 0 and so takes the launcher
            // intent.
            val versionCode =
                    context.packageManager.getPackageInfo(QUICK_GAME_CENTER_PKG, 0)?.versionCode
                            ?: 0
            HLog.info(TAG, "jumpQuickGameCenter  versionCode:$versionCode")
            // 版本满足要求，使用deeplink唤起
            if (versionCode >= MIN_GAME_CENTER_VERSION_CODE) {
                // For example version 160004001 or higher comes here with the caller's deeplink,
                // which is empty when the default is used; 160004000 takes the launcher intent
                // instead.
                getInstallManager()?.startJumpAppByDeeplink(context, deeplink)
            } else {
                // 版本过低
                launchGameCenterByIntent(context)
            }
        } catch (e: Throwable) {
            HLog.err(TAG, "jumpQuickGameCenter getPackageInfo fail", e)
        }
    }

    /**
     * Wraps the game center's launcher intent in an immutable PendingIntent with request code 1
     * and sends it at once; if the package has no launcher activity only an error is logged.
     */
    private fun launchGameCenterByIntent(context: Context) {
        val launchIntent =
                context.packageManager.getLaunchIntentForPackage(QUICK_GAME_CENTER_PKG)
        if (launchIntent != null) {
            PendingIntent.getActivity(
                context,
                1,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ).send()
            HLog.info(TAG, "jumpQuickGameCenter  open by pendingIntent")
        } else {
            HLog.err(TAG, "jumpQuickGameCenter getLaunchIntentForPackage fail")
        }
    }

    /**
     * Shows the install popup at the top of the given view's window unless the Activity is
     * finishing or destroyed or a popup is already showing. Both buttons dismiss the popup and
     * send a click statistic; the get button also starts recallAppAndUpdate and maps statuses -1,
     * 0, 1 and 2 to toasts, ignoring other values.
     */
    fun startShowInstallPop(context: Context, view: View, item: ConfigDialogBean?) {
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        if (isShowInstallPop()) {
            HLog.info(TAG, "mInstallPopupWindow  isShowing")
            return
        }
        // Stored before showing so closeInstallDialog can report against this popup later.
        popId = item?.id ?: ""
        val popLayout = View.inflate(context, R.layout.layout_play_game_install_pop, null)
        val popupWidth = getPopupWidth(context)
        installPopupWindow = createPopupWindow(popLayout, popupWidth)

        val getButton = popLayout.findViewById<HwButton>(R.id.btn_get)
        val closeButton = popLayout.findViewById<HwImageView>(R.id.btn_close)

        // The vertical offset depends on foldable open state and orientation; see
        // getPopupMarginTop.
        val popMarginTop = getPopupMarginTop(context)
        installPopupWindow?.showAtLocation(view, Gravity.TOP, 0, popMarginTop)
        closeButton.setOnClickListener {
            installPopupWindow?.dismiss()
            AppStatisticsManager.getDefault().installPopClick(
                popId,
                appPkgName.toString(),
                "17",
                "2"
            )
        }

        // 点击获取
        getButton.setOnClickListener {
            installPopupWindow?.dismiss()
            // This listener only shows toasts and does not touch the install dialog or
            // jumpGCListener.
            UpdateDialogManage.instance.recallAppAndUpdate(
                false,
                object : UpdateDialogManage.OnDownloadStatusListener {
                    override fun onDownloadStatus(status: Int) {
                        when (status) {
                            -1 -> {
                                QuickGameToastUtils.showShortToast(
                                    context,
                                    R.string.upgrade_loadingview_install_apk_fail
                                )
                            }

                            0 -> {
                                QuickGameToastUtils.showShortToast(
                                    context,
                                    R.string.exit_to_mini_game_downloading,
                                )
                            }

                            1 -> {
                                QuickGameToastUtils.showShortToast(
                                    context,
                                    R.string.exit_to_mini_game_installing
                                )
                            }

                            2 -> {
                                QuickGameToastUtils.showShortToast(
                                    context,
                                    R.string.exit_to_mini_game_install_success
                                )
                            }
                        }
                    }
                }
            )
            AppStatisticsManager.getDefault().installPopClick(
                popId,
                appPkgName.toString(),
                "17",
                "1"
            )
        }

        // Reads item?.id directly rather than popId, which gives the same value.
        AppStatisticsManager.getDefault().installPopShow(item?.id ?: "", appPkgName.toString(), "17")
        HLog.info(TAG, "mInstallPopupWindow  start show")
    }

    /**
     * Created with focusable true, then switched to non-focusable and not closed by outside
     * touches, so it is closed through its buttons, closeInstallDialog or clearDownloadListener
     * rather than by outside taps. Height wraps the content; width comes from getPopupWidth.
     */
    private fun createPopupWindow(popLayout: View?, popupWidth: Int): PopupWindow {
        val popupWindow = PopupWindow(popLayout, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(null)
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = false
        return popupWindow
    }

    // 获取安装弹窗marginTop
    private fun getPopupMarginTop(context: Context): Int {
        // Uses the xxlarge vertical margin on an open foldable and in portrait, and the large_2
        // margin only in landscape on other screens.
        val resources = context.resources
        // 判断是否为Tahiti 并且是展开态
        if (isTahitiAndOpenState()) {
            return resources.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge)
        } else {
            val orientation = resources.configuration.orientation
            return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                resources.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2)
            } else {
                // 竖屏
                resources.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge)
            }
        }
    }

    // 获取popwindow宽度
    private fun getPopupWidth(context: Context): Int {
        // Sizes the popup to the column grid: with 4 columns in total it spans all 4, otherwise it
        // spans 6; the float width is truncated by toInt, so 343.6 becomes 343.
        val columnSystem = HwColumnSystem(context)
        val totalColumnCount = columnSystem.totalColumnCount
        val popupWidth = if (totalColumnCount == 4) {
            columnSystem.getColumnWidth(4)
        } else {
            columnSystem.getColumnWidth(6)
        }
        return popupWidth.toInt()
    }

    /**
     * Builds the home tracking URI tagged exitengine with the running game's package and hands it
     * to jumpQuickGameCenter without checking install state first, unlike
     * goBackToQuickGameCenterHome. Any throwable raised while building the URI or jumping is
     * logged and swallowed.
     */
    fun exitToQuickGameCenter(context: Context) {
        try {
            val actualPackageName = GameRuntime.getInstance().packageName
            val actualUri = createTrackingUri(
                    QUICK_GAME_CENTER_APP_HOME,
                    EXIT_ENGINE_SOURCE,
                    exitSsdType,
                    appPkgName = actualPackageName
            )
            jumpQuickGameCenter(context, actualUri)
        } catch (e: Throwable) {
            HLog.err(TAG, "exitToQuickGameCenter Error parsing URI", e)
        }
    }

    // 从游戏那回主页
    fun goBackToQuickGameCenterHome(
            context: Context,
            jumpGCListener: ((Boolean) -> Unit)? = null
    ): Boolean {
        // 从游戏那回主页，先判断是否为口袋模式
        if (FoldableScreenManager.getInstance().isPocketDisplayMode) {
            // Returns true in pocket display mode and when the game center is not installed,
            // launching nothing; it returns false only when channel config 2 is off, after telling
            // jumpGCListener false. The installed path returns true even if building the URI
            // throws.
            HLog.info(TAG, "goBackToQuickGameCenterHome false by from mini app")
            return true
        }

        // 判断游戏中心安装状态
        val isInstall = quickGameCenterInstall(context)
        // quickGameCenterInstall also refreshes isInstallType as a side effect.
        return if (isInstall) {
            // 判断渠道配置开关
            if (!AppConfigHelper.instance.checkChannelConfigInfo(2)) {
                jumpGCListener?.invoke(false)
                return false
            }
            try {
                val actualPackageName = GameRuntime.getInstance().packageName
                val actualUri = createTrackingUri(
                        QUICK_GAME_CENTER_APP_HOME,
                        EXIT_ENGINE_SOURCE, exitSsdType, appPkgName = actualPackageName
                )
                // jumpGCListener is not called on this path.
                jumpQuickGameCenter(context, actualUri)
                HLog.info(TAG, "goBackToQuickGameCenterHome false by install mini app")
            } catch (e: Throwable) {
                HLog.err(TAG, "goBackToQuickGameCenterHome Error parsing URI", e)
            }
            true
        } else {
            HLog.info(TAG, "goBackToQuickGameCenterHome false  by no show dialog")
            // 没有安装不用自动唤起
            true
        }
    }

    /**
     * Checks whether the game center package is installed and records the result in isInstallType
     * as "1" or "0" before returning it.
     */
    fun quickGameCenterInstall(context: Context): Boolean {
        val isInstall = InstallManager.isInstall(context, QUICK_GAME_CENTER_PKG)
        isInstallType = if (isInstall) INSTALLED else NOT_INSTALLED
        return isInstall
    }

    /**
     * Shows a modal install dialog from config: with no popup image URL the plain layout is used,
     * otherwise the ad layout whose image also starts the install. Tapping get disables the
     * button, blocks cancel and opens the configured button deeplink with an install listener that
     * refreshes buttons and reports true on status 2 or false on -1. Give up and cancel dismiss
     * and report; the dialog is shown only for an Activity context, yet the show statistic is sent
     * regardless.
     */
    fun showInstallAppDialog(
            context: Context,
            config: ConfigDialogBean,
            jumpGCListener: ((Boolean) -> Unit)? = null
    ) {
        // Each call replaces installDialog with a new instance, so later dismiss and visibility
        // calls act on this one.
        installDialog = CustomAlertDialog(context)
        if (config.installMiniGameCenterPopup?.imageUrl.isNullOrEmpty()) {
            installDialog?.setContentView(R.layout.dialog_install_app_layout)
        } else {
            installDialog?.setContentView(R.layout.dialog_install_app_ad_layout)
            setAdDialogContent(config, context, jumpGCListener)
        }
        val btnGiveUp = installDialog?.findViewById<HwButton>(R.id.btn_give_up)
        val btnGet = installDialog?.findViewById<HwButton>(R.id.btn_get)
        btnGet?.let { getBtn ->
            getBtn.setOnClickListener {
                // Locked before the jump so repeated taps cannot start a second download;
                // updateButtonStatus re-enables it on status -1 or 5.
                getBtn.isEnabled = false
                getBtn.text = context.getString(R.string.exit_to_mini_game_getting)
                // Back presses and outside taps can no longer dismiss the dialog while the install
                // is under way.
                installDialog?.setCancelable(false)
                val jumpUri = buildJumpUri(
                        config.installMiniGameCenterPopup?.buttonDeeplink ?: "",
                        INSTALL_DIALOG_SOURCE,
                        2
                )
                // With a non-Activity context no deeplink is started, but the click statistic
                // below is still sent.
                if (context is Activity) {
                    DispatcherUtils.unifyStartDeeplink(context, jumpUri, 1,
                            false, object : UpdateDialogManage.OnDownloadStatusListener {
                        override fun onDownloadStatus(status: Int) {
                            // Buttons are refreshed before the toast for every status, including
                            // values this when ignores.
                            updateButtonStatus(status, getBtn, btnGiveUp, context)
                            when (status) {
                                -1 -> {
                                    QuickGameToastUtils.showShortToast(
                                        context,
                                        R.string.upgrade_loadingview_install_apk_fail
                                    )
                                    jumpGCListener?.invoke(false)
                                }

                                0 -> {
                                    QuickGameToastUtils.showShortToast(
                                        context,
                                        R.string.exit_to_mini_game_downloading,
                                    )
                                }

                                1 -> {
                                    QuickGameToastUtils.showShortToast(
                                        context,
                                        R.string.exit_to_mini_game_installing
                                    )
                                }

                                2 -> {
                                    QuickGameToastUtils.showShortToast(
                                        context,
                                        R.string.exit_to_mini_game_install_success
                                    )
                                    jumpGCListener?.invoke(true)
                                    installDialog?.dismiss()
                                }
                            }
                        }
                    })
                }
                // The "18" and "1" values are passed through unchanged; give up and cancel send
                // "2" and the ad image sends "4".
                AppStatisticsManager.getDefault().exitInstallDialogClick(
                    config.id ?: "",
                    appPkgName.toString(),
                    "18",
                    "1"
                )
            }
        }

        // 点击放弃
        btnGiveUp?.setOnClickListener {
            installDialog?.dismiss()
            HLog.info(TAG, "cancel dialog by cancel btn")
            jumpGCListener?.invoke(false)
            AppStatisticsManager.getDefault().exitInstallDialogClick(
                config.id ?: "",
                appPkgName.toString(),
                "18",
                "2"
            )
        }
        // Fires on back presses or outside taps while the dialog is still cancelable; unlike give
        // up it does not call jumpGCListener.
        installDialog?.setOnCancelListener { dialog ->
            dialog.dismiss()
            AppStatisticsManager.getDefault().exitInstallDialogClick(
                config.id ?: "",
                appPkgName.toString(),
                "18",
                "2"
            )
            HLog.info(TAG, "cancel by out space")
        }
        if (context is Activity) {
            installDialog?.showDialogByActivity(context)
        }
        AppStatisticsManager.getDefault().exitInstallDialogShow(
            appPkgName.toString(),
            "18",
            config.id ?: ""
        )
    }

    /**
     * Must run after installDialog has the ad content view set, since every view is looked up on
     * it. Fills title, subtitle and a rounded network image from config, using empty text for
     * missing values, and makes the image a second entry point that repeats the get button's flow
     * with imageDeeplink instead of buttonDeeplink.
     */
    private fun setAdDialogContent(
            config: ConfigDialogBean,
            context: Context,
            jumpGCListener: ((Boolean) -> Unit)?
    ) {
        val title = installDialog?.findViewById<HwTextView>(androidx.media.R.id.title)
        val content = installDialog?.findViewById<HwTextView>(R.id.subtitle)
        val image = installDialog?.findViewById<HwImageView>(R.id.install_app_dialog_image)
        val getBtn = installDialog?.findViewById<HwButton>(R.id.btn_get)
        val giveUpBtn = installDialog?.findViewById<HwButton>(R.id.btn_give_up)
        title?.text = config.installMiniGameCenterPopup?.title ?: ""
        content?.text = config.installMiniGameCenterPopup?.subtitle ?: ""
        ImageUtil.loadRoundImageForNet(
                context,
            config.installMiniGameCenterPopup?.imageUrl ?: "",
            0,
            image,
            0,
            0
        )
        // 点击卡片获取
        image?.setOnClickListener {
            // Mirrors the get button: the button is locked and cancel is blocked before the jump
            // starts.
            getBtn?.isEnabled = false
            getBtn?.text = context.getString(R.string.exit_to_mini_game_getting)
            installDialog?.setCancelable(false)
            val imageUri = buildJumpUri(
                    config.installMiniGameCenterPopup?.imageDeeplink ?: "",
                    INSTALL_DIALOG_SOURCE,
                    2
            )
            if (context is Activity) {
                DispatcherUtils.unifyStartDeeplink(context, imageUri, 1,
                        false, object : UpdateDialogManage.OnDownloadStatusListener {
                    override fun onDownloadStatus(status: Int) {
                        updateButtonStatus(status, getBtn, giveUpBtn, context)
                        when (status) {
                            -1 -> {
                                QuickGameToastUtils.showShortToast(
                                    context,
                                    R.string.upgrade_loadingview_install_apk_fail
                                )
                                jumpGCListener?.invoke(false)
                            }

                            0 -> {
                                QuickGameToastUtils.showShortToast(
                                    context,
                                    R.string.exit_to_mini_game_downloading,
                                )
                            }

                            1 -> {
                                QuickGameToastUtils.showShortToast(
                                    context,
                                    R.string.exit_to_mini_game_installing
                                )
                            }

                            2 -> {
                                QuickGameToastUtils.showShortToast(
                                    context,
                                    R.string.exit_to_mini_game_install_success
                                )
                                jumpGCListener?.invoke(true)
                                installDialog?.dismiss()
                            }
                        }
                    }
                })
            }
            // Reported with "4" so image taps are counted apart from get-button taps.
            AppStatisticsManager.getDefault().exitInstallDialogClick(
                config.id ?: "",
                appPkgName.toString(),
                "18",
                "4"
            )
        }
    }

    // 根据下载状态刷新按钮文字和可点击状态
    private fun updateButtonStatus(
            status: Int,
            getBtn: HwButton?,
            giveUpBtn: HwButton?,
            context: Context
    ) {
        // Status -1 or 5 restores the get label and re-enables the button for a retry; status 0
        // shows the getting label and swaps give up for the exit label. Statuses 1 and 2 and any
        // other value leave both buttons unchanged.
        when (status) {
            -1, 5 -> {
                getBtn?.isEnabled = true
                getBtn?.text = context.getString(R.string.exit_to_mini_game_get)
                giveUpBtn?.text = context.getString(R.string.exit_to_mini_game_give_up)
            }

            0 -> {
                getBtn?.text = context.getString(R.string.exit_to_mini_game_getting)
                giveUpBtn?.text = context.getString(R.string.anti_addiction_exit)
            }
        }
    }

    /**
     * A null popup reads as false, so this is false before the first show and after
     * clearDownloadListener.
     */
    fun isShowInstallPop(): Boolean {
        return installPopupWindow?.isShowing == true
    }

    /**
     * Does nothing unless the popup is showing. The timeout statistic with popId is sent only when
     * isTimeOut is true, so false or null dismisses silently; the popup reference is kept.
     */
    fun closeInstallDialog(isTimeOut: Boolean? = true) {
        if (installPopupWindow?.isShowing == true) {
            HLog.debug(TAG, "closeInstallDialog isTimeOut:$isTimeOut")
            installPopupWindow?.dismiss()
            if (isTimeOut == true) {
                AppStatisticsManager.getDefault().installPopClick(
                    popId,
                    appPkgName.toString(),
                    "17",
                    "3"
                )
            }
        }
    }

    /**
     * Null-safe visibility check; false before showInstallAppDialog has run or after
     * clearDownloadListener.
     */
    fun isShowInstallDialog(): Boolean {
        return installDialog?.isShowing == true
    }

    companion object {
        private const val TAG = "QuickGameCenterHelper"
        private const val TRACKING_SEPARATOR = "|"
        /**
         * Installed game center versions at or above this value take the deeplink route in
         * jumpQuickGameCenter.
         */
        private const val MIN_GAME_CENTER_VERSION_CODE = 160004001
        private const val NOT_INSTALLED = "0"
        private const val INSTALLED = "1"
        /**
         * Package checked for installation, version and launch intent throughout the class.
         */
        const val QUICK_GAME_CENTER_PKG = "com.dorbebex.quickgamecenter"
        /**
         * Base URI for the exit and go-home tracking links and the fallback when a configured
         * deeplink lacks scheme or host.
         */
        const val QUICK_GAME_CENTER_APP_HOME =
                "quickgamecenter://contents?type=1001&pageid=1001&homeid=1001"
        private const val POP_CLOSE_BY_OTHER = 3
        private const val POP_CLOSE_BY_BUTTON = 2
        const val POP_CLOSE_BY_TIME = 5
        /**
         * Page value for the exit and go-home tracking links.
         */
        private const val EXIT_ENGINE_SOURCE = "exitengine"
        /**
         * Page value for links built from the install dialog button and its ad image.
         */
        private const val INSTALL_DIALOG_SOURCE = "install_dialog"
        /**
         * Passed to startInstallApp alongside the package name in installQuickGameCenter.
         */
        const val QUICK_GAME_CENTER_APP_END_PATH = "QuickGameCenter"
    }
}
