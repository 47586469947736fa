/*
 * Decides which server-configured popup or bubble dialog may be shown for the current game, and
 * records each display in local rows so later checks can limit it. init stores the context,
 * package, channel and launch time, and the query helpers return null until it has run.
 * getDialogData walks the server's ConfigDialogBean list and returns the first bean that
 * checkPopupData accepts. checkPopupData branches by type into shortcut, install, wifi,
 * marketing-activity and frequency checks. Show history lives in LocalDialogConfigItem rows read
 * and written through ConfigModel, with the row selection picked by frequency dimension
 * ("activity", "device", "rpk"). The update methods are meant to run after a dialog is shown or
 * the user opts out, and they feed the next check.
 */
package com.hihonor.gameengine.config

import android.content.Context
import android.text.TextUtils
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.utils.DateUtils
import com.hihonor.gameengine.common.utils.FileUtils
import com.hihonor.gameengine.common.utils.NetworkUtils
import com.hihonor.gameengine.config.items.ChannelConfigItem
import com.hihonor.gameengine.config.items.LocalDialogConfigItem
import com.hihonor.gameengine.databases.ConfigModel
import com.hihonor.pkiauth.pki.manager.GameConfigHttpManager
import com.hihonor.pkiauth.pki.response.appconfig.ActivityBean
import com.hihonor.pkiauth.pki.response.appconfig.ActivityTypeBean
import com.hihonor.pkiauth.pki.response.appconfig.ChannelConfigBean
import com.hihonor.pkiauth.pki.response.appconfig.ConfigDialogBean
import com.hihonor.pkiauth.pki.response.appconfig.FrequencyConfigBean
import com.hihonor.pkiauth.pki.response.appconfig.MarketingPopupBean
import com.hihonor.pkiauth.pki.response.appconfig.NotShowConfigBean
import com.hihonor.pkiauth.pki.response.appconfig.PopupBubbleConfig
import com.hihonor.pkiauth.pki.response.appconfig.TimerAddDesktopBubbleBean
import java.io.File
import org.brivirel.common.utils.ShortcutManager
import org.brivirel.installapp.InstallManager
import org.brivirel.log.HLog
import unnamed.LogHelper

class DialogConfigHelper {
    /**
     * Set as a side effect each time checkActivityPopup runs for a MARKETING_POPUP bean, and
     * replaced on the next such check; it is an empty list when no activity qualifies.
     */
    var activityDialogList: ArrayList<ActivityBean>? = null
        private set

    private var context: Context? = null
    private var packageName: String? = null
    private var channelInfo: String? = null
    private var channelItem: ChannelConfigItem? = null
    /**
     * Captured once in init; isFitFrequencyControl measures bubble cooldowns from this moment, not
     * from the current time, so time spent during the session does not count toward a bubble's
     * cooldown.
     */
    private var launchTime: Long = 0

    /**
     * Reports the shortcut as present when context or package name is missing, which makes
     * checkAddDesktopPopup reject every add-to-desktop type in that state.
     */
    val isAddDesktop: Boolean
        get() {
            val mContext = context
            if (mContext != null) {
                return if (packageName.isNullOrEmpty()) {
                    true
                } else {
                    ShortcutManager.hasShortcutInstalled(mContext, packageName)
                }
            }
            return true
        }

    fun clearExpireDialogConfigItem() {
        ConfigModel.clearExpireDialogConfigItem(context)
        ConfigModel.clearExpireChannelConfigItem(context)
    }

    /**
     * Loads lazily and caches the row. A null result is not cached, so each call queries again
     * until a row is found. updateConfig and updateLoginCount then change this same cached object
     * before writing it back.
     */
    fun getChannelItem(): ChannelConfigItem? {
        if (channelItem == null) {
            channelItem = queryChannelItem()
            HLog.debug(TAG, "launchCount = ${channelItem?.launchCount}")
        }
        return channelItem
    }

    /**
     * The first passing bean in list order wins, so the server's order sets priority.
     * checkPopupData may change the bean it accepts (bubble lists trimmed and re-sorted) and
     * refreshes activityDialogList, so read those after this returns. A null or empty list gives
     * null.
     */
    fun getDialogData(dataList: List<ConfigDialogBean>?): ConfigDialogBean? {
        if (dataList != null) {
            for (bean in dataList) {
                if (checkPopupData(bean)) {
                    return bean
                }
            }
        }
        return null
    }

