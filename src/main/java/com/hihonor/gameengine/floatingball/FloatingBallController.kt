/*
 * Shows a floating ball that tracks a logged-in player's progress through a list of timed tasks,
 * with a progress bar and a tip panel that expands and folds. Construction seeds the ball from the
 * config task list and starts polling the repository. Each result is posted to a LiveData that is
 * observed with the ball as lifecycle owner. The observer then either refreshes the bar or plays a
 * task-completed sequence, and schedules the next poll from the heartbeat. A main-looper handler
 * runs the tip sequence: expand, swap end text for start text after 3 s, fold after 3 or 6 s. The
 * flags isShowEndTips and isShowStartTips record which steps are still pending, so dragging,
 * rotating or restarting can replay them. The host drives the rest through onStop, onRestart,
 * updateProgress and the add and remove methods.
 */
package com.hihonor.gameengine.floatingball

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.widget.FrameLayout

import androidx.lifecycle.MutableLiveData

import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.photoview.Util
import com.hihonor.gameengine.h5.WebViewActivity
import com.hihonor.pkiauth.pki.exception.HttpException
import com.hihonor.pkiauth.pki.response.ActivityTaskConfig
import com.hihonor.pkiauth.pki.response.FloatingBallTasksResponse
import com.hihonor.pkiauth.pki.response.TaskInfoBean
import com.hihonor.pkiauth.pki.response.appconfig.FloatingPendantPopupConfig

import org.brivirel.account.common.OnLoginListener
import org.brivirel.account.common.UserInfo
import org.brivirel.account.game.GameAccountManager
import org.brivirel.game.GameRuntime
import org.brivirel.gamecenter.repository.GameDistributeRepository
import org.brivirel.log.HLog

/**
 * 悬浮球
 */
class FloatingBallController(private var mContext: Context, private var floatPendantConfig: FloatingPendantPopupConfig) {

    /**
     * Delays are in milliseconds. The offline error code and retry count are checked only in the
     * repository failure callback, onStop and onRestart.
     */
    companion object {

        const val TAG = "FloatingBallController"

        // 3s
        const val POST_DELAY_3000_MS = 3000L

        // 6s
        const val POST_DELAY_6000_MS = 6000L

        //展开收起状态
        const val EXPAND_STATE = "1"

        /**
         * tipState holds one of these two strings and is passed as the last argument of each click
         * statistic.
         */
        const val FOLD_STATE = "2" //默认值

        //进度最大值
        const val TOTAL_PROGRESS = 100.0f

        //接口最大延迟
        const val MAX_REQUEST_DELAY = 5000

        //scene: 0
        const val SCENE_START_OR_CONTINUE = 0

        //scene: 1
        const val SCENE_PAUSE = 1

        //活动下线
        const val ERROR_CODE_ACTIVITY_OFFLINE = 430000

        //活动下线重试次数
        const val ACTIVITY_OFFLINE_RETRY_COUNTS = 3
    }

    //已完成任务数
    private var completedNum = 0

    //任务总数
    private var allTasksNum = 0

    //是否动画运行中
    private var progressAniRunning = false

    //当前进度时长
    private var lastProgressSeconds: Float = 0f

    //目标时长
    private var goalSeconds: Float = 0f

    //进度
    private var progress: Float = 0f

    //工作是否初始化完成
    private var workInitialized = false

    //所有任务是否完成
    private var allTasksFinished = false

    //是否显示结束提示
    private var isShowEndTips = false

    //是否显示开始提示
    private var isShowStartTips = false

    //是否登陆
    private var loggedIn = false

    //页面重试次数,重试3次
    private var retryCount = 0

    //是否关闭悬浮球
    private var isClosed = false

    /**
     * Only expandTips sets this to EXPAND_STATE. It goes back to FOLD_STATE in
     * foldAnimatorRunnable and in the all-finished branch of initWork.
     */
    private var tipState = FOLD_STATE

    /**
     * Bound to the context's main looper, so every runnable below runs on the UI thread. Most
     * posts first remove the same runnable, so only one copy is pending.
     */
    private val handler: Handler

    private val repository = GameDistributeRepository()

    //liveData
    private val tasksProgressLiveData = MutableLiveData<FloatingBallTasksResponse?>()

    //悬浮球
    private var floatingBall: FloatingBall? = null

