/*
 * Works out which adapter positions a RecyclerView is currently showing, nudges a horizontal
 * linear list so that a given item moves toward the middle, and smooth-scrolls so that an item
 * snaps to the start edge. getVisibleItem reads the first and last positions from whichever of
 * three layout managers is attached, clamps and validates them, and expands them into a position
 * array. For a staggered grid it then filters out positions whose views are not on screen. The two
 * non-extension functions catch every Throwable, log it through LogHelper and fall back to null or
 * to doing nothing.
 */
package org.brivirel.gamecenter.report.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.flexbox.FlexboxLayoutManager
import org.brivirel.log.HLog
import unnamed.LogHelper

object RecyclerViewUtils {
    private const val TAG = "RecyclerViewUtils"
    /**
     * 获取 RecyclerView 当前可见项的位置
     * @return 可见项位置数组，无法获取时为 null
     */
    fun getVisibleItem(recyclerView: RecyclerView, existHeadView: Boolean): IntArray? {
        // The try is an expression, so any exception gives null, and an early return inside it
        // skips the staggered filtering.
        return try {
            var firstItemPosition = -1
            var lastItemPosition = -1
            val layoutManager: RecyclerView.LayoutManager? =
                recyclerView?.layoutManager
            if (layoutManager is StaggeredGridLayoutManager) {
                val staggeredGridLayoutManager: StaggeredGridLayoutManager =
                    layoutManager
                // Staggered grid: the first position is the smallest across all spans, and the last is
                // the largest across all spans, or -1 when no span reports one.
                firstItemPosition =
                    staggeredGridLayoutManager.findFirstVisibleItemPositions(null)
                        .filter { it >= 0 }.minOrNull() ?: -1
                // Unlike the first-position step, -1 entries are not filtered here, but max still
                // wins whenever any span reports a real position.
                lastItemPosition =
                    staggeredGridLayoutManager.findLastVisibleItemPositions(null)
                        .maxOrNull() ?: -1
            } else if (layoutManager is LinearLayoutManager) {
                val linearLayoutManager: LinearLayoutManager =
                    layoutManager
                firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                lastItemPosition =
                    linearLayoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is FlexboxLayoutManager) {
                val linearLayoutManager: FlexboxLayoutManager =
                    layoutManager
                firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                lastItemPosition =
                    linearLayoutManager.findLastVisibleItemPosition()
            }
            // A missing first position is clamped to 0. With an unsupported layout manager both
            // values stay -1, so this gives 0 and the next check returns null.
            if (firstItemPosition <= -1) {
                HLog.err(TAG, "getVisibleItem: firstItemPosition <= -1")
                firstItemPosition = 0
            }
            // Only the case first 0 and last 0 returns [0]. For example, first -1 (clamped to 0)
            // with last -1 returns null.
            if (lastItemPosition <= 0) {
                return if (firstItemPosition == 0 && lastItemPosition == 0) {
                    //刚初始化可能appearedView 没有数据为0，而首项可见0处
                    intArrayOf(0)
                } else null
            }
            if (firstItemPosition > lastItemPosition) {
                HLog.err(TAG, "getVisibleItem: firstItemPosition > lastItemPosition, return")
                return null
            }
            //有可能采取头部加载
            var firstVisibleItemIdx = firstItemPosition
            // A head view shifts the start by one, so first 0 and last 5 give 1..5. First 3 and
            // last 3 give an empty array.
            if (existHeadView) {
                ++firstVisibleItemIdx
            }
            // Size is inclusive, so first 2 and last 6 give five slots holding 2, 3, 4, 5 and 6 in
            // ascending order.
            val visible = IntArray(lastItemPosition - firstVisibleItemIdx + 1)
            var i = 0
            while (firstVisibleItemIdx <= lastItemPosition) {
                visible[i] = firstVisibleItemIdx
                ++firstVisibleItemIdx
                ++i
            }
            // Positions between the first and last can be off screen in some spans. Only
            // positions whose view is attached and has some area on screen are kept here.
            if (layoutManager is StaggeredGridLayoutManager) {
                val staggLm = layoutManager
                val list: ArrayList<Int> = ArrayList()
                val rect = Rect()
                for (i in visible.indices) {
                    val pos = visible[i]
                    val v: View? = staggLm.findViewByPosition(pos)
                    // getGlobalVisibleRect is true only when some part of the view is visible. The
                    // rect is reused as scratch, and detached positions come back as null and are
                    // dropped.
                    if (v?.getGlobalVisibleRect(rect) == true) {
                        list.add(pos)
                    }
                }
                list.toIntArray()
            } else visible
        } catch (throws: Throwable) {
            LogHelper.logError(throws, LogHelper.format("getVisibleItem onFailure:"), TAG)
            null
        }
    }

    /**
     * LinearLayoutManager才支持居中
     * 设置推荐位居中
     */
    fun recyclerViewItemCenter(
        recyclerView: RecyclerView,
        position: Int
    ) {
        try {
            val layoutManager: RecyclerView.LayoutManager? =
                recyclerView?.layoutManager
            // Any other layout manager, or a missing one, makes this a silent no-op.
            val linearLayoutManager:
                    LinearLayoutManager = layoutManager as? LinearLayoutManager ?: return
            val firstVisibleItemPosition: Int =
                linearLayoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition: Int =
                linearLayoutManager.findLastVisibleItemPosition()
            // getChildAt takes an index among attached children, not an adapter position, and
            // returns null when out of range, which ends the call. For first 0, last 6 and
            // position 4, the children used are at index 4 and index 2.
            val leftChild: View =
                recyclerView.getChildAt(position - firstVisibleItemPosition) ?: return
            val rightChild: View =
                recyclerView.getChildAt(lastVisibleItemPosition - position) ?: return
            //看看左右两边剩余的item数对应看不见的宽带是否一样，不一样就滚动过去一样
            recyclerView.smoothScrollBy((leftChild.left - rightChild.left) / 2, 0)
        } catch (throws: Throwable) {
            LogHelper.logError(
                throws,
                LogHelper.format("recyclerViewItemCenter onFailure:"),
                TAG
            )
        }
    }

    /**
     * Declared inside the object, so callers need RecyclerViewUtils in scope, for example via an
     * import or with(). SNAP_TO_START aligns the item's top with the list's top.
     */
    fun RecyclerView.smoothScrollItemToTop(position: Int) {
        val smoothScroller = object : LinearSmoothScroller(this.context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        smoothScroller.targetPosition = position
        // With no layout manager attached, nothing scrolls.
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Horizontal counterpart: the target item's left edge is aligned with the list's left edge.
     */
    fun RecyclerView.smoothScrollHItemToTop(position: Int) {
        val smoothScroller = object : LinearSmoothScroller(this.context) {
            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        smoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(smoothScroller)
    }
}