    /**
     * Leaves the cached channelItem and activityDialogList as they are; only the four fields below
     * are replaced.
     */
    fun init(context: Context, packageName: String, channelInfo: String?) {
        this.context = context
        this.packageName = packageName
        this.launchTime = System.currentTimeMillis()
        this.channelInfo = channelInfo
    }

    fun saveLottieFile(exitAddPopupBean: ConfigDialogBean?) {
        // Queues the download on the IO executor, so this returns before the file exists.
        Executors.io().execute { downloadLottie(exitAddPopupBean) }
    }

    /**
     * Records either a "don't show again" choice (setShowConfig true) or one display of a
     * marketing activity, under the "activity" dimension keyed by activity id and package. The
     * daily count restarts on a new day. For example, last shown yesterday with dailyShowCount 3
     * gives 1, while last shown today with 3 gives 4. The total showCount grows by one on every
     * show.
     */
    fun updateActivityGameDialogConfig(bean: ActivityBean, expireTime: Long?, setShowConfig: Boolean = false) {
        val dialogId = bean.id ?: ""
        var item: LocalDialogConfigItem? = findLocalDialogConfigItem(dialogId, "activity")
        if (item == null) {
            item = createLocalDialogConfigItem(bean.dialogId?: "", "MARKETING_POPUP", "activity", dialogId, expireTime)
        }
        // The opt-out path sets only the not-show flag and its timestamp; the counters stay
        // unchanged.
        if (setShowConfig) {
            item.notShowPeriod = 1
            item.setNotShowPeriodTime = System.currentTimeMillis()
        } else {
            val updateShowTime = item.lastShowDataTime ?: 0L
            val showCount = item.showCount ?: 0
            HLog.debug(TAG, "show Now Activity -> ${DateUtils.getFormatTime(updateShowTime)} $showCount")
            if (DateUtils.isToday(updateShowTime)) {
                val dailyShowCount = item.dailyShowCount ?: 0
                item.dailyShowCount = dailyShowCount + 1
                HLog.debug(TAG, "update dailyShowCount ->  ${dailyShowCount + 1} ")
            } else {
                item.dailyShowCount = 1
            }
            item.showCount = showCount + 1
            HLog.debug(TAG, "update showCount -> $showCount  dailyShowCount -> ${item.dailyShowCount}")
            // Set after the isToday test, so that test compared against the previous show time,
            // not this one.
            item.lastShowDataTime = System.currentTimeMillis()
        }

        // Persisted with the selection that matches the item's frequencyDimension.
        updateLocalDialogConfigItem(item)
    }

    /**
     * Copies four server switches onto the cached channel row and stamps updateDataTime; when no
     * channel row exists for this package and channel, nothing is written.
     */
    fun updateConfig(bean: ChannelConfigBean) {
        val item = getChannelItem()
        if (item != null) {
            item.exitGameJumpToMiniGameCenter = bean.exitGameJumpToMiniGameCenter
            item.gameEngineUpgradeEnable = bean.gameEngineUpgradeEnable
            item.flashScreenAdEnable = bean.flashScreenAdEnable
            item.updateDataTime = System.currentTimeMillis()
            item.exitGameAndReturnDeeplink = bean.exitGameAndReturnDeeplink
            HLog.debug(TAG, "updateConfig exitGameJumpToMini ${item.exitGameJumpToMiniGameCenter}")
            HLog.debug(TAG, "updateConfig gameEngineUpgradeEnable ${item.gameEngineUpgradeEnable}")
            HLog.debug(TAG, "updateConfig flashScreenAdEnable ${item.flashScreenAdEnable}")
            HLog.debug(TAG, "updateConfig exitGameAndReturnDeeplink ${item.exitGameAndReturnDeeplink}")
            ConfigModel.updateChannelConfig(context, item)
        }
    }