    /**
     * The polling tick goes through requestTasksProgress, so it sends nothing once
     * allTasksFinished is true.
     */
    private val taskRunnable = Runnable {
        HLog.info(TAG, "taskRunnable")
        requestTasksProgress(SCENE_START_OR_CONTINUE)
    }

    /**
     * Clears both tip flags, so a later updateTipsState or refoldTips finds nothing left to
     * replay.
     */
    private val foldAnimatorRunnable = Runnable {
        HLog.info(TAG, "foldAnimatorRunnable isShowEndTips:$isShowEndTips, isShowStartTips:$isShowStartTips")
        tipState = FOLD_STATE
        isShowEndTips = false
        isShowStartTips = false
        floatingBall?.showRlTipFoldAnimator()
    }

    /**
     * Clearing isShowEndTips leaves only the start step pending. The shown number is 1-based: with
     * completedNum 1 and allTasksNum 3, the fraction string gets "2" and "3". The start tip is
     * taken from the config at index completedNum, the next unfinished task.
     */
    private val startTextRunnable = Runnable {
        HLog.info(TAG, "changeStartText isShowEndTips:$isShowEndTips, isShowStartTips:$isShowStartTips")
        isShowEndTips = false
        isShowStartTips = true
        floatingBall?.setRlTipSubtitleText(taskConfigs?.getOrNull(completedNum)?.startTips)
        val curTask = (completedNum + 1).toString()
        val allTask = allTasksNum.toString()
        floatingBall?.setTvTaskNumText(mContext.resources.getString(R.string.game_sdk_fraction, curTask, allTask))
    }
    /**
     * Read with getOrNull. The start tip uses index completedNum and the end tip uses completedNum
     * - 1, so completedNum 0 asks for index -1 and gets null.
     */
    private var taskConfigs: List<ActivityTaskConfig>? = null

    /**
     * Runs 3 s after a task completes. It adds those 3 s to the local count and clears
     * progressAniRunning so updateProgress can resume. Example: 30 of 60 s becomes 33 / 60 * 100 =
     * 55.
     */
    private val progressRunnable = Runnable {
        progressAniRunning = false
        lastProgressSeconds += 3
        progress = (lastProgressSeconds / goalSeconds) * TOTAL_PROGRESS
        floatingBall?.setProgressAni(progress)
    }

    /**
     * Order matters: the handler and the ball must exist before initObserver observes with the
     * ball and before initFloatingBall posts runnables and requests data. Login state is read once
     * here and later refreshed only on login callbacks.
     */
    init {
        handler = Handler(mContext.mainLooper)
        floatingBall = FloatingBall(mContext)
        taskConfigs = floatPendantConfig.taskConfigList
        loggedIn = GameAccountManager.getInstance().userTokenIsNotEmpty()
        initObserver()
        initFloatingBall()
    }

