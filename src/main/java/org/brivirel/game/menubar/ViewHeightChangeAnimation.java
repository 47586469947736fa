/*
 * Animates a view's layout height from its height at initialize() to a fixed target. initialize
 * records the start height, and applyTransformation writes the interpolated height into the layout
 * params on each frame and requests layout.
 */
package org.brivirel.game.menubar;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;

import org.brivirel.log.HLog;

/** 动画：实现View的高度改变 */
public class ViewHeightChangeAnimation extends Animation {
    private final String tag = ViewHeightChangeAnimation.class.getSimpleName();
    private View targetView; // 需要执行动画的view
    private int initialHeight;
    private int targetHeight;

    public ViewHeightChangeAnimation(@NonNull View targetView, int targetHeight) {
        this.targetView = targetView;
        this.targetHeight = targetHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        // A negative target is rejected on every frame with a log, so the height stays unchanged.
        if (targetHeight < 0) {
            HLog.err(tag, "targetHeight cannot be less than 0");
            return;
        }
        // 动画起始高度和目标高度的差值 * 动画时间就是当前view的累计高度
        int totalHeight = initialHeight + (int) ((targetHeight - initialHeight) * interpolatedTime);
        // Example: start 200, target 500, interpolated time 0.5 gives 200 + 150 = 350. The params
        // are written only when the value changes.
        if (totalHeight != targetView.getLayoutParams().height) {
            targetView.getLayoutParams().height = totalHeight;
        }
        targetView.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // 初始化时即为动画起始高度
        this.initialHeight = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returns true because the animation resizes the view.
        return true;
    }
}