    /**
     * This is the counterpart of updateActivityGameDialogConfig for the other dialog types, keyed
     * by the bean's own frequencyDimension. A bean without an id is ignored. With a missing or
     * unknown dimension, no row is found and updateLocalDialogConfigItem only logs, so nothing is
     * stored.
     */
    fun updateLocalGameDialogConfig(
        item: ConfigDialogBean?,
        setShowConfig: Boolean = false,
        bubbleConfig: TimerAddDesktopBubbleBean? = null
    ) {
        item?.apply {
            // The return inside apply exits the whole method.
            val dialogId = id ?: return
            val businessType = type ?: ""
            val frequencyDimension = frequencyConfig?.frequencyDimension ?: ""

            var localItem = findLocalDialogConfigItem(dialogId, frequencyDimension)
            if (localItem == null) {
                localItem = createLocalDialogConfigItem(dialogId, businessType, frequencyDimension, expireTime = expireTime ?: 0L)
            }
            if (setShowConfig) {
                localItem.notShowPeriod = 1
                localItem.setNotShowPeriodTime = System.currentTimeMillis()
            } else {
                localItem.lastShowDataTime = System.currentTimeMillis()
                // firstShowDataTime starts the periodDays window tested in isFrequencyLimited. It
                // is written once, until resetLocalDialogConfig sets it back to 0. A null value
                // does not equal 0L here, so it stays null.
                if (localItem.firstShowDataTime == 0L) {
                    localItem.firstShowDataTime = System.currentTimeMillis()
                }
                val showCount = localItem.showCount ?: 0
                localItem.showCount = showCount + 1
            }
            // The stored bubble list is what fitBubblePopupData and fitRecallBubblePopupData later
            // read, matching slots by index, to restore each slot's last-shown time.
            if (bubbleConfig != null) {
                localItem.bubbleConfig = bubbleConfig
            }
            updateLocalDialogConfigItem(localItem)
        }
    }

    /**
     * launchCount is the threshold that checkAddDesktopPopup compares with triggerLoginCount;
     * nothing changes if no channel row exists.
     */
    fun updateLoginCount() {
        val item = getChannelItem()
        if (item != null) {
            val launchCount = item.launchCount ?: 0
            HLog.debug(TAG, "updateLoginCount -> $launchCount +1")
            item.launchCount = launchCount + 1
            ConfigModel.updateChannelConfig(context, item)
        }
    }

    /**
     * Passes when at least one activity survives its per-activity limits; this path never calls
     * checkFrequencyLimit on the dialog itself.
     */
    private fun checkActivityPopup(bean: ConfigDialogBean): Boolean {
        val dialogId = bean.id ?: ""
        val activityList = collectActivityDialogs(dialogId, bean.notShowConfig, bean.marketingPopup)
        activityDialogList = activityList
        HLog.info(TAG, "checkActivityPopup list size is ${activityDialogList?.size}")
        return (activityList.size) > 0
    }

    /**
     * An installed shortcut rejects at once. Only the ENTRY and INGAME types read a login
     * threshold, and the other add-desktop types use 0, so only the frequency checks apply to
     * them. For example, with triggerLoginCount 3, launchCount 2 rejects and launchCount 3 goes on
     * to checkFrequencyLimit.
     */
    private fun checkAddDesktopPopup(bean: ConfigDialogBean): Boolean {
        if (isAddDesktop) {
            HLog.debug(TAG, "checkAddDesktopPopup true next")
            return false
        }
        val triggerLoginCount = when (bean.type) {
            "ENTRY_ADD_DESKTOP_POPUP" -> bean.entryAddDesktopPopup?.triggerLoginCount ?: 0
            "INGAME_ADD_DESKTOP_POPUP" -> bean.ingameAddDesktopPopup?.triggerLoginCount ?: 0
            else -> 0
        }
        // A missing channel row counts as zero launches.
        val launchCount = getChannelItem()?.launchCount ?: 0
        HLog.debug(TAG, "start check triggerLoginCount $triggerLoginCount -> $launchCount")
        return if (launchCount < triggerLoginCount) {
            false
        } else {
            checkFrequencyLimit(bean)
        }
    }

    /**
     * This is the last step of checkFrequencyLimit. Only the two bubble types get extra slot
     * filtering, and every other type passes here.
     */
    private fun checkBubbleConfig(bean: ConfigDialogBean, item: LocalDialogConfigItem): Boolean {
        val businessType = bean.type ?: ""
        if (businessType == "TIMER_ADD_DESKTOP_BUBBLE") {
            return fitBubblePopupData(bean, item)
        } else if (businessType == "RECALL_GAME_CENTER_BUBBLE") {
            return fitRecallBubblePopupData(bean,  item)
        }
        HLog.debug(TAG, "checkFrequencyConfig last ok")
        return true
    }