    /**
     * 任务状态改变
     */
    private fun onTaskStateChanged(tasksProgress: List<TaskInfoBean>) {
        // After the user closes the ball, no statistic or animation is sent.
        if (isClosed) return
        PlatformStatisticsManager.getDefault().recordActivityPendantStateChange(
            floatPendantConfig.popId,
            floatPendantConfig.activityCode,
            "${completedNum}_$allTasksNum"
        )
        floatingBall?.playRedPacketGif()
        //进度任务开始 个人进展 第{n}步->继续
        floatingBall?.setRlTipTitleText(floatPendantConfig.activityTitleText)
        // The task counter is hidden only when there is a single task that is not yet done.
        if (allTasksNum == 1 && completedNum == 0) floatingBall?.hideTvTaskNum() else floatingBall?.showTvTaskNum()
        //所有任务是否完成
        if (completedNum == allTasksNum) {
            // Last task done: fill the bar, show the end text and the last task's end tip, and
            // cancel any pending start text and progress step. The tip then folds after 3 s.
            allTasksFinished = true
            floatingBall?.setProgressAni(TOTAL_PROGRESS)
            //个人进度 我的游戏->
            floatingBall?.setTvTaskNumText(floatPendantConfig.activityEndText)
            //结束
            isShowEndTips = true

            //更新字幕文案
            floatingBall?.setRlTipSubtitleCurrentText(taskConfigs?.getOrNull(completedNum - 1)?.endTips)
            expandTips()
            handler.removeCallbacks(startTextRunnable)
            handler.removeCallbacks(progressRunnable)

            handler.removeCallbacks(foldAnimatorRunnable)
            handler.postDelayed(foldAnimatorRunnable, POST_DELAY_3000_MS)
            floatingBall?.setProgress(0F)
        } else {
            // Another task remains. progressAniRunning blocks updateProgress while the bar
            // animates to full, then the timing of the new current task (index completedNum) is
            // loaded. The sequence is: the finished task's end tip now, the start tip and progress
            // step at 3 s, and the fold at 6 s. Both flags are set so a drag replays this two-step
            // sequence.
            progressAniRunning = true
            floatingBall?.setProgressAni(TOTAL_PROGRESS)
            lastProgressSeconds = tasksProgress.getOrNull(completedNum)?.lastProgressSeconds?.toFloat() ?: 0F
            goalSeconds = tasksProgress.getOrNull(completedNum)?.goalSeconds?.toFloat() ?: 0F

            //结束
            isShowEndTips = true
            //开始
            isShowStartTips = true

            //更新字幕文案
            floatingBall?.setRlTipSubtitleCurrentText(taskConfigs?.getOrNull(completedNum - 1)?.endTips) //结束文案
            expandTips()
            handler.removeCallbacks(startTextRunnable)
            handler.removeCallbacks(progressRunnable)
            //3秒更新开始文案
            handler.postDelayed(startTextRunnable, POST_DELAY_3000_MS)
            //3秒更新进度
            handler.postDelayed(progressRunnable, POST_DELAY_3000_MS)
            //6秒收起字幕
            handler.removeCallbacks(foldAnimatorRunnable)
            handler.postDelayed(foldAnimatorRunnable, POST_DELAY_6000_MS)
        }
    }

    /**
     * The only place that marks the tip as expanded before starting the expand animation.
     */
    private fun expandTips() {
        tipState = EXPAND_STATE
        floatingBall?.showRlTipExpandAnimator()
    }

    /**
     * Each emission first cancels any queued poll, so at most one poll waits at a time.
     */
    private fun initObserver() {
        floatingBall?.let { floatingBall ->
            tasksProgressLiveData.observe(floatingBall) { tasksProgressResponse ->
                handler.removeCallbacks(taskRunnable)
                // stopped is set by a pause-scene request. While it holds, data is dropped and no
                // new poll is scheduled.
                if (stopped) {
                    HLog.info(TAG, "isStop:$stopped")
                    return@observe
                }
                // Null is posted after a failure that is not the offline error, so polling retries
                // after 3 s.
                if (tasksProgressResponse == null) {
                    handler.postDelayed(taskRunnable, POST_DELAY_3000_MS)
                    return@observe
                }
                // The server's allFinished value replaces the local flag even when the task list
                // turns out to be empty.
                allTasksFinished = tasksProgressResponse.allFinished
                val tasksProgress = tasksProgressResponse.tasksProgress
                // An empty list or a closed ball ends polling, because nothing is rescheduled.
                if (tasksProgress.isNullOrEmpty() || isClosed) {
                    return@observe
                }
                allTasksNum = tasksProgress.size
                val completedTasksNum = tasksProgress.count { it.hasFinished }
                HLog.info(
                    TAG,
                    "completedNum: " + completedNum + ", completedTasksNum: " + completedTasksNum + ", allTasksNum: " + allTasksNum + ", lastProgressSeconds: " + tasksProgress.getOrNull(0)?.lastProgressSeconds
                )
                //是否是启动拉取信息
                if (!workInitialized || completedTasksNum < completedNum) {
                    // Rebuilds the whole state on the first response, or when the server reports
                    // fewer finished tasks than counted locally. initWork sets completedNum
                    // itself, so the next check then takes the progress-only branch.
                    initWork(tasksProgress)
                }

                // The same count, or zero finished, only refreshes the bar. Any other count plays
                // the completion sequence: for example, completedNum 1 and a server count of 2
                // calls onTaskStateChanged.
                if (completedTasksNum == completedNum || completedTasksNum == 0) {
                    //任务进度一样,只更新进度信息,不更新状态栏内容
                    completedNum = completedTasksNum
                    updateTaskProgress(tasksProgress, completedNum, true)
                } else {
                    //任务一个完成,其他任务还未完成
                    completedNum = completedTasksNum
                    onTaskStateChanged(tasksProgress)
                }
                // The next poll comes earlier than the heartbeat by heartbeat * progressBarDelay *
                // 10 ms, capped at 5000. Example: heartbeat 30 and delay 5 give min(1500, 5000) =
                // 1500, so the poll comes after 30000 - 1500 = 28500 ms.
                if (!allTasksFinished && tasksProgressResponse.heartbeatInterval > 0) {
                    val requestDelay = minOf(tasksProgressResponse.heartbeatInterval * (floatPendantConfig.progressBarDelay ?: 0) * 10, MAX_REQUEST_DELAY)
                    val requestDelayTime = (tasksProgressResponse.heartbeatInterval * 1000 - requestDelay).toLong()
                    HLog.info(TAG, "requestDelayTime:${requestDelayTime}")
                    handler.postDelayed(taskRunnable, requestDelayTime)
                }
            }
        }
    }

