/*
 * Adds a rubber-band effect to a nested scroll view by moving its first child directly with
 * layout() while the view sits at an allowed edge. Each touch event goes to handleTouch before the
 * normal scroll handling. A move records the child's first bounds and shifts it by two thirds of
 * the finger delta, and lifting the finger animates it back. A downward pull that lifts the
 * child's top past half the view height resets it and fires the callback.
 */
package com.hihonor.gameengine.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

import org.brivirel.log.HLog;

/**
 * 自定义nested view回弹
 */
public class BounceNestedScrollView extends NestedScrollView {
    /**
     * Taken in onFinishInflate from the first child; while it is null, touch events skip the
     * bounce logic.
     */
    private View contentView;          // 内容View
    private int lastTouchY;            // 记录上次触摸点的Y坐标
    /**
     * True after each reset, so the first MOVE of a drag counts as zero delta and a stale
     * lastTouchY causes no jump.
     */
    private boolean isFirstMove = true; // 是否为首次移动
    private Callback callback;         // 回调接口
    private boolean isCallbackTriggered; // 回调是否已触发
    /**
     * Empty means the child is not displaced; UP resets only when this is non-empty.
     */
    private Rect originalRect = new Rect(); // 原始位置矩形
    private boolean canOverScrollBackward = true; // 向后滑动（上滑）超出滑动距离是否可以回弹
    private boolean canOverScrollForward = true; // 向前滑动（下滑）超出滑动距离是否可以回弹

    public BounceNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void handleTouch(MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getY();
        int deltaY;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                // 仅在发生移动时恢复位置
                if (!originalRect.isEmpty()) {
                    resetContentPosition();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: the finger goes from y=400 to y=430, so deltaY is 30 and the child
                // moves 30*2/3 = 20 px; integer division makes deltas of 1 or -1 move 0.
                deltaY = y - lastTouchY; // 相邻两次Move事件Y的差值

                if (isFirstMove) {
                    isFirstMove = false;
                    deltaY = 0;
                }

                lastTouchY = y;

                // 状态判断：检查是否可以移动视图
                if (isNeedMove()) {
                    // 保存原始位置（首次移动时）
                    if (originalRect.isEmpty()) {
                        // Captured once per displacement so repeated moves shift from the true
                        // start and the reset can return there.
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }

                    // 移动视图并减小实际移动的距离（按2/3移动）
                    contentView.layout(
                            contentView.getLeft(),
                            contentView.getTop() + deltaY * 2 / 3,
                            contentView.getRight(),
                            contentView.getBottom() + deltaY * 2 / 3
                    );

                    // 执行回调
                    if (shouldTriggerCallback(deltaY) && callback != null && !isCallbackTriggered) {
                        isCallbackTriggered = true;
                        // The reset runs before the callback so the child is back in place when
                        // the callback runs; the reset also clears the triggered flag.
                        resetContentPosition();
                        callback.callback();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 恢复内容视图到原始位置（动画过渡）
     */
    private void resetContentPosition() {
        // 创建平移动画
        TranslateAnimation animation = new TranslateAnimation(
                0,
                0,
                contentView.getTop() - originalRect.top,
                0
        );

        // 设置动画时长和填充模式
        animation.setDuration(200);
        // Without fill-after the child could flash back to the translated spot once the 200 ms
        // animation ends.
        animation.setFillAfter(true); // 动画结束后保持最终状态

        contentView.startAnimation(animation);

        // 更新视图实际位置
        contentView.layout(
                originalRect.left,
                originalRect.top,
                originalRect.right,
                originalRect.bottom
        );

        // 重置状态
        originalRect.setEmpty();
        isFirstMove = true;
        isCallbackTriggered = false;
    }

    /**
     * 判断是否满足回调触发条件
     *
     * @param deltaY Y轴移动增量
     * @return true-满足回调条件，false-不满足条件
     */
    private boolean shouldTriggerCallback(int deltaY) {
        // 向下滑动（deltaY>0）且内容顶部超过视图一半高度
        return deltaY > 0 && contentView.getTop() > getHeight() / 2;
    }

    public boolean isNeedMove() {
        // offset is the largest scroll position; for example, content 1500 high in a 1000 high
        // view gives 500. If the content is shorter, the offset is negative, never matches, and
        // only the top edge applies.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (canOverScrollForward && scrollY == 0) {
            return true;
        }
        if (canOverScrollBackward && scrollY == offset) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        // Only the first child is used; with no children contentView stays null and bounce is off.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // handleTouch runs before super so the child moves even when the scroll view also handles
        // the event; any exception is logged and the event is reported as not handled.
        try {
            if (contentView != null) {
                handleTouch(ev);
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            HLog.err(getClass().getSimpleName(),"onTouchEvent error",e.getCause());
            return false;
        }
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    /**
     * Forward controls the top edge (scrollY 0) and backward the bottom edge (scrollY equal to the
     * offset).
     */
    public void setOverScrollDirection(boolean canOverScrollForward, boolean canOverScrollBackward) {
        this.canOverScrollForward = canOverScrollForward;
        this.canOverScrollBackward = canOverScrollBackward;
    }

    /**
     * 回调接口
     */
    public interface Callback {
        void callback();
    }
}