    /**
     * Checks run in order. A missing id fails. No stored row passes, as never shown; an unknown
     * dimension also lands there. Otherwise the not-show window, then the interval and count
     * limits, then the bubble slots must all pass.
     */
    private fun checkFrequencyLimit(bean: ConfigDialogBean): Boolean {
        val dialogId = bean.id ?: return false
        val frequencyConfig = bean.frequencyConfig
        val frequencyDimension: String = frequencyConfig?.frequencyDimension ?: ""

        HLog.debug(TAG, "checkFrequencyConfig start ${bean.type} $frequencyConfig")
        val item = findLocalDialogConfigItem(dialogId, frequencyDimension)
        if (item == null) {
            HLog.debug(TAG, "checkFrequencyConfig no local config ok")
            return true
        } else {
            HLog.debug(TAG, "checkFrequencyConfig config $item")
            if (isNotShowPeriod(bean.notShowConfig, item)) {
                HLog.debug(TAG, "checkFrequencyConfig isNotShowPeriod")
                return false
            }

            if (isFrequencyLimited(bean.frequencyConfig, item)) {
                HLog.debug(TAG, "checkFrequencyConfig isFrequencyLimit")
                return false
            }
            return checkBubbleConfig(bean, item)
        }
    }

    /**
     * Rejects when the package named in the call is installed, and otherwise defers to
     * checkFrequencyLimit; a null context rejects.
     */
    private fun checkInstallMiniAppPopup(bean: ConfigDialogBean): Boolean {
        context?.apply {
            //是否已经安装游戏大厅
            if (InstallManager.isInstall(this, "com.dorbebex.quickgamecenter")) {
                HLog.debug(TAG, "checkInstallMiniAppPopup next true")
                return false
            } else {
                return checkFrequencyLimit(bean)
            }
        }
        return false
    }

    private fun checkPopupData(bean: ConfigDialogBean): Boolean {
        // Turning frequency control off accepts the bean before any type check, so shortcut,
        // install and wifi conditions are skipped too.
        if (bean.frequencyConfig?.frequencyEnable == false) {
            HLog.info(TAG, "checkPopupData frequencyEnable false")
            return true
        }
        when (bean.type) {
            "MARKETING_POPUP" -> {
                HLog.debug(TAG, "checkPopupData marketing popup $bean")
                return checkActivityPopup(bean)
            }

            "COUPON_USE_POPUP" -> {
                return checkFrequencyLimit(bean)
            }

            "EXIT_RECOMMEND_GAME" -> {
                val gamesList = bean.exitRecommendGame?.games
                if (gamesList.isNullOrEmpty()) {
                    HLog.debug(TAG, "checkPopupData exitRecommendGame games is empty")
                    return false
                } else {
                    return checkFrequencyLimit(bean)
                }
            }

            "ENTRY_ADD_DESKTOP_POPUP" -> {
                return checkAddDesktopPopup(bean)
            }

            "INGAME_ADD_DESKTOP_POPUP" -> {
                return checkAddDesktopPopup(bean)
            }

            "EXIT_ADD_DESKTOP_POPUP" -> {
                return checkAddDesktopPopup(bean)
            }

            "INSTANTLY_ADD_DESKTOP_POPUP" -> {
                return checkAddDesktopPopup(bean)
            }

            "TIMER_ADD_DESKTOP_BUBBLE" -> {
                return checkAddDesktopPopup(bean)
            }

            "INSTALL_MINIGAMECENTER_POPUP" -> {
                return checkInstallMiniAppPopup(bean)
            }

            "INSTALL_MINIGAMECENTER_FLOATING" -> {
                return checkInstallMiniAppPopup(bean)
            }

            "RECALL_GAME_CENTER_BUBBLE" -> {
                val config = bean.recallGameCenterBubbleConfig
                //当前需要wifi状态的话，wifi必须连上
                if (TextUtils.equals(WIFI, config?.wifi) && !NetworkUtils.isWifiConnected()) {
                    HLog.debug(TAG, "fitRecallBubblePopupData wifi is not connected")
                    return false
                } else {
                    return checkInstallMiniAppPopup(bean)
                }
            }

            "GENERAL_TEMPLATE_POPUP" -> {
                return checkFrequencyLimit(bean)
            }
        }
        // Types not listed above are never accepted.
        HLog.info(TAG, "checkPopupData default false ${bean.type}")
        return false
    }