    /**
     * 初始化悬浮球
     */
    private fun initFloatingBall() {
        // Starts with the tip hidden and the bar empty, then fills them according to login state.
        HLog.info(TAG, "initFloatingBall")
        floatingBall?.hideRlTip()
        floatingBall?.setProgress(0F)
        // Statistics label: "completed_total" when logged in, "0" when logged out.
        var curTaskType = ""
        if (loggedIn) {
            //初始化悬浮球数据
            initWork(taskConfigs)

            //开始拉取进展
            requestTasksProgress(SCENE_START_OR_CONTINUE)
            // The request is async, so this label uses the counts that initWork set from the
            // config list.
            curTaskType = "${completedNum}_$allTasksNum"
        } else {
            // A logged-out player sees only the unlogged text in an expanded tip. updateTipsState
            // re-expands it for logged-out users.
            floatingBall?.setRlTipSubtitleCurrentText(floatPendantConfig.unLoginText)
            floatingBall?.hideTitle()
            floatingBall?.hideTvTaskNum()
            expandTips()
            curTaskType = "0"
        }
        //曝光
        PlatformStatisticsManager.getDefault().recordActivityPendantExposureEvent(
            floatPendantConfig.popId,
            floatPendantConfig.activityCode,
            curTaskType
        )
        //设置gif礼物
        floatingBall?.setRedPacket(floatPendantConfig.pendantImages?.gifUrl)

        //关闭悬浮球点击事件
        floatingBall?.mSetOnCloseClickListener {
            // Setting isClosed stops onTaskStateChanged, initWork and the observer from changing
            // the ball. A close click is recorded with action "2" and a body click with "1".
            curTaskType = if (loggedIn) "${completedNum}_$allTasksNum" else "0"
            //点击关闭活动弹窗
            isClosed = true
            PlatformStatisticsManager.getDefault().recordActivityPendantClickEvent(
                floatPendantConfig.popId,
                floatPendantConfig.activityCode,
                curTaskType,
                "2",
                tipState
            )
        }

        //悬浮球触摸滑动事件
        floatingBall?.mSetOnTouchListener({
            // When all tasks are finished, this calls clickRequestTasksProgress directly, skipping
            // the allTasksFinished guard, so the server can still be asked. Pending fold and
            // start-text steps are cancelled so the tip does not change during the drag.
            if (allTasksFinished) {
                HLog.info(TAG, "allTasksFinished:$allTasksFinished")
                clickRequestTasksProgress(SCENE_START_OR_CONTINUE)
            }
            handler.removeCallbacks(foldAnimatorRunnable)
            handler.removeCallbacks(startTextRunnable)
        },
            {
                HLog.info(TAG, "isShowEndTips:$isShowEndTips, isShowStartTips:$isShowStartTips")
                // Replays whatever tip steps the flags still mark as pending.
                updateTipsState() //滑动结束时更新字幕显示状态
            })

        //悬浮球点击事件
        floatingBall?.mSetOnClickListener {
            HLog.info(TAG, "floatingBall click")
            //过滤快速点击事件
            if (mContext is Activity && !Util.isFastClick()) {
                PlatformStatisticsManager.getDefault().recordActivityPendantClickEvent(
                    floatPendantConfig.popId,
                    floatPendantConfig.activityCode,
                    "${completedNum}_$allTasksNum",
                    "1",
                    tipState
                )
                if (loggedIn) {
                    //跳转到H5页面
                    openUrl(floatPendantConfig.url, mContext as Activity)
                } else {
                    //如果未登录,点击自动执行登录操作
                    val appItem = GameRuntime.getInstance().appItem
                    // Without the running game's app item there is nothing to log in with, so the
                    // click does nothing.
                    if (appItem == null) {
                        HLog.err(TAG, "login appItem is null")
                        return@mSetOnClickListener
                    }
                    GameAccountManager.getInstance()
                        .login(mContext as Activity, appItem.packageName, appItem.openAppId, appItem.quickGameType, object :
                            OnLoginListener {
                            override fun onLoginFailure(errCode: Int, errMsg: String) {
                                HLog.err(TAG, "login fail,errCode:$errCode,errMsg:$errMsg")
                            }

                            override fun onLoginSuccess(userInfo: UserInfo) {
                                //登录成功
                                HLog.info(TAG, "login success")
                                // Only refreshes the flag. Progress is not requested here;
                                // refreshAfterLogin does that.
                                loggedIn = GameAccountManager.getInstance().userTokenIsNotEmpty()
                            }
                        })
                }
            } else {
                HLog.err(TAG, "mContext is not Activity")
            }
        }
    }

