/*
 * Keeps one shared instance that turns a config response into game popup state, then shows or arms
 * popups at launch, during play and on exit. setAppConfigLocalInfo stores the risk global config
 * in memory and MMKV. It then resolves the launch, in-game and exit popup configs on an IO thread
 * and posts back to the UI thread. There tryShowLaunchDialog counts arrivals and, once the count
 * reaches exactly two, shows the launch popup and loads the in-game bubble lists. init must run
 * first, since it supplies the activity, package name, MMKV handle and channel info that every
 * later step reads.
 */
package org.brivirel.installapp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.foldable.FoldableScreenManager
import com.hihonor.gameengine.common.utils.GsonUtils
import com.hihonor.gameengine.config.DialogConfigHelper
import com.hihonor.gameengine.config.items.ChannelConfigItem
import com.hihonor.gameengine.welfare.DialogProxy
import com.hihonor.pkiauth.pki.response.ConfigResponse
import com.hihonor.pkiauth.pki.response.InstantlyAddDesktopPopupBean
import com.hihonor.pkiauth.pki.response.appconfig.ActivityBean
import com.hihonor.pkiauth.pki.response.appconfig.AddDesktopPopupBean
import com.hihonor.pkiauth.pki.response.appconfig.ChannelConfigBean
import com.hihonor.pkiauth.pki.response.appconfig.ChannelInfoBean
import com.hihonor.pkiauth.pki.response.appconfig.ConfigDialogBean
import com.hihonor.pkiauth.pki.response.appconfig.FloatingPendantPopupConfig
import com.hihonor.pkiauth.pki.response.appconfig.PopupBubbleConfig
import com.hihonor.pkiauth.pki.response.appconfig.SystemGlobalConfigVO
import com.hihonor.pkiauth.pki.response.appconfig.TimerAddDesktopBubbleBean
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.brivirel.account.game.GameAccountManager
import org.brivirel.account.game.manager.ExitGameDialogManager
import org.brivirel.common.utils.MMKVUtils
import org.brivirel.game.GameConfigDialogWindowManager
import org.brivirel.game.GameConfigRequestManager
import org.brivirel.game.GameLauncherActivity
import org.brivirel.log.HLog
import org.brivirel.statistics.StatisticsHelper

/**
 * 游戏配置助手类，用于处理应用配置、弹窗管理和气泡数据。
 * 负责从配置中加载和显示各种类型的弹窗，管理气泡的生命周期，
 * 以及提供游戏内的配置数据访问。
 */
class AppConfigHelper {

    /**
     * Set only by init. Until then removeOldFiles returns early and initDialogConfig substitutes
     * an empty string.
     */
    private var packageName: String? = null
    /**
     * The activity that every dialog is shown on. Each display call goes through let, so while
     * this is null the dialogs are skipped rather than failing.
     */
    private var activity: Activity? = null
    /**
     * In-memory cache of the risk global config. setRiskGlobalConfig fills it, or getRiskConfig
     * fills it lazily from MMKV on first read.
     */
    private var riskConfig: SystemGlobalConfigVO? = null
    /**
     * Obtained in init. Before init it is null, so the MMKV put and get calls become no-ops
     * through the safe call.
     */
    private var mmkv: MMKV? = null
    /**
     * Channel feature switches read from DialogConfigHelper after its init. While null,
     * checkChannelConfigInfo treats types 1 to 3 as enabled.
     */
    private var channelConfigItem: ChannelConfigItem? = null

    /**
     * The bubble picked by canShowShortcutPop(POPUP_TYPE_BUBBLES) from bubbleList at bubblesIndex.
     * Its timer and countdown feed getTriggerDelaySec and getDurationSec, and its last-show time
     * is stamped by updateLastShowAddDeskBubblesMills.
     */
    var mCurrentBubbles: PopupBubbleConfig? = null
    /**
     * Recorded by resetBubbleData and only logged in this class.
     */
    private var startupMillis: Long = 0
    /**
     * Advanced by setNextBubblesIndex with no upper bound. Once it passes the last element,
     * getOrNull yields null and no further bubble is selected.
     */
    private var bubblesIndex = 0

    /**
     * Same role as mCurrentBubbles, but drawn from recallBubbleList at recallBubblesIndex.
     */
    var mCurrentRecallBubbles: PopupBubbleConfig? = null
    private var recallBubblesIndex = 0

    /**
     * Resolved on the IO thread in handlePopupData through DialogConfigHelper.getDialogData, then
     * read on the UI thread.
     */
    private var gameLaunchDialog: ConfigDialogBean? = null
    private var gamePlayingDialog: ConfigDialogBean? = null
    /**
     * Picked lazily from gameExitDialogList on the first showExitGameDialog call. It is kept, so
     * later exit requests reuse the same dialog until clear() nulls it.
     */
    private var gameExitDialog: ConfigDialogBean? = null
    private var gameExitDialogList: List<ConfigDialogBean>? = null
    /**
     * Filled by setPlayingDialog only for FLOATING_PENDANT_POPUP, with the popup's id copied into
     * popId.
     */
    var floatingPendantPopupConfig: FloatingPendantPopupConfig? = null
    var mExitGameDialogManager: ExitGameDialogManager? = null
    /**
     * Counts exit dialog shows since gameExitDialog was chosen. The local dialog config is updated
     * only when it equals 1, so repeated back presses record one show.
     */
    private var exitClickCount = 0
    /**
     * Set from the general template exit dialog's callbacks. While true, every exit request calls
     * the listener at once without showing anything.
     */
    private var isExitNotShowInPeriod = false

    /**
     * Becomes true at the end of init. Before that, getChanelInfoBean re-parses the channel on
     * every call.
     */
    private var channelInfoReady = false
    /**
     * Copy-on-write lists let the forEach in addShortcutPopShowCount iterate a snapshot, so a
     * clear or addAll from setPlayingDialog on another thread cannot throw during iteration.
     */
    private val bubbleList = CopyOnWriteArrayList<PopupBubbleConfig>()
    private val recallBubbleList = CopyOnWriteArrayList<PopupBubbleConfig>()

    /**
     * Number of tryShowLaunchDialog calls since the last reset().
     */
    private val arrivedCount = AtomicInteger(0)

    /**
     * Zero until the launch dialogs have been triggered. The compare-and-set flips it to 1 so they
     * fire at most once per reset.
     */
    private val actionShowDialog = AtomicInteger(0)

    /**
     * Mutated in place by updateChannelInfo. A field is overwritten only when its key is present,
     * so values from an earlier parse survive a later one that lacks them.
     */
    private var channelInfo = ChannelInfoBean()