    /**
     * Copies each stored slot's last-shown time onto the server slot at the same position, drops
     * slots that fail isFitFrequencyControl, and sorts the rest by ascending gameDurationTimer. It
     * then replaces the bean's list with the result. For example, timers 30, 10 and 20, with 20
     * still cooling down, become [10, 30]. Slots are paired by position, not by any id, and a
     * server slot with no stored partner gets 0.
     */
    private fun fitBubblePopupData(bean: ConfigDialogBean, item: LocalDialogConfigItem): Boolean {
        HLog.debug(TAG, "fitBubblePopupData start")
        /**
         * 做个本地的 同步处理一波
         */
        bean.timerAddDesktopBubble?.popupBubbleConfigList?.forEachIndexed { index, config ->
            val popupBubbleConfigItem = item.bubbleConfig?.popupBubbleConfigList?.getOrNull(index)
            val lastShowAddDeskBubblesMills = popupBubbleConfigItem?.lastShowAddDeskBubblesMills ?: 0
            config.lastShowAddDeskBubblesMills = lastShowAddDeskBubblesMills
            HLog.debug(TAG, "fitBubblePopupData synchronous $index $lastShowAddDeskBubblesMills")
        }

        /**
         * 筛选出合适的频控,再按照时间短的排序【时间短，优先级高】
         */
        val tempList = bean.timerAddDesktopBubble?.popupBubbleConfigList
            ?.filter {
                isFitFrequencyControl(it)
            }?.sortedBy {
                it.gameDurationTimer
            }
            ?: arrayListOf()

        HLog.debug(TAG, "fitBubblePopupData tempList ${tempList.size}")
        if (tempList.isEmpty()) {
            return false
        }
        bean.timerAddDesktopBubble?.popupBubbleConfigList = tempList
        return true
    }

    /**
     * Same slot restore, filter and sort as fitBubblePopupData, applied to the recall list; an
     * unmet wifi requirement rejects first.
     */
    private fun fitRecallBubblePopupData(bean: ConfigDialogBean, item: LocalDialogConfigItem): Boolean {
        HLog.debug(TAG, "fitRecallBubblePopupData start ${bean.recallGameCenterBubbleConfig?.wifi}")
        //当前需要wifi状态的话，wifi必须连上
        if (TextUtils.equals(WIFI, bean.recallGameCenterBubbleConfig?.wifi) && !NetworkUtils.isWifiConnected()) {
            HLog.debug(TAG, "fitRecallBubblePopupData wifi is not connected")
            return false
        }
        /**
         * 做个本地的 同步处理一波
         */
        bean.recallGameCenterBubbleConfig?.popupBubbleConfigList?.forEachIndexed { index, config ->
            val popupBubbleConfigItem = item.bubbleConfig?.popupBubbleConfigList?.getOrNull(index)
            val lastShowAddDeskBubblesMills = popupBubbleConfigItem?.lastShowAddDeskBubblesMills ?: 0
            config.lastShowAddDeskBubblesMills = lastShowAddDeskBubblesMills
            HLog.debug(TAG, "fitRecallBubblePopupData synchronous $index $lastShowAddDeskBubblesMills")
        }

        /**
         * 筛选出合适的频控,再按照时间短的排序【时间短，优先级高】
         */
        val tempList = bean.recallGameCenterBubbleConfig?.popupBubbleConfigList
            ?.filter {
                isFitFrequencyControl(it)
            }?.sortedBy {
                it.gameDurationTimer
            }
            ?: arrayListOf()

        HLog.debug(TAG, "fitRecallBubblePopupData tempList ${tempList.size}")
        if (tempList.isEmpty()) {
            return false
        }
        bean.recallGameCenterBubbleConfig?.popupBubbleConfigList = tempList
        return true
    }

