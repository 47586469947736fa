/*
 * Decides whether views count as exposed on screen and drives exposure reports for lists.
 * isRectVisible first requires some part of the view to be locally visible with at least half its
 * area shown, and it can then re-check the view against a top and a bottom overlay band. The two
 * child-list functions walk the visible positions of an outer list, find the nested lists inside
 * each item view and pass the visible ones to an RvChildReportListener. RecyclerScrollListener
 * calls reportRv once per user drag after scrolling settles, leaving the reporting itself to
 * subclasses.
 */
package org.brivirel.gamecenter.report.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern
import org.brivirel.game.menubar.GameCategoryListView
import org.brivirel.log.HLog
import unnamed.LogHelper

object RecyclerViewReportUtils {
    const val TAG = "RecyclerViewReportUtils"


    /**
     * 判断view是否能在屏幕上显示一半以上
     *
     * @param rectWidth  可见部分的宽度
     * @param rectHeight 可见部分的高度
     */
    private fun isHalfVisible(rectWidth: Int, rectHeight: Int, view: View): Boolean {
        //判断 view是否显示一半以上
        val visibleSize = (rectWidth * rectHeight).toFloat()
        // The denominator is the full measured area, but for a view taller than the screen the
        // screen height replaces its height: a 1080×3000 view on a 2400 px screen with 1080×1300
        // visible gives 1300/2400 ≈ 0.54, which passes.
        var viewSize = (view.measuredWidth * view.measuredHeight).toFloat()
        if (view.measuredHeight > HonorDeviceUtils.getScreenHeight(view.context)) {
            HLog.info(
                TAG,
                LogHelper.messageBuilder("isHalf:view.measuredHeight=")
                    .append(view.measuredHeight)
                    .append(",exceed screen height")
                    .toString()
            )
            viewSize = (view.measuredWidth * HonorDeviceUtils.getScreenHeight(view.context))
                .toFloat()
        }
        // If the measured area is zero, a zero visible area gives NaN, which fails, and a nonzero
        // one gives infinity, which passes.
        return visibleSize / viewSize >= 0.5f
    }

    /**
     * index is used only in log output; when parentRv is given, its padding supplies the band
     * heights instead of the blur pattern's container heights.
     */
    fun isRectVisible(
        view: View,
        index: Int?,
        blurBasePattern: HnBlurBasePattern? = null,
        parentRv: RecyclerView? = null
    ): Boolean {
        val rect = Rect()
        // False when no part of the view lies inside its parents' visible area; otherwise rect
        // holds the visible part in the view's own coordinates, so its width and height are the
        // visible size.
        val isVisibleRect = view.getLocalVisibleRect(rect)
        if (!isVisibleRect) {
            HLog.debug(
                TAG,
                "isVisibleRect: index=$index isVisibleRect false return"
            )
            return false
        }
        //判断 view是否显示一半以上
        var isHalf = isHalfVisible(rect.width(), rect.height(), view)
        //如果是沉浸按钮模式，就算判断view的Y坐标是否在上方或者底部矩形内（计算矩形top值必须大于，底部view的Top,小于顶部矩形的bottom）
        return if (blurBasePattern != null && isHalf) {
            //需要计算沉浸按钮的高度

            //计算view的Y坐标
            val location = IntArray(2)
            // The view's top in screen coordinates; it is compared with band heights as if the top
            // band starts at screen y 0.
            view.getLocationOnScreen(location)
            val viewTop = location[1]

            val topHeight = parentRv?.paddingTop ?: blurBasePattern.topContainerHeight
            val bottomHeight = parentRv?.paddingBottom ?: blurBasePattern.bottomContainerHeight
            // Screen y where the bottom band begins, e.g. 2400 − 200 = 2200.
            val bottomViewTop: Int = HonorDeviceUtils.getScreenHeight(view.context) - bottomHeight
            //需要把要计算view的高度也算进去：
            val viewBottom: Int = viewTop + view.measuredHeight
            //如果view的Top值与底部值都在矩阵区域内
            isHalf = if (viewTop >= topHeight && viewBottom <= bottomViewTop) {
                // The view lies entirely between the bands, and the half-visibility test has
                // already passed.
                true
            } else if (viewTop + 1 <= bottomViewTop && bottomViewTop <= viewBottom) {
                //如果矩阵在view内，计算在view内矩阵
                val innerHeight: Int = bottomViewTop - viewTop
                // The view crosses the bottom band edge, so only the part above it counts: top
                // 2000 and height 400 against a band top of 2200 leave 200 px, and 200/400 = 0.5
                // passes when the full width is visible.
                isHalfVisible(rect.width(), innerHeight, view)
            } else if (viewTop + 1 <= topHeight && topHeight < viewBottom) {
                //如果顶部被遮住
                val innerHeight: Int = viewBottom - topHeight
                // The view crosses the top band edge, so only the part below it counts, again
                // measured against the full measured area.
                isHalfVisible(rect.width(), innerHeight, view)
            } else {
                //如果view在矩阵内
                viewBottom > topHeight && viewTop < bottomViewTop
            }
            HLog.debug(
                TAG, "isVisibleRect: isHalf = $isHalf"
                        + ",index=" + index + ",topH=" + blurBasePattern.topContainerHeight
                        + ",bottomH=" + blurBasePattern.bottomContainerHeight
                        + ",bottomContainerTop=" + bottomViewTop + ",viewTop=" + viewTop
                        + ",viewBottom=" + viewBottom
            )
            isHalf
        } else {
            HLog.debug(
                TAG,
                " isVisibleRect:blurBasePattern == null?=" + (blurBasePattern == null || isHalf)
                        + ",return isHalf = " + isHalf + ",index=" + index
            )
            isHalf
        }
    }