    /**
     * 初始化任务状态栏,继续,开始
     */
    private fun initWork(tasksProgress: List<TaskInfoBean>?) {
        // An empty list or a closed ball leaves all state unchanged.
        if (tasksProgress.isNullOrEmpty() || isClosed) {
            return
        }
        workInitialized = true
        val allTasksNum = tasksProgress.size
        val allTasksNumStr = allTasksNum.toString()
        val completedTasksNum = tasksProgress.count { it.hasFinished }
        // The local allTasksNum shadows the field, so the field must be assigned explicitly here.
        this.allTasksNum = allTasksNum
        completedNum = completedTasksNum
        HLog.info(
            TAG,
            "initWork completedTasksNum: $completedTasksNum, allTasksNum: $allTasksNum, lastProgressSeconds: ${tasksProgress.getOrNull(0)?.lastProgressSeconds}"
        )

        //进度任务开始 个人进展 第{n}步->继续
        floatingBall?.setRlTipTitleText(floatPendantConfig.activityTitleText)
        if (allTasksNum == 1 && completedTasksNum == 0) floatingBall?.hideTvTaskNum() else floatingBall?.showTvTaskNum()

        //初始化悬浮球,进度完成
        if (completedTasksNum == allTasksNum) {
            // Everything already done: no bar, no tip, folded state.
            allTasksFinished = true
            floatingBall?.setProgress(0F)
            //个人进度 我的游戏->
            floatingBall?.setTvTaskNumText(floatPendantConfig.activityEndText)
            //隐藏字幕
            floatingBall?.hideRlTip()
            floatingBall?.resetRLIvTipBg()
            tipState = FOLD_STATE
        } else {
            // 初始化悬浮球,进行中
            updateTaskProgress(tasksProgress, completedTasksNum, true)
            // The 1-based number of the current task, as in startTextRunnable.
            val completedTaskNumStr = (completedNum + 1).toString()
            floatingBall?.setTvTaskNumText(
                mContext.resources.getString(
                    R.string.game_sdk_fraction,
                    completedTaskNumStr,
                    allTasksNumStr
                )
            )
            // Only the start flag is set, so a drag during this phase takes updateTipsState's
            // single-step branch.
            isShowStartTips = true
            //开始文案
            val data = taskConfigs?.getOrNull(completedTasksNum)?.startTips
            floatingBall?.setRlTipSubtitleCurrentText(data)
            expandTips()

            // Unlike the other fold posts, this one is not preceded by removeCallbacks.
            handler.postDelayed(foldAnimatorRunnable, POST_DELAY_3000_MS)
        }
    }