    /**
     * Returns the first activity of this type, in list order, whose stored row passes; an activity
     * with no row is returned at once. Both limits are tested only when dailyLimit > -1, so -1
     * disables both. With dailyLimit 2 and two shows today the activity is skipped. With both
     * limits null, which default to 0, any activity that already has a row is skipped.
     */
    private fun getActivityDialog(notShowConfig: NotShowConfigBean?, activityTypeBean: ActivityTypeBean): ActivityBean? {
        activityTypeBean.list?.filterNotNull()?.forEach { activityBean ->
            val activityId = activityBean.id ?: return@forEach
            LogHelper.debugWithTag("getActivityDialog start ", activityId, TAG)
            val item = getActivityConfigItem(activityId)
            if (item == null) {
                HLog.debug(TAG, "getActivityDialog no local config ok")
                //直接弹窗
                return activityBean
            } else {
                HLog.debug(TAG, "getActivityDialog config = $item")
                if (isNotShowPeriod(notShowConfig, item)) {
                    HLog.debug(TAG, "getActivityDialog isNotShowPeriod next")
                    return@forEach
                }
                val lastShowDataTime = item.lastShowDataTime ?: 0
                val dailyLimit = activityBean.dailyLimit ?: 0
                if (dailyLimit > -1 && DateUtils.isToday(lastShowDataTime)) {
                    val dailyShowCount = item.dailyShowCount ?: 0
                    if (dailyShowCount >= dailyLimit) {
                        //当天弹窗计数达到上限
                        HLog.debug(TAG, "getActivityDialog dailyShowCount $dailyShowCount next")
                        return@forEach
                    }
                }
                val showCount = item.showCount ?: 0
                val totalLimit = activityBean.totalLimit ?: 0
                if (dailyLimit > -1 && showCount >= totalLimit) {
                    //弹窗总的计数达标
                    HLog.debug(TAG, "getActivityDialog showCount $showCount next")
                    return@forEach
                }

                HLog.debug(TAG, "getActivityDialog last return activity $dailyLimit $totalLimit")
                return activityBean
            }
        }
        return null
    }

    /**
     * Activity rows are per package and activity id.
     */
    private fun getActivityConfigItem(activityId: String): LocalDialogConfigItem? {
        context?.apply {
            val selection = "appId = ? AND activityId = ? "
            val selectionArgs = arrayOf(this@DialogConfigHelper.packageName ?: "", activityId)
            return ConfigModel.queryLocalDialogConfigItem(this, selection, selectionArgs)
        }
        return null
    }

    /**
     * Returns at most maxPopupCount activities, at most one per activity type, in typeList order.
     * For example, with max 2 and three types each yielding one, only the first two are kept. Each
     * chosen bean is given the dialog id, type and not-show period for later use by
     * updateActivityGameDialogConfig.
     */
    private fun collectActivityDialogs(dialogId: String, notShowConfig: NotShowConfigBean?, marketingPopup: MarketingPopupBean?): ArrayList<ActivityBean> {
        val list = ArrayList<ActivityBean>()
        val maxPopupCount = marketingPopup?.maxPopupCount ?: 0
        //弹窗数量
        if (maxPopupCount <= 0) {
            HLog.info(TAG, "getActivityDialogList return by maxPopupCount $marketingPopup")
            return list
        }

        marketingPopup?.typeList?.forEach { activityTypeBean ->
            getActivityDialog(notShowConfig, activityTypeBean)?.let {
                it.activityType = activityTypeBean.activityType ?: 0
                it.dialogId = dialogId
                it.notShowPeriod = notShowConfig?.notShowPeriod ?: 0
                list.add(it)
            }
            if (list.size >= maxPopupCount) {
                return list
            }
        }
        return list
    }

    private fun queryChannelItem(): ChannelConfigItem? {
        context?.let {
            return ConfigModel.queryChannelConfigItem(it, packageName ?: "", channelInfo ?: "")
        }
        return null
    }

    /**
     * The "device" rows match on dialogId alone, so counts are shared across all packages.
     */
    private fun queryDeviceDialogConfigItem(dialogId: String): LocalDialogConfigItem? {
        context?.apply {
            val selection = "dialogId = ?"
            val selectionArgs = arrayOf(dialogId)
            return ConfigModel.queryLocalDialogConfigItem(this, selection, selectionArgs)
        }
        return null
    }

    /**
     * The "rpk" rows are per package and dialog.
     */
    private fun queryRpkDialogConfigItem(dialogId: String): LocalDialogConfigItem? {
        context?.apply {
            val selection = "appId = ? AND dialogId = ? "
            val selectionArgs = arrayOf(this@DialogConfigHelper.packageName ?: "", dialogId)
            return ConfigModel.queryLocalDialogConfigItem(this, selection, selectionArgs)
        }
        return null
    }