    /**
     * 处理列表中嵌套列表的上报
     */
    fun reportChildRvExposure(
        recyclerView: RecyclerView,
        listener: RvChildReportListener,
        childRvId: Int,
        needCheck: Boolean = true
    ) {
        HLog.debug(TAG, "reportChildRvExposure start")
        try {
            // A null result from getVisibleItem ends the call with no reports.
            val positions = RecyclerViewUtils.getVisibleItem(recyclerView, false) ?: return
            HLog.debug(TAG, "positions-->$positions")
            // Any throw inside the loop goes to the outer catch, so the remaining positions get no
            // report in that call.
            positions.forEach {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager != null) {
                    // Null for positions that have no laid-out view; these are skipped without
                    // logging.
                    val cardAppsView = layoutManager.findViewByPosition(it)
                    if (cardAppsView != null) {
                        val groupRvInTab = cardAppsView.findViewById<RecyclerView>(childRvId)
                        if (groupRvInTab != null) {
                            // With needCheck false every child list found is reported; otherwise
                            // it must pass isRectVisible, which here has no overlay bands.
                            if (!needCheck || isRectVisible(groupRvInTab, it, null)) {
                                // The outer adapter position is passed as assPos; the log below
                                // prints it as one-based.
                                listener.reportChildRv(groupRvInTab, it)
                            } else {
                                HLog.info(
                                    TAG,
                                    "reportChildRvExposure:ass_pos=" + (it + 1) + " isVisibleRect false continue"
                                )
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            LogHelper.logThrowable(
                t,
                LogHelper.messageBuilder("reportChildRvExposure "),
                TAG
            )
        }
    }

    /**
     * 处理菜单游戏列表中嵌套列表的上报
     */
    fun reportChildRvExposureMenuGame(
        recyclerView: RecyclerView,
        listener: RvChildReportListener,
        childRvId: Int,
    ) {
        HLog.debug(TAG, "reportChildRvExposure start")
        try {
            val positions = RecyclerViewUtils.getVisibleItem(recyclerView, false) ?: return
            HLog.debug(TAG, "positions-->$positions")
            positions.forEach {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager != null) {
                    val cardAppsView = layoutManager.findViewByPosition(it)
                    if (cardAppsView != null) {
                        // Category items hold two known nested lists, which are reported with the
                        // fixed positions 0 and 1 rather than the outer position.
                        if (cardAppsView is GameCategoryListView) {
                            //最近游玩的view
                            val recentPlayViewInfo = cardAppsView.recentPlayViewInfo
                            if (recentPlayViewInfo != null) {
                                if (isRectVisible(
                                        recentPlayViewInfo.rvList,
                                        0,
                                        null
                                    )
                                ) {
                                    listener.reportChildRv(recentPlayViewInfo.rvList, 0)
                                }
                            }
                            //其他游戏推荐
                            val otherGamesViewInfo = cardAppsView.otherGamesViewInfo
                            if (otherGamesViewInfo != null) {
                                if (isRectVisible(
                                        otherGamesViewInfo.rvList,
                                        1,
                                        null
                                    )
                                ) {
                                    listener.reportChildRv(otherGamesViewInfo.rvList, 1)
                                }
                            }
                        } else {
                            // Other items take the same path as in reportChildRvExposure, with the
                            // visibility check always on.
                            val groupRvInTab = cardAppsView.findViewById<RecyclerView>(childRvId)
                            if (groupRvInTab != null) {
                                if (isRectVisible(
                                        groupRvInTab,
                                        it,
                                        null
                                    )
                                ) {
                                    listener.reportChildRv(groupRvInTab, it)
                                } else {
                                    HLog.info(
                                        TAG,
                                        "ass_pos=" + (it + 1) + " isVisibleRect false continue"
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            LogHelper.logThrowable(
                t,
                LogHelper.messageBuilder("reportChildRvExposure "),
                TAG
            )
        }
    }

    /**
     * Implemented by subclasses of RecyclerScrollListener, which call reportRv with isOnScrolled
     * false once scrolling settles.
     */
    interface RvReportListener {
        fun reportRv(rv: RecyclerView, isOnScrolled: Boolean)
    }

    /**
     * assPos is whatever position the caller picks: the outer adapter position, or 0 and 1 for the
     * category lists.
     */
    interface RvChildReportListener {
        fun reportChildRv(rvChild: RecyclerView, assPos: Int)
    }

    /**
     * 列表滑动停止后触发曝光上报
     *
     * @param mIsPageVisible 此页签是否是可见的
     */
    abstract class RecyclerScrollListener(private val mIsPageVisible: Boolean) :
        RecyclerView.OnScrollListener(),
        RvReportListener {
        /**
         * These hold the last deltas seen by onScrolled, not sums; only whether either one is
         * nonzero matters.
         */
        private var scrollDx = 0
        private var scrollDy = 0
        /**
         * Stays true after a report until the next drag begins, so a drag followed by a fling
         * reports only once, at the final idle.
         */
        private var isReport = false
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            this.scrollDx = dx
            this.scrollDy = dy
        }

        /**
         * @param newState 滑动状态
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // Skips idle events with no movement since the last drag, and repeat idles
                    // after a report; a scroll started in code with no drag reports only while
                    // isReport is still false, as before the first report.
                    if ((scrollDx != 0 || scrollDy != 0) && !isReport
                    ) {
                        this.isReport = true
                        HLog.info(
                            TAG,
                            LogHelper.messageBuilder("onScrollStateChanged dx=")
                                .append(scrollDx)
                                .append(",dy=")
                                .append(scrollDy)
                                .append(",isReport=")
                                .append(isReport)
                                .append(",begin reportRv")
                                .toString()
                        )
                        reportRv(recyclerView, false)
                    }
                }

                // A new drag clears the deltas and re-arms reporting; the settling state falls
                // into the empty branch and changes nothing.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    //滑动状态
                    this.scrollDx = 0
                    this.scrollDy = 0
                    this.isReport = false
                    HLog.info(TAG, "onScrollStateChanged isReport = false")
                }

                else -> {}
            }
        }
    }
}