    /**
     * 控制字幕显示状态
     */
    private fun updateTipsState() {
        // Three cases. With both steps pending, the end tip, start tip and fold run again. With
        // none pending, the tip expands only for logged-out users. With one pending, the tip
        // expands and folds after 3 s.
        if (isShowEndTips && isShowStartTips) {

            //动画更新结束文案
            floatingBall?.setRlTipSubtitleCurrentText(taskConfigs?.getOrNull(completedNum - 1)?.endTips) //结束文案
            expandTips()

            //3秒更新开始文案
            handler.postDelayed(startTextRunnable, POST_DELAY_3000_MS)
            //6秒收起字幕
            handler.postDelayed(foldAnimatorRunnable, POST_DELAY_6000_MS)
        } else if (!isShowEndTips && !isShowStartTips) {
            //正常流程单独处理
            if (!loggedIn) {
                expandTips()
            }
        } else {
            expandTips()
            handler.postDelayed(foldAnimatorRunnable, POST_DELAY_3000_MS)
        }
    }


    /**
     * 按上述机制，开始执行展开和收起
     */
    private fun refoldTips() {
        // Does not expand or change the text. It only reposts the start-text and fold steps that
        // onStop cancelled, based on the same flags.
        HLog.info(TAG, "reFoldTips isShowEndTips:$isShowEndTips, isShowStartTips:$isShowStartTips")
        if (isShowEndTips && isShowStartTips) {
            //3秒更新开始文案
            handler.postDelayed(startTextRunnable, POST_DELAY_3000_MS)
            //6秒收起字幕
            handler.postDelayed(foldAnimatorRunnable, POST_DELAY_6000_MS)
        } else if (isShowEndTips || isShowStartTips) {
            handler.postDelayed(foldAnimatorRunnable, POST_DELAY_3000_MS)
        }
    }

    /**
     * 更新任务进度
     * @param tasksProgress 任务进度
     * @param completedTasksNum 已完成任务数
     * @param withAnimation 是否带动画显示
     */
    private fun updateTaskProgress(tasksProgress: List<TaskInfoBean>, completedTasksNum: Int, withAnimation: Boolean) {
        // The task at index completedTasksNum is the current unfinished one; an index past the end
        // gives 0. A goal of 0 yields 0 %, otherwise for example 45 of 90 s gives 50.
        lastProgressSeconds = tasksProgress.getOrNull(completedTasksNum)?.lastProgressSeconds?.toFloat() ?: 0f
        goalSeconds = tasksProgress.getOrNull(completedTasksNum)?.goalSeconds?.toFloat() ?: 0f
        progress = if (goalSeconds > 0) (lastProgressSeconds / goalSeconds) * TOTAL_PROGRESS else 0F
        if (withAnimation) {
            //带动画显示进度
            floatingBall?.setProgressAni(progress)
        } else {
            //直接显示进度
            floatingBall?.setProgress(progress)
        }
    }

    /**
     * 跳转到小游戏widget面板
     * @param url url
     */
    private fun openUrl(url: String, activity: Activity) {
        // Posted to the UI executor; the activity is checked again when the task runs, because it
        // may have been closed by then.
        Executors.ui().execute {
            if (activity.isDestroyed || activity.isFinishing) return@execute
            WebViewActivity.startActivity(activity, url, "", "", 0)
        }
    }

    /**
     * Written only by clickRequestTasksProgress and read by the observer.
     */
    private var stopped = false

    /**
     * 获取任务进度接口
     * 启动、暂停调用时点击事件中调用
     */
    fun clickRequestTasksProgress(scene: Int) {
        // Logged-out players never reach the repository.
        if (!loggedIn) {
            HLog.info(TAG, "requestTasksProgress unLogin")
            return
        }
        HLog.info(TAG, "requestTasksProgress")
        // Each request resets the flag: a pause sets it and any other scene clears it, so a
        // restart request lets the observer handle data again.
        stopped = scene == SCENE_PAUSE
        repository.getTasksProgress(floatPendantConfig.activityCode, scene, object : GameDistributeRepository.GameCenterDataCallBack<FloatingBallTasksResponse> {
            override fun onFail(throwable: Throwable?) {
                HLog.info(TAG, "requestTasksProgress fail ${throwable?.message}")
                // Once three offline errors have been counted, the next failure hides the ball. An
                // offline error increments the count and polls again after 3 s. Any other error
                // resets the count and posts null, which makes the observer retry.
                if (retryCount >= ACTIVITY_OFFLINE_RETRY_COUNTS) {
                    floatingBall?.hideFloatingBall()
                    return
                }
                if (throwable is HttpException && throwable.code == ERROR_CODE_ACTIVITY_OFFLINE) {
                    retryCount++
                    handler.postDelayed(taskRunnable, POST_DELAY_3000_MS)
                } else {
                    retryCount = 0
                    tasksProgressLiveData.postValue(null)
                }
            }

            // postValue delivers the result on the main thread. A null result is handled by the
            // observer as a retry.
            override fun onSuccess(result: FloatingBallTasksResponse?) {
                HLog.info(TAG, "requestTasksProgress success")
                retryCount = 0
                tasksProgressLiveData.postValue(result)
            }
        })
    }