    /**
     * 删除指定路径的文件。
     *
     * @param filePath 要删除的文件路径
     * @return 文件删除成功返回 true，否则返回 false
     */
    private fun deleteFile(filePath: String?): Boolean {
        // A null or empty path returns false without touching the file system.
        if (!filePath.isNullOrEmpty()) {
            try {
                val file = File(filePath)
                // Returns false for a missing file or a failed delete. Any exception from File is
                // swallowed below and also yields false.
                return file.exists() && file.delete()
            } catch (e: Exception) {
            }
        }
        return false
    }

    /**
     * 移除旧的配置文件。
     * 删除当前包名和游戏列表对应的MMKV文件及其crc文件。
     */
    private fun removeOldFiles() {
        try {
            // Before init there is no package name, so nothing is deleted.
            val packageName = this.packageName ?: return
            // Builds the directory under the app data dir where MMKV keeps its files, with a
            // trailing slash so names can be appended directly.
            val dir = "${activity?.getDataDir()}/files/mmkv/"

            // The .crc companion is removed only after the main file was actually deleted, so a
            // lone .crc file is left untouched.
            if (deleteFile("${dir}config_$packageName")) {
                deleteFile("${dir}config_$packageName.crc")
                HLog.info(LOG_TAG, "removeOldFile ok")
            }

            // Same pairing for the shared game list store, independent of the package-specific one
            // above.
            if (deleteFile("${dir}config_game_list")) {
                deleteFile("${dir}config_game_list.crc")
                HLog.info(LOG_TAG, "removeOldFile ok")
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * 获取气泡持续时间（秒）。
     * 将游戏持续计时器的分钟值转换为秒。
     */
    private val bubbleDurationSec: Int
        get() = mCurrentBubbles?.gameDurationTimer?.let { it * 60 } ?: 0

    /**
     * 获取气泡显示倒计时（秒）。
     */
    private val bubbleShowCountdown: Int
        get() = mCurrentBubbles?.showCountdown ?: 0

    /**
     * 更新渠道信息。
     * 从来源信息的渠道参数和来源包名中提取渠道包名、gm、pg等信息。
     */
    private fun updateChannelInfo() {
        // Insertion-ordered map filled first from the channel string, then from the source
        // package. A later write wins for the same key.
        val channelMap = LinkedHashMap<String, String>()
        val sourceInfo = StatisticsHelper.getSourceInfo()
        if (sourceInfo != null) {
            val channel = sourceInfo.getChannel()
            // Adds gm_id plus any key=value pairs, for example pg and pos.
            parseChannelParams(channel, channelMap)

            var channelPackage = sourceInfo.getFromAppPackage()
            // Written after parsing, so a channel_package_key carried in the channel string is
            // replaced by the source app package when one exists.
            channelPackage?.let {
                channelMap["channel_package_key"] = it
            }
        }

        // Each field is copied only if its key was found, leaving earlier values in channelInfo
        // otherwise.
        channelMap["channel_package_key"]?.let {
            channelInfo.mediaPackageName = it
        }
        // For example, channel G1|pg=home|pos=3 yields gm=G1, pg=home and pos=3, and leaves ssd
        // unchanged.
        if (channelMap.containsKey("gm_id")) {
            channelInfo.gm = channelMap["gm_id"]
        }

        if (channelMap.containsKey("pg")) {
            channelInfo.pg = channelMap["pg"]
        }
        if (channelMap.containsKey("ssd")) {
            channelInfo.ssd = channelMap["ssd"]
        }
        if (channelMap.containsKey("pos")) {
            channelInfo.pos = channelMap["pos"]
        }

        HLog.debug(LOG_TAG, "getChannelInfo: " + GsonUtils.gsonString(channelInfo))
    }

    /**
     * 获取即时添加的秒数。
     */
    private val instantlyAddSec: Int
        get() {

            HLog.debug(LOG_TAG, "getInstantlyAddSec mGamePlayingDialog = $gamePlayingDialog")
            // The countdown comes from the in-game popup only when it is the instantly-add type.
            // Any other type, or a missing countdown, gives 0.
            if (gamePlayingDialog != null && "INSTANTLY_ADD_DESKTOP_POPUP" == gamePlayingDialog?.type) {
                HLog.debug(LOG_TAG,"getInstantlyAddSec showCountdown = ${gamePlayingDialog?.instantlyAddDesktopPopup?.showCountdown} ")

                val countdown = gamePlayingDialog?.instantlyAddDesktopPopup?.showCountdown
                if (countdown != null) {
                    return countdown
                }
            }


            return 0
        }

    /**
     * 获取召回气泡持续时间（秒）。
     */
    private val recallBubbleDurationSec: Int
        get() = mCurrentRecallBubbles?.gameDurationTimer?.let { it * 60 } ?: 0

    /**
     * 获取召回气泡显示倒计时（秒）。
     */
    private val recallBubbleShowCountdown: Int
        get() = mCurrentRecallBubbles?.showCountdown ?: 0

    /**
     * 处理弹窗数据。
     * 初始化对话框配置并更新相关状态。
     */
    private fun handlePopupData(channelConfig: ChannelConfigBean?) {
        HLog.info(LOG_TAG, "start handlePopupData")
        if (channelConfig != null) {
            // Config update and dialog selection run off the UI thread. The dialog fields are
            // written here and read later on the UI thread.
            Executors.io().execute {
                DialogConfigHelper.instance.updateConfig(channelConfig)

                // If the response has no popupList, the previously resolved launch, playing and
                // exit dialogs stay as they were.
                channelConfig.popupList?.let { popup ->
                    gameLaunchDialog =
                        DialogConfigHelper.instance.getDialogData(popup.gameLaunch)
                    gamePlayingDialog =
                        DialogConfigHelper.instance.getDialogData(popup.gamePlaying)
                    gameExitDialogList = popup.gameExit
                }

                // Showing dialogs must happen on the UI thread. This call counts as one arrival
                // for tryShowLaunchDialog, and the Lottie files are saved whether or not that call
                // shows anything.
                Executors.ui().execute {
                    tryShowLaunchDialog()

                    saveExitLottieFiles()
                }
            }
        } else {
            HLog.warn(LOG_TAG, "handlePopupData is null")
        }
    }

    /**
     * 重置气泡数据。
     * 记录启动时间并重置气泡和召回气泡的索引及配置。
     */
    private fun resetBubbleData() {
        // Start time of the current run. The indexes and selections are cleared so bubble
        // scheduling starts over from the first entry of each list.
        startupMillis = System.currentTimeMillis()
        bubblesIndex = 0
        mCurrentBubbles = null
        recallBubblesIndex = 0
        mCurrentRecallBubbles = null
        HLog.debug(LOG_TAG, "initBubbleData BubbleStep initBubbleData mStartupMills = $startupMillis")
    }

    /**
     * 初始化对话框配置。
     * 调用DialogConfigHelper进行初始化并清理过期项。
     */
    private fun initDialogConfig(activity: Context) {
        val dialogConfig = DialogConfigHelper.instance
        // channelInfo is serialized to JSON here, so updateChannelInfo has to run first, as init
        // does.
        val channelInfoBean = GsonUtils.gsonString(channelInfo)
        dialogConfig.init(activity, packageName ?: "", channelInfoBean)
        // Read after init so the channel item reflects the configuration just loaded.
        channelConfigItem = dialogConfig.getChannelItem()
        dialogConfig.clearExpireDialogConfigItem()
    }

    /**
     * 解析渠道参数。
     * 第一个'|'之前的内容作为gm_id，其余形如key=value的片段写入映射。
     *
     * @param str 渠道字符串
     * @param map 参数映射
     * @return 映射
     */
    private fun parseChannelParams(str: String?, map: MutableMap<String, String>): Map<String , String> {
        HLog.debug(LOG_TAG, "parseWithRegex channel = $str")
        if (str.isNullOrEmpty()) {
            return map
        }

        // Text before the first '|' becomes gm_id. With no '|' the whole string is used, so
        // pg=home alone gives both gm_id=pg=home and pg=home.
        val gmId = str.substringBefore('|')
        if (gmId.isNotEmpty()) {
            map["gm_id"] = gmId
        }

        // Every '|' segment, including the first, is checked for a key=value pair.
        val lines = str.split('|')
        for (line in lines) {
            if (line.contains('=')) {
                // Splits at the first '=', so k=a=b gives key k and value a=b.
                val key = line.substringBefore('=')
                val value = line.substringAfter('=')
                HLog.debug(LOG_TAG, "parseWithRegex $key = $value")
                // Segments with an empty key or an empty value are dropped rather than stored as
                // blanks.
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    map[key] = value
                }

            }
        }
        return map
    }

    /**
     * 请求游戏配置。
     * 通过GameConfigRequestManager获取最新配置。
     */
    private fun requestGameConfig(activity: Context?) {
        // Sends the current channelInfo and packageName, so both should already be filled by init.
        GameConfigRequestManager.getInstance().requestGameConfigV2(
            activity, channelInfo, packageName
        )
    }

    /**
     * 显示退出游戏对话框。
     * 检查是否可以显示对话框，根据类型展示不同样式的退出提示。
     *
     * @param exitListener 退出回调
     */
    fun showExitGameDialog(exitListener: ((Boolean) -> Unit)? = null) {
        HLog.info(LOG_TAG, "showExitGameDialog start")
        // On the pocket display the exit dialog is never shown and the listener is told to
        // proceed.
        if (FoldableScreenManager.getInstance().isPocketDisplayMode){
            HLog.info(LOG_TAG, "showExitGameDialog: not support - pocket display mode")
            exitListener?.invoke(true)
            return
        }
        // When the window manager's time rule forbids an exit dialog, the listener proceeds at
        // once.
        if (!GameConfigDialogWindowManager.getInstance().canShowExitGameDialogByTime()) {
            HLog.info(LOG_TAG, "showExitGameDialog no canShowExitGameDialogByTime")
            exitListener?.invoke(true)
            return
        } else {
            // Chosen once and then reused. Choosing anew restarts exitClickCount, so the first
            // show of the new dialog counts as 1.
            if (null == gameExitDialog) {
                HLog.debug(LOG_TAG,"showExitGameDialog getDialogData ")
                exitClickCount = 0
                gameExitDialog =
                    DialogConfigHelper.instance.getDialogData(gameExitDialogList)
            }else{
                HLog.debug(LOG_TAG,"showExitGameDialog lastDialog")
            }

            // A "do not show in period" choice made earlier in this session suppresses the dialog
            // entirely.
            if (isExitNotShowInPeriod) {
                HLog.info(LOG_TAG, "showExitGameDialog by isExitNotShowInPeriod set")
                exitListener?.invoke(true)
            } else {
                // Local copy so the value stays fixed inside the listener callbacks below, even if
                // clear() nulls the field meanwhile.
                val exitDialog = gameExitDialog
                // 未被任何分支处理时，按无退出弹窗处理
                var handled = false
                if (exitDialog != null) {
                    // Incremented before branching, so the first show of this dialog sees exactly
                    // 1 in every branch.
                    exitClickCount++
                    HLog.info(LOG_TAG, "showExitGameDialog type -> :${exitDialog.type}")
                    when (exitDialog.type) {
                        "GENERAL_TEMPLATE_POPUP" -> {
                            if(exitClickCount == 1){
                                DialogConfigHelper.instance.updateLocalGameDialogConfig(exitDialog)
                            }else{
                                HLog.debug(LOG_TAG, "GENERAL_TEMPLATE_POPUP exitClickCount:${exitClickCount}")
                            }
                            // With no activity the dialog is not shown, handled stays false, and
                            // the fallback below calls the listener.
                            activity?.let {
                                DialogProxy().showAnnDialog(it, exitDialog, true,
                                    object : DialogProxy.AnnDialogListener {
                                        // Dismiss only records the user's period choice and never
                                        // calls exitListener. Only the exit callback lets the
                                        // caller proceed.
                                        override fun dismiss(setNotShowPeriod: Boolean) {
                                            HLog.debug(LOG_TAG, "showAnnDialog: dismiss setNotShowPeriod:$setNotShowPeriod")
                                            // The choice is kept in memory for this session, and
                                            // when true it is also persisted through
                                            // DialogConfigHelper with the period flag set.
                                            isExitNotShowInPeriod = setNotShowPeriod
                                            if (isExitNotShowInPeriod) {
                                                DialogConfigHelper.instance
                                                    .updateLocalGameDialogConfig(exitDialog, true)
                                            }
                                        }

                                        override fun exit(setNotShowPeriod: Boolean) {
                                            HLog.debug(LOG_TAG, "showAnnDialog exit: $setNotShowPeriod")
                                            isExitNotShowInPeriod = setNotShowPeriod
                                            if (isExitNotShowInPeriod) {
                                                DialogConfigHelper.instance
                                                    .updateLocalGameDialogConfig(exitDialog, true)
                                            }
                                            exitListener?.invoke(true)
                                        }
                                    })
                                handled = true
                            }
                        }

                        "INSTALL_MINIGAMECENTER_POPUP" -> {
                            // When that package is already installed, the listener is called and
                            // the method returns early, skipping the local show-count update.
                            if (activity?.let { InstallManager.isInstall(it, "com.dorbebex.quickgamecenter") } == true) {
                                exitListener?.invoke(true)
                                HLog.debug(LOG_TAG,"INSTALL_MINI_APP_POPUP isInstall exitClickCount:${exitClickCount}")
                                return
                            }
                            // The window manager calls back into the listener when its dialog
                            // finishes.
                            GameConfigDialogWindowManager.getInstance().showExitInstallDialog(
                                activity, exitDialog
                            ) { exitListener?.invoke(true) }

                            if(exitClickCount == 1){
                                DialogConfigHelper.instance.updateLocalGameDialogConfig(exitDialog)
                            }else{
                                HLog.debug(LOG_TAG, "INSTALL_MINI_APP_POPUP exitClickCount:${exitClickCount}")
                            }
                            handled = true
                        }

                        "EXIT_ADD_DESKTOP_POPUP" -> {
                            val configHelper = DialogConfigHelper.instance

                            // If the game is already on the desktop, the popup is skipped, no show
                            // is recorded and the caller proceeds.
                            if (configHelper.isAddDesktop)
                            {
                                exitListener?.invoke(true)
                                HLog.debug(LOG_TAG, "EXIT_ADD_DESKTOP_POPUP isAddDesktop exitClickCount:${exitClickCount}")
                                return
                            }


                            GameConfigDialogWindowManager.getInstance()
                                .showExitGameDialog(exitDialog) {
                                    exitListener?.invoke(true)
                                }
                            if(exitClickCount == 1){
                                configHelper.updateLocalGameDialogConfig(exitDialog)
                            }else{
                                HLog.debug(LOG_TAG, "showExitGameDialog exitClickCount:${exitClickCount}")
                            }
                            handled = true
                        }

                        "EXIT_RECOMMEND_GAME" -> {
                            HLog.debug(LOG_TAG, "showExitGameDialog: EXIT_RECOMMEND_GAME $exitDialog")
                            // Uses the dialog id and its recommend-game payload. The listener runs
                            // from the manager's completion callback.
                            mExitGameDialogManager?.showExitGameDialog(
                                exitDialog.id,
                                exitDialog.exitRecommendGame
                            ) {
                                exitListener?.invoke(true)
                            }

                            if(exitClickCount == 1){
                                DialogConfigHelper.instance.updateLocalGameDialogConfig(exitDialog)
                            }else{
                                HLog.debug(LOG_TAG, "EXIT_RECOMMEND_GAME exitClickCount:${exitClickCount}")
                            }
                            handled = true
                        }

                        else -> {
                            // An unknown type simply lets the caller proceed. With no listener,
                            // handled stays false and the fallback's safe call does nothing
                            // either.
                            if (exitListener != null) {
                                exitListener.invoke(true)
                                handled = true
                            }
                        }
                    }
                }
                // Reached when there is no exit dialog or a branch could not show one, so the
                // caller is never left waiting.
                if (!handled) {
                    HLog.info(LOG_TAG, "showExitGameDialog: gameExit is null")
                    exitListener?.invoke(true)
                }
            }
        }
    }

    /**
     * 保存退出弹窗的Lottie文件。
     * 遍历所有退出对话框，保存加桌面类型弹窗的文件。
     */
    private fun saveExitLottieFiles() {
        // Only exit add-desktop dialogs get their Lottie files saved. Other exit types are
        // ignored.
        if (null != gameExitDialogList) {
            for (configDialogBean in gameExitDialogList!!) {
                if ("EXIT_ADD_DESKTOP_POPUP" == configDialogBean.type) {
                    DialogConfigHelper.instance.saveLottieFile(configDialogBean)
                }
            }
        }
    }

    /**
     * 设置游戏中弹窗的配置。
     * 根据弹窗类型初始化浮动吊坠、气泡或召回气泡的配置。
     */
    private fun setPlayingDialog() {
        // Called once per launch trigger from tryShowLaunchDialog, after showLaunchDialog.
        if (gamePlayingDialog != null) {
            HLog.info(LOG_TAG, " setPlayingDialog:" + gamePlayingDialog!!.type)
            when (gamePlayingDialog!!.type) {
                "FLOATING_PENDANT_POPUP" -> {
                    // Assigned even when null, so a missing pendant config clears the previous one
                    // before the early return.
                    floatingPendantPopupConfig = gamePlayingDialog!!.floatingPendantPopup
                    if (floatingPendantPopupConfig == null) {
                        return
                    }
                    floatingPendantPopupConfig!!.popId = gamePlayingDialog!!.id
                }

                "TIMER_ADD_DESKTOP_BUBBLE" -> {
                    // The index is reset before the null checks. A missing bubble config therefore
                    // still rewinds to the first bubble but keeps the old list contents.
                    bubblesIndex = 0
                    val timerAddDesktopBubbleBean = gamePlayingDialog!!.timerAddDesktopBubble
                    if (timerAddDesktopBubbleBean == null) {
                        return
                    }
                    val popupBubbleConfigList = timerAddDesktopBubbleBean.popupBubbleConfigList
                    if (popupBubbleConfigList == null) {
                        return
                    }
                    // Clear and addAll replace the list wholesale, so isHasBubbles reflects only
                    // the newest config.
                    bubbleList.clear()
                    bubbleList.addAll(popupBubbleConfigList)
                }

                "RECALL_GAME_CENTER_BUBBLE" -> {
                    // Mirrors the timer bubble branch for recall bubbles, with its own list and
                    // index.
                    recallBubblesIndex = 0
                    val recallGameCenterBubbleConfig =
                        gamePlayingDialog!!.recallGameCenterBubbleConfig
                    if (recallGameCenterBubbleConfig == null) {
                        return
                    }
                    val popupBubbleConfigList = recallGameCenterBubbleConfig.popupBubbleConfigList
                    if (popupBubbleConfigList == null) {
                        return
                    }
                    recallBubbleList.clear()
                    recallBubbleList.addAll(popupBubbleConfigList)
                }

                else -> {
                    HLog.warn(LOG_TAG, "setPlayingDialog type is " + gamePlayingDialog!!.type)
                }
            }
        }
    }

    /**
     * 设置风险全局配置。
     * 从响应中提取全局配置，保存到内存和MMKV中。
     */
    private fun setRiskGlobalConfig(configResponse: ConfigResponse) {
        val globalConfig = configResponse.globalConfig
        if (globalConfig != null) {
            HLog.debug(LOG_TAG,"setRiskGlobalConfig $globalConfig")
            // Cached in memory first, so getRiskConfig returns this value even if the MMKV write
            // did not happen.
            riskConfig = globalConfig
            val configJson = GsonUtils.gsonString(globalConfig)
            // putString yields a Boolean whenever mmkv exists, so the warning below is reached
            // only when globalConfig is null or mmkv is null.
            if(mmkv?.putString(RISK_GLOBAL_CONFIG_KEY, configJson) != null){
                return
            }
        }
        HLog.warn(LOG_TAG, "setRiskGlobalConfig globalConfig is null")
    }

    /**
     * 显示启动弹窗。
     * 根据弹窗类型显示不同的对话框，如优惠券提醒、营销活动等。
     */
    private fun showLaunchDialog() {
        // Pocket display mode suppresses all launch popups.
        if (FoldableScreenManager.getInstance().isPocketDisplayMode){
            HLog.info(LOG_TAG, "showLaunchDialog: not support - pocket display mode")
            return
        }
        val launchDialog = gameLaunchDialog
        if (launchDialog != null) {
            HLog.info(LOG_TAG, " showLaunchDialog :" + launchDialog.type)
            when (launchDialog.type) {
                "ENTRY_ADD_DESKTOP_POPUP" -> {
                    // Nothing is shown here. This type is served later through canShowShortcutPop
                    // and getAddDeskDialogData with POPUP_TYPE_ENTER.
                    HLog.info(LOG_TAG, " showLaunchDialog :ENTRY_ADD_DESKTOP_POPUP ready")
                }
                "COUPON_USE_POPUP" -> {
                    HLog.info(LOG_TAG, " showLaunchDialog :COUPON_USE_POPUP ready")
                    // The show is recorded before display, so it counts even if no activity is
                    // available to show it.
                    DialogConfigHelper.instance.updateLocalGameDialogConfig(launchDialog)
                    activity?.let { DialogProxy().showTicketRemindDialog(it, launchDialog) }

                }
                "MARKETING_POPUP" -> {
                    // An empty or missing activity list aborts the marketing popup without
                    // recording anything.
                    val list = DialogConfigHelper.instance.activityDialogList
                    if (list.isNullOrEmpty()) {
                        HLog.err(LOG_TAG, " showLaunchDialog :MARKETING_POPUP list is null")
                        return
                    }
                    // Marketing popups need a logged-in user, meaning a non-empty access token.
                    if (!GameAccountManager.getInstance().userInfo.accessToken.isNullOrEmpty()) {
                        activity?.let {
                            DialogProxy().showActivityDialog(it, list,
                                object : DialogProxy.DialogShowListener {
                                    override fun showActivityDialog(activityBean: ActivityBean) {
                                        // Each activity actually shown is recorded with the launch
                                        // dialog's expiry time.
                                        DialogConfigHelper.instance.updateActivityGameDialogConfig(
                                            activityBean, launchDialog.expireTime
                                        )
                                    }
                                },object : DialogProxy.DialogDismissListener {
                                    override fun dismiss(activityBean: ActivityBean, setNotShowPeriod: Boolean) {
                                        HLog.info(LOG_TAG, "showLaunchDialog :MARKETING_POPUP setNotShowPeriod $setNotShowPeriod")

                                        // The activity is stored with the period flag only when
                                        // the user asked not to see it again.
                                        if (setNotShowPeriod) {
                                            DialogConfigHelper.instance.updateActivityGameDialogConfig(
                                                activityBean,
                                                launchDialog.expireTime,
                                                setNotShowPeriod
                                            )
                                        }
                                    }
                                })
                        }

                    } else {
                        HLog.info(LOG_TAG, " showLaunchDialog :MARKETING_POPUP no accessToken")
                    }
                }
                "INSTALL_MINIGAMECENTER_FLOATING" -> {
                    HLog.info(LOG_TAG, " showLaunchDialog :INSTALL_MINI_APP_FLOATING ready")
                    // The floating install popup is handed to the window manager to show later
                    // rather than being displayed here.
                    GameConfigDialogWindowManager.getInstance()
                        .setNeedShowInstallPopupWindow(launchDialog)
                }
                "GENERAL_TEMPLATE_POPUP" -> {
                    HLog.info(LOG_TAG, " showLaunchDialog :GENERAL_TEMPLATE_POPUP ready")
                    // Recorded before display, like the coupon popup.
                    DialogConfigHelper.instance.updateLocalGameDialogConfig(launchDialog)
                    activity?.let {
                        DialogProxy().showAnnDialog(it, launchDialog, false,
                            object : DialogProxy.AnnDialogListener {
                                override fun dismiss(setNotShowPeriod: Boolean) {
                                    HLog.debug(LOG_TAG, "showAnnDialog: dismiss setNotShowPeriod:$setNotShowPeriod")
                                    if (setNotShowPeriod) {
                                        DialogConfigHelper.instance.updateLocalGameDialogConfig(
                                            launchDialog, true)
                                    }
                                }
                                // The launch variant has nothing to do on exit, so only dismiss
                                // matters.
                                override fun exit(setNotShowPeriod: Boolean) {
                                }
                            })
                    }
                }

                else -> {
                    HLog.err(LOG_TAG, " showLaunchDialog not exist type:" + launchDialog.type)
                }
            }
        }
    }

    /**
     * 增加快捷弹窗的显示次数。
     * 根据弹窗类型更新本地配置，增加显示计数。
     */
    fun addShortcutPopShowCount(type: Int) {
        // Each branch records a show only if the stored dialog still has the matching type, so a
        // stale call after the config changed records nothing.
        when (type) {
            POPUP_TYPE_ENTER -> {
                if (gameLaunchDialog != null && "ENTRY_ADD_DESKTOP_POPUP" == gameLaunchDialog!!.type) {
                    DialogConfigHelper.instance.updateLocalGameDialogConfig(gameLaunchDialog)
                }
            }
            POPUP_TYPE_IN_GAME -> {
                if (gamePlayingDialog != null && "INGAME_ADD_DESKTOP_POPUP" == gamePlayingDialog!!.type) {
                    DialogConfigHelper.instance.updateLocalGameDialogConfig(gamePlayingDialog)
                }
            }
            POPUP_TYPE_EXIT -> {
                if (gameExitDialog != null && "EXIT_ADD_DESKTOP_POPUP" == gameExitDialog!!.type) {
                    DialogConfigHelper.instance.updateLocalGameDialogConfig(gameExitDialog)
                }
            }
            POPUP_TYPE_INSTANTLY_ADD_DESKTOP -> {
                if (gamePlayingDialog?.type == "INSTANTLY_ADD_DESKTOP_POPUP") {
                    DialogConfigHelper.instance.updateLocalGameDialogConfig(gamePlayingDialog)
                }
            }
            POPUP_TYPE_BUBBLES -> {
                if (gamePlayingDialog?.type == "TIMER_ADD_DESKTOP_BUBBLE") {
                    // The whole bubble list is sent, including each bubble's
                    // lastShowAddDeskBubblesMills, so the saved config carries every bubble's last
                    // show time.
                    val bubbleConfig = TimerAddDesktopBubbleBean(bubbleList)
                    bubbleList.forEach { bubble ->
                        HLog.info(
                            LOG_TAG,
                            "addShortcutPopShowCount bubbleConfig:" + bubble.lastShowAddDeskBubblesMills
                        )
                    }
                    HLog.info(
                        LOG_TAG,
                        "POPUP_TYPE_BUBBLES updateLocalGameDialogConfig bubbleConfig:$bubbleConfig"
                    )
                    DialogConfigHelper.instance.updateLocalGameDialogConfig(gamePlayingDialog, false, bubbleConfig)
                }
            }
            POPUP_TYPE_RECALL_BUBBLES -> {
                if (gamePlayingDialog?.type == "RECALL_GAME_CENTER_BUBBLE") {
                    // Same as the timer bubble branch but built from the recall list.
                    val bubbleConfig = TimerAddDesktopBubbleBean(recallBubbleList)
                    recallBubbleList.forEach { bubble ->
                        HLog.info(
                            LOG_TAG,
                            "addShortcutPopShowCount bubbleConfig:" + bubble.lastShowAddDeskBubblesMills
                        )
                    }
                    HLog.info(
                        LOG_TAG,
                        "POPUP_TYPE_BUBBLES updateLocalGameDialogConfig bubbleConfig:$bubbleConfig"
                    )
                    DialogConfigHelper.instance.updateLocalGameDialogConfig(gamePlayingDialog, false, bubbleConfig)
                }
            }

        }
        HLog.info(LOG_TAG, "addShortcutPopShowCount type:" + type)
    }

    /**
     * 检查是否可以显示快捷弹窗。
     * 根据弹窗类型和当前游戏状态判断是否允许显示快捷弹窗。
     */
    fun canShowShortcutPop(type: Int): Boolean {

        // Without an activity every type answers false.
        if (activity != null) {
            if (type == POPUP_TYPE_ENTER) {
                return "ENTRY_ADD_DESKTOP_POPUP" == gameLaunchDialog?.type
            } else if (type == POPUP_TYPE_IN_GAME) {
                return "INGAME_ADD_DESKTOP_POPUP" == gamePlayingDialog?.type
            } else if (type == POPUP_TYPE_INSTANTLY_ADD_DESKTOP) {
                HLog.debug(LOG_TAG, "canShowShortcutPop POPUP_TYPE_INSTANTLY_ADD_DESKTOP : ${gamePlayingDialog?.type}")
                return "INSTANTLY_ADD_DESKTOP_POPUP" == gamePlayingDialog?.type

            } else if (type == POPUP_TYPE_BUBBLES) {
                if ("TIMER_ADD_DESKTOP_BUBBLE" != gamePlayingDialog?.type) {
                    return false
                }
                // Besides answering, this selects mCurrentBubbles for the duration getters. With
                // three bubbles and bubblesIndex 3, getOrNull gives null and the answer is false.
                val popupBubbleConfig = bubbleList.getOrNull(bubblesIndex)
                if (popupBubbleConfig != null) {
                    mCurrentBubbles = popupBubbleConfig
                    return true
                }
            } else if (type == POPUP_TYPE_RECALL_BUBBLES) {
                if ("RECALL_GAME_CENTER_BUBBLE" != gamePlayingDialog?.type) {
                    return false
                }
                // Selects mCurrentRecallBubbles the same way. An index past the end yields false.
                val popupBubbleConfig = recallBubbleList.getOrNull(recallBubblesIndex)
                if (popupBubbleConfig != null) {
                    mCurrentRecallBubbles = popupBubbleConfig
                    return true
                }
            }
        }
        return false
    }

    /**
     * 检查渠道配置信息。
     * 根据类型检查闪屏广告、退出游戏跳转和引擎升级等特性开关。
     */
    fun checkChannelConfigInfo(type: Int): Boolean {
        // Read once into a local so every branch sees the same item.
        val channelConfigItem = channelConfigItem
        // Type 1 is the flash screen ad, 2 is the exit jump and 3 is the engine upgrade. Each
        // defaults to true when no channel item exists, and any other type is false.
        val result = when (type) {
            3 -> {
                channelConfigItem?.gameEngineUpgradeEnable ?: true
            }
            1 -> {
                channelConfigItem?.flashScreenAdEnable ?: true
            }

            2 -> {
                channelConfigItem?.exitGameJumpToMiniGameCenter ?: true
            }

            else -> false
        }
        HLog.info(
            LOG_TAG,
            "checkChannelConfigInfo  type:$type result:$result"
        )
        return result
    }

    /**
     * 清理配置助手，释放资源。
     * 清除所有对话框配置和气泡列表。
     */
    fun clear() {
        // Resets the popup and exit state. recallBubblesIndex, the current bubble selections,
        // gameExitDialogList and the arrival counters are left for init and reset to handle.
        mExitGameDialogManager = null
        exitClickCount = 0
        floatingPendantPopupConfig = null
        gameLaunchDialog = null
        gameExitDialog = null
        gamePlayingDialog = null
        isExitNotShowInPeriod = false
        bubbleList.clear()
        recallBubbleList.clear()
        bubblesIndex = 0
    }

    /**
     * 获取快捷添加桌面弹窗的数据。
     * 根据弹窗类型返回相应的快捷弹窗配置。
     */
    fun getAddDeskDialogData(popupType: Int): AddDesktopPopupBean? {
        // Only the entry and in-game add-desktop popups have this data. Every other type, or a
        // type mismatch, gives null.
        return if (popupType == POPUP_TYPE_ENTER) {
            if ("ENTRY_ADD_DESKTOP_POPUP" == gameLaunchDialog?.type) {
                gameLaunchDialog?.entryAddDesktopPopup
            } else {
                null
            }
        } else if (popupType == POPUP_TYPE_IN_GAME) {
            if ("INGAME_ADD_DESKTOP_POPUP" == gamePlayingDialog?.type) {
                gamePlayingDialog?.ingameAddDesktopPopup
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * 获取气泡触发的最大延迟时间（秒）。
     * 计算气泡列表中最后一个气泡的触发时间。
     */
    fun getBubbleTriggerMaxDelaySec(): Int {
        // On an empty list the index is -1 and getOrNull returns null, giving 0. A last bubble
        // with gameDurationTimer 10 gives 600.
        val popupBubbleConfig = bubbleList.getOrNull(bubbleList.size - 1)
        return if (popupBubbleConfig != null) popupBubbleConfig.gameDurationTimer * 60 else 0
    }

    /**
     * 获取渠道信息。
     * 如果未初始化则更新渠道信息。
     */
    fun getChanelInfoBean(): ChannelInfoBean {
        // Before init completes, the channel is re-read from the source info on each call.
        if (!channelInfoReady) {
            updateChannelInfo()
        }
        return channelInfo
    }

    /**
     * 获取配置对话框的ID。
     * 根据对话框类型返回相应的ID。
     */
    fun getConfigDialogBeanId(dialogType: String): String? {
        // Checked in the order playing, launch, exit, so when two stored dialogs share a type the
        // first match wins.
        return if (gamePlayingDialog?.type == dialogType) {
            gamePlayingDialog?.id
        } else if (gameLaunchDialog?.type == dialogType) {
            gameLaunchDialog?.id
        } else if (gameExitDialog?.type == dialogType) {
            gameExitDialog?.id
        } else null
    }

    /**
     * Display duration in seconds: keepSeconds for entry and in-game popups, showCountdown for
     * bubbles and instantly-add. Bubble values come from whichever bubble canShowShortcutPop
     * selected last, and unknown types give 0.
     */
    fun getDurationSec(popupType: Int): Int {
        return when (popupType) {
            POPUP_TYPE_IN_GAME, POPUP_TYPE_ENTER -> {
                getAddDeskDialogData(popupType)?.keepSeconds ?: 0
            }

            POPUP_TYPE_BUBBLES -> {
                bubbleShowCountdown
            }

            POPUP_TYPE_INSTANTLY_ADD_DESKTOP -> {
                instantlyAddSec
            }

            POPUP_TYPE_RECALL_BUBBLES -> {
                recallBubbleShowCountdown
            }

            else -> {
                0
            }
        }
    }

    /**
     * 获取退出游戏并返回的跳转链接。
     * 返回渠道配置中的退出跳转链接。
     */
    fun getExitGameAndReturnDeeplink(): String? {
        // Null until initDialogConfig has loaded a channel item, or when the item has no link.
        return channelConfigItem?.exitGameAndReturnDeeplink
    }

    /**
     * 获取即时添加弹窗数据。
     * 如果在游戏中弹窗类型为即时添加，返回其配置。
     */
    fun getInstantlyAddDeskDialogData(): InstantlyAddDesktopPopupBean? {
        // Available only while the in-game popup is the instantly-add type.
        return if (gamePlayingDialog?.type == "INSTANTLY_ADD_DESKTOP_POPUP") {
            HLog.debug(LOG_TAG, "getInstantlyAddDeskDialogData " + gamePlayingDialog?.instantlyAddDesktopPopup)
            gamePlayingDialog?.instantlyAddDesktopPopup
        } else {
            null
        }
    }

    /**
     * 获取召回气泡触发的最大延迟时间（秒）。
     * 计算召回气泡列表中最后一个气泡的触发时间。
     */
    fun getRecallBubbleTriggerMaxDelaySec(): Int {
        // Same rule as getBubbleTriggerMaxDelaySec, applied to the recall list: an empty list
        // gives 0.
        val popupBubbleConfig = recallBubbleList.getOrNull(recallBubbleList.size - 1)
        return if (popupBubbleConfig != null) popupBubbleConfig.gameDurationTimer * 60 else 0
    }

    /**
     * 获取风险全局配置。
     * 如果未加载则从MMKV中读取并解析。
     */
    fun getRiskConfig(): SystemGlobalConfigVO? {
        // Lazily restores the cached config from MMKV. An empty stored string leaves it null.
        if (riskConfig == null) {
            HLog.debug(LOG_TAG, "getRiskConfig start")
            val configJson = mmkv?.getString(RISK_GLOBAL_CONFIG_KEY, "")
            if (!configJson.isNullOrEmpty()) {
                // A failed parse leaves riskConfig as whatever gsonToBeanSafe returns, and another
                // MMKV read follows on the next call if that is null.
                riskConfig = GsonUtils.gsonToBeanSafe(configJson, SystemGlobalConfigVO::class.java)
                HLog.debug(LOG_TAG, "getRiskConfig $riskConfig")
            }
        }
        return riskConfig
    }

    /**
     * 获取触发延迟时间（秒）。
     * 根据弹窗类型返回相应的延迟时间。
     */
    fun getTriggerDelaySec(popupType: Int): Int {
        HLog.debug(LOG_TAG,"getTriggerDelaySec popupType = $popupType")
        // A return of -1 means the stored dialog is not of the requested type. A return of 0 means
        // the type matched but no delay was configured.
        return when (popupType) {
            POPUP_TYPE_ENTER -> {
                if (gameLaunchDialog?.type == "ENTRY_ADD_DESKTOP_POPUP") gameLaunchDialog?.entryAddDesktopPopup?.delaySeconds
                    ?: 0 else -1
            }

            POPUP_TYPE_IN_GAME -> {
                if (gamePlayingDialog?.type == "INGAME_ADD_DESKTOP_POPUP") gamePlayingDialog?.ingameAddDesktopPopup?.delaySeconds
                    ?: 0 else -1
            }

            POPUP_TYPE_BUBBLES -> {
                // Minutes converted to seconds from the selected bubble. For example, 2 gives 120,
                // and with no bubble selected it gives 0.
                bubbleDurationSec
            }

            POPUP_TYPE_INSTANTLY_ADD_DESKTOP -> {
                if (gamePlayingDialog?.type == "INSTANTLY_ADD_DESKTOP_POPUP") {
                    HLog.debug(LOG_TAG, "getTriggerDelaySec INSTANTLY_ADD_DESKTOP_POPUP gameDurationTimer = ${gamePlayingDialog?.instantlyAddDesktopPopup?.gameDurationTimer}")
                    // This value is returned as stored, without the minutes-to-seconds conversion
                    // applied to bubbles. The return here leaves the function directly.
                    return gamePlayingDialog?.instantlyAddDesktopPopup?.gameDurationTimer
                        ?: 0
                } else -1
            }

            POPUP_TYPE_RECALL_BUBBLES -> {
                recallBubbleDurationSec
            }

            else -> -1
        }
    }

    /**
     * 初始化配置助手。
     * 设置当前Activity和包名，初始化MMKV、渠道信息、对话框配置和气泡数据。
     *
     * @param context 当前Activity实例
     * @param packageName 应用包名
     */
    fun init(context: Activity, packageName: String) {
        // The order matters. Channel info is parsed before initDialogConfig serializes it, and
        // reset() then reopens the launch gate so a new session can show launch dialogs again.
        this.activity = context
        this.packageName = packageName
        mmkv = MMKVUtils.getGlobalConfigMMKV()
        updateChannelInfo()
        initDialogConfig(context)
        resetBubbleData()
        removeOldFiles()
        channelInfoReady = true
        reset()
    }

    /**
     * 检查是否有对话框正在显示。
     * 通过检查当前Activity是否为GameLauncherActivity来判断。
     */
    val isDialogShowing: Boolean
        get() {
            // Only a GameLauncherActivity can report a showing dialog. Any other activity, or
            // none, answers false.
            return if (activity is GameLauncherActivity) (activity as GameLauncherActivity).isShowingDialog() else false
        }

    /**
     * 检查是否有气泡。
     * 判断气泡列表是否为空。
     */
    fun isHasBubbles(): Boolean {
        return bubbleList.isNotEmpty()
    }

    /**
     * 检查是否有召回气泡。
     * 判断召回气泡列表是否为空。
     */
    fun isHasRecallBubbles(): Boolean {
        return recallBubbleList.isNotEmpty()
    }

    /**
     * 处理登录结果。
     * 更新登录计数并请求游戏配置。
     */
    fun onLoginResult() {
        // Records the login with DialogConfigHelper and then fetches a fresh game config for the
        // current channel.
        DialogConfigHelper.instance.updateLoginCount()
        requestGameConfig(activity)
    }

    /**
     * 重置弹窗和动作索引。
     * 将到达计数和动作显示对话框标记重置为0。
     */
    fun reset() {
        HLog.info(LOG_TAG, "reset")
        // Both counters go back to zero, so the next two tryShowLaunchDialog calls can trigger the
        // launch dialogs again.
        arrivedCount.set(0)
        actionShowDialog.set(0)
    }

    /**
     * 设置应用配置本地信息。
     * 处理响应中的渠道配置和风险全局配置。
     *
     * @param data 配置响应对象
     */
    fun setAppConfigLocalInfo(data: ConfigResponse?) {
        HLog.info(LOG_TAG, "start setAppConfigLocalInfo")
        if (data != null) {
            // The risk config is stored synchronously. Popup handling continues asynchronously on
            // the IO thread.
            setRiskGlobalConfig(data)
            handlePopupData(data.channelConfig)
        } else {
            HLog.warn(LOG_TAG, "setAppConfigLocalInfo data is null")
        }
    }

    /**
     * 设置下一个气泡索引。
     * 递增气泡索引。
     */
    fun setNextBubblesIndex() {
        // There is no bound check here. canShowShortcutPop treats an index past the end as having
        // no bubble.
        bubblesIndex++
    }

    /**
     * 设置下一个召回气泡索引。
     * 递增召回气泡索引。
     */
    fun setNextRecallBubblesIndex() {
        recallBubblesIndex++
    }

    /**
     * 尝试显示启动弹窗。
     * 增加到达计数，当达到2且动作显示对话框为0时，显示启动弹窗和设置游戏中弹窗。
     */
    fun tryShowLaunchDialog() {
        // The first call after reset gives 1 and does nothing, the second gives 2 and fires, and
        // later calls give 3 or more. Because the test is exact, later calls never fire until
        // reset().
        val arrivals = arrivedCount.incrementAndGet()
        HLog.info(LOG_TAG, "tryShowLaunchDialog arrivedCount:$arrivals actionShowDialog:${actionShowDialog.get()}")
        // The compare-and-set guarantees a single trigger even if two threads reach the count of
        // 2.
        if (arrivals == 2 && actionShowDialog.compareAndSet(0, 1)) {
            showLaunchDialog()
            setPlayingDialog()
        }
    }

    /**
     * 更新气泡的最后显示时间。
     * 设置当前气泡的最后加桌面时间为当前时间。
     */
    fun updateLastShowAddDeskBubblesMills() {
        val currentTimeMillis = System.currentTimeMillis()
        HLog.debug(
            LOG_TAG,
            "BubbleStep updateLastShowAddDeskBubblesMills ${mCurrentBubbles?.gameDurationTimer} min lastShowAddDeskBubblesMills = $currentTimeMillis"
        )
        // Mutates the bubble object held in bubbleList, so the next POPUP_TYPE_BUBBLES show count
        // carries this time.
        mCurrentBubbles?.lastShowAddDeskBubblesMills = currentTimeMillis
    }

    /**
     * 更新召回气泡的最后显示时间。
     * 设置当前召回气泡的最后加桌面时间为当前时间。
     */
    fun updateLastShowRecallBubblesMills() {
        val currentTimeMillis = System.currentTimeMillis()
        HLog.debug(
            LOG_TAG,
            "BubbleStep updateLastShowAddDeskBubblesMills ${mCurrentRecallBubbles?.gameDurationTimer} min lastShowAddDeskBubblesMills = $currentTimeMillis"
        )
        // Stamps the selected recall bubble inside recallBubbleList. The recall show count then
        // sends it.
        mCurrentRecallBubbles?.lastShowAddDeskBubblesMills = currentTimeMillis
    }

    /**
     * The singleton holds an Activity reference, which the lint rule would otherwise flag.
     */
    @SuppressLint("StaticFieldLeak")
    companion object {

        private const val LOG_TAG = "AppConfigLocalHelper"

        private const val RISK_GLOBAL_CONFIG_KEY = "key_risk_global_config_local_info"

        /**
         * Kotlin's default lazy is synchronized, so every thread receives the same instance.
         */
        private val instanceLazy: AppConfigHelper by lazy {
            HLog.info(LOG_TAG, "init config local helper")
            AppConfigHelper()
        }

        val instance: AppConfigHelper
            get() {
                return instanceLazy
            }

        const val STRING_FLASH_AD_ENABLE: String = "flashScreenAdEnable"

        /**
         * Popup type codes passed to canShowShortcutPop, getTriggerDelaySec, getDurationSec and
         * addShortcutPopShowCount.
         */
        const val POPUP_TYPE_ENTER: Int = 1

        const val POPUP_TYPE_IN_GAME: Int = 2

        const val POPUP_TYPE_EXIT: Int = 3

        const val POPUP_TYPE_BUBBLES: Int = 4

        const val POPUP_TYPE_INSTANTLY_ADD_DESKTOP: Int = 5

        const val POPUP_TYPE_RECALL_BUBBLES: Int = 6

        const val GAME_LAUNCH_COUNT_TYPE: Int = 99


    }
}