    /**
     * Any other dimension returns null, which checkFrequencyLimit treats as never shown.
     */
    private fun findLocalDialogConfigItem(id: String, frequencyDimension: String): LocalDialogConfigItem? {
        //根据频控维度做区分
        return when (frequencyDimension) {
            "activity" -> {
                getActivityConfigItem(id)
            }

            "device" -> {
                queryDeviceDialogConfigItem(id)
            }

            "rpk" -> {
                queryRpkDialogConfigItem(id)
            }

            else -> null
        }
    }

    /**
     * Builds the item in memory only, with showCount 0; it reaches the database only when the
     * caller passes it to updateLocalDialogConfigItem.
     */
    private fun createLocalDialogConfigItem(
        dialogId: String,
        businessType: String,
        frequencyDimension: String,
        itemId: String = "",
        expireTime: Long? = 0
    ): LocalDialogConfigItem {
        val curTime = System.currentTimeMillis()
        val item = LocalDialogConfigItem(dialogId, packageName ?: "", itemId, businessType, expireTime, 0, curTime, frequencyDimension, showCount = 0)
        HLog.debug(TAG, "getNewLocalDialogConfigItem item: $item")
        return item
    }

    /**
     * A slot with a non-positive timer or countdown is excluded. The cooldown is in hours, counted
     * back from launchTime. For example, with strategy 2, a slot last shown 3 hours before launch
     * fits (3h ≥ 2h), and one shown 1 hour before does not. A last-shown value of 0 means the
     * elapsed time is the whole launchTime.
     */
    private fun isFitFrequencyControl(config: PopupBubbleConfig): Boolean {
        val timer = config.gameDurationTimer
        if (timer <= 0) {
            HLog.err(TAG, "isFitFrequencyControl is error, timer = $timer")
            return false
        }
        val countdown = config.showCountdown
        if (countdown <= 0) {
            HLog.err(TAG, "isFitFrequencyControl is error, countdown = $countdown")
            return false
        }
        val strategy = config.frequencyControlStrategy
        val last = config.lastShowAddDeskBubblesMills
        val result = (launchTime - last) >= strategy * 60 * 60 * 1000L
        HLog.debug(TAG, "isFitFrequencyControl gameDurationTimer min isFitFrequency")
        return result
    }

    /**
     * Returns true when the dialog must be held back; each check is off when its value is null or
     * -1. If the periodDays window from the first show has passed, the counts reset and the dialog
     * is not limited. Next comes the interval: with 600 seconds and a show 5 minutes ago, 300000 <
     * 600000 limits it. Last comes the total: times 3 with showCount 3 limits it.
     */
    private fun isFrequencyLimited(bean: FrequencyConfigBean?, item: LocalDialogConfigItem): Boolean {
        HLog.debug(TAG, "isFrequencyPeriod start $item")
        val periodDays = bean?.periodDays ?: -1
        val intervalSeconds = bean?.intervalSeconds ?: -1
        val times = bean?.times ?: -1
        val firstShowDataTime = item.firstShowDataTime ?: 0
        HLog.debug(
            TAG,
            "firstShowDataTime ： ${DateUtils.getFormatTime(firstShowDataTime)} --> $periodDays"
        )
        if (periodDays > -1 && DateUtils.isOverPeriodDaysNaturalDays(firstShowDataTime, periodDays)) {
            HLog.debug(TAG, "resetLocalGameDialog by periodDays $periodDays")
            /**
             * 重置之前的本地数据
             */
            resetLocalDialogConfig(item)
            // Returns right after the reset, so the interval and count checks are not run on this
            // pass.
            return false
        }

        if (intervalSeconds > -1) {
            val updateShowTime = item.lastShowDataTime ?: 0
            HLog.debug(TAG, "lastShowDataTime ： ${DateUtils.getFormatTime(updateShowTime)}")

            val cost = System.currentTimeMillis() - updateShowTime
            HLog.debug(TAG, "intervalSeconds = $intervalSeconds -> ${cost / 1000}")
            if (cost < (intervalSeconds * 1000)) {
                //当前游戏间隔《 强弹间隔 不弹
                HLog.debug(TAG, "intervalSeconds true next")
                return true
            }
        }

        if (times > -1) {
            val showCount = item.showCount ?: 0
            HLog.debug(TAG, "check showCount next showCount = $showCount >= $times")
            if (showCount >= times) {
                HLog.debug(TAG, "showCount MAX next")
                //弹窗总的计数达标
                return true
            }
        }
        HLog.debug(TAG, "isFrequencyPeriod do not limit")
        return false
    }