    /**
     * 获取任务进度接口,所有任务完成后不再请求
     */
    fun requestTasksProgress(scene: Int) {
        // Scheduled polls, pauses and restarts all pass through this guard, so once all tasks are
        // finished only the touch path still sends requests.
        if (allTasksFinished) {
            HLog.info(TAG, "allTasksFinished do not requestTasksProgress")
            return
        }
        clickRequestTasksProgress(scene)
    }

    /**
     * 横竖屏变化更新UI
     */
    fun onConfigurationChanged(configuration: Configuration?) {
        HLog.info(TAG, "onConfigurationChanged")
        // Acts only when the ball reports it must move and the move succeeds. Pending tip steps
        // are then cancelled and replayed from the flags.
        floatingBall.takeIf {
            it?.isNeedMove(configuration) ?: false
        }?.let {
            if (!it.moveViewToStartPosition()) return@let
            HLog.info(TAG, "isNeedMove")
            handler.removeCallbacks(startTextRunnable)
            handler.removeCallbacks(foldAnimatorRunnable)
            updateTipsState() //需要重新更新字幕显示二选一还是三选一
        }
    }

    /**
     * Activity - 暂停
     */
    fun onStop() {
        // Once the offline retries are used up, pause is neither reported nor handled. When all
        // tasks are finished the pause request is skipped, so stopped is not set.
        if (retryCount >= ACTIVITY_OFFLINE_RETRY_COUNTS) {
            return
        }
        requestTasksProgress(SCENE_PAUSE)
        handler.removeCallbacks(startTextRunnable)
        handler.removeCallbacks(foldAnimatorRunnable)
    }

    /**
     * Activity - 继续
     */
    fun onRestart() {
        // Restores the tip steps that onStop cancelled, then sends a start request, which also
        // clears stopped.
        if (retryCount >= ACTIVITY_OFFLINE_RETRY_COUNTS) {
            return
        }
        refoldTips()
        requestTasksProgress(SCENE_START_OR_CONTINUE)
    }

    /**
     * 登录成功刷新页面
     */
    fun refreshAfterLogin() {
        // Re-reads the token because the login may have happened outside this class.
        loggedIn = GameAccountManager.getInstance().userTokenIsNotEmpty()
        requestTasksProgress(SCENE_START_OR_CONTINUE)
    }


    /**
     * 添加悬浮球
     */
    fun flAddFloatingBall(rootLayout: FrameLayout) {
        // Does nothing when rootLayout has no children.
        if (rootLayout.childCount == 0) return
        rootLayout.addView(floatingBall)
    }

    /**
     * 移除悬浮球
     */
    fun flRemoveFloatingBall(rootLayout: FrameLayout) {
        // Same empty-root guard as flAddFloatingBall.
        if (rootLayout.childCount == 0) return
        rootLayout.removeView(floatingBall)
    }

    /**
     * 接口自动补充进度,每秒自动1s,直到下次请求同步结果
     */
    fun updateProgress() {
        // Adds one second per call between polls and animates the new percentage; the next server
        // result overwrites it. Example: 59 of 120 s becomes 60, so 50 %. The call is skipped when
        // logged out, when all tasks are finished (the bar is zeroed), during the completion
        // animation, or when no goal is known.
        if (!loggedIn) {
            HLog.debug(TAG, "updateProgress unLogin")
            return
        }
        if (allTasksFinished) {
            HLog.debug(TAG, "allTasksFinished is Not Update Progress")
            floatingBall?.setProgress(0F)
            return
        }
        if (progressAniRunning) {
            HLog.debug(TAG, "is Not Update Progress")
            return
        }
        if (goalSeconds > 0) {
            lastProgressSeconds += 1
            progress = (lastProgressSeconds / goalSeconds) * TOTAL_PROGRESS
            floatingBall?.setProgressAni(progress)
        }
    }
}