    /**
     * True only when the server allows opting out with a period, the user opted out (notShowPeriod
     * 1, set on the setShowConfig path of the update methods), and that many natural days have not
     * yet passed since setNotShowPeriodTime.
     */
    private fun isNotShowPeriod(bean: NotShowConfigBean?, item: LocalDialogConfigItem): Boolean {
        val allowNotShow = bean?.allowNotShow ?: false
        val notShowPeriod = bean?.notShowPeriod ?: -1
        HLog.debug(TAG, "allowNotShow = $allowNotShow notShowPeriod = $notShowPeriod  ${item.notShowPeriod} -> 1")
        if (allowNotShow && notShowPeriod > -1 && item.notShowPeriod == 1) {
            val showPeriodTime = item.setNotShowPeriodTime ?: 0
            HLog.debug(TAG, "showPeriodTime ： ${DateUtils.getFormatTime(showPeriodTime)} --> $notShowPeriod")
            if (!DateUtils.isOverPeriodDaysNaturalDays(showPeriodTime, notShowPeriod)) {
                //不强弹期间不强弹
                HLog.debug(TAG, "isNotShowPeriod true next")
                return true
            }
        }
        return false
    }

    /**
     * Clears only the counters and show times; notShowPeriod, setNotShowPeriodTime and
     * dailyShowCount keep their values.
     */
    private fun resetLocalDialogConfig(item: LocalDialogConfigItem) {
        item.showCount = 0
        item.lastShowDataTime = 0
        item.firstShowDataTime = 0
        updateLocalDialogConfigItem(item)
    }

    /**
     * Does nothing without a context, with an empty URL, or when cacheDir/lottie already holds a
     * file for that URL.
     */
    private fun downloadLottie(bean: ConfigDialogBean?) {
        context?.apply {
            val fileDir = LogHelper.joinPath(StringBuilder(cacheDir.canonicalPath), File.separator, "lottie")
            val imageUrl = bean?.exitAddDesktopPopup?.imageUrl ?: ""
            HLog.debug(TAG, "saveLottieFile fileDir = $fileDir imageUrl = $imageUrl")
            if (TextUtils.isEmpty(imageUrl) || FileUtils.isUrlFileNameExistsInFolder(imageUrl, fileDir)) {
                HLog.info(TAG, "downloadLottieZipFile popupImageUrl is null or file is exists ")
            } else {
                // The file name is the text after the last '/', so ".../a/anim.zip" becomes
                // "anim.zip"; a URL with no '/' keeps its whole text.
                val fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1)
                GameConfigHttpManager.downloadLottieFile(imageUrl, fileDir, fileName, "lottie")
            }
        }
    }

    /**
     * Each selection mirrors the query used to find rows of that dimension, so the row that was
     * read is the one updated; any other dimension only logs, and nothing is written.
     */
    private fun updateLocalDialogConfigItem(item: LocalDialogConfigItem) {
        when (item.frequencyDimension) {
            "activity" -> {
                val selection = "activityId = ? AND appId = ? "
                val selectionArgs = arrayOf(item.activityId ?: "", packageName ?: "")
                ConfigModel.updateLocalDialogConfigItem(context, item, selection, selectionArgs)
            }

            "device" -> {
                val selection = "dialogId = ?"
                val selectionArgs = arrayOf(item.dialogId ?: "")
                ConfigModel.updateLocalDialogConfigItem(context, item, selection, selectionArgs)
            }

            "rpk" -> {
                val selection = "dialogId = ? AND appId = ? "
                val selectionArgs = arrayOf(item.dialogId ?: "", packageName ?: "")
                ConfigModel.updateLocalDialogConfigItem(context, item, selection, selectionArgs)
            }

            else -> {
                HLog.debug(TAG, "updateChannelConfigItem no not support type ${item.frequencyDimension}")
            }
        }
    }

    companion object {
        private const val TAG = "DialogConfigEx"
        /**
         * Compared with the wifi field of the recall bubble config; MOBILE is not read anywhere in
         * this class.
         */
        const val WIFI = "1"
        const val MOBILE = "2"
        /**
         * Created on first access; Kotlin's default lazy mode synchronizes that creation, but
         * calls on the instance afterwards have no locking of their own.
         */
        val instance: DialogConfigHelper by lazy {
            HLog.info(TAG, "init config local helper")
            DialogConfigHelper()
        }
    }
}
