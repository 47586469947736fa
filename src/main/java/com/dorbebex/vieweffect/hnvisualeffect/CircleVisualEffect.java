/*
 * Draws one blurred glow clipped to a circle. The constructor sets the paint to the average of the
 * light colors with a 50-pixel blur. draw clips to a circle of the outline radius centered on the
 * rect, then paints a circle of the same radius centered on the rect's bottom edge, so only the
 * part inside the clip shows.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class CircleVisualEffect extends AbstractVisualEffect {
    private Paint paint = new Paint();
    private MaskFilter maskFilter = new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL); //模糊滤镜
    private Path path = new Path(); //剪切路径

    public CircleVisualEffect(EffectParams parms) {
        super(parms);

        int lightColor = Utils.averageColor(getLightColors());//获取光影颜色

        paint.setColor(lightColor);//设置光影颜色，画笔颜色
        paint.setMaskFilter(maskFilter);//设置画笔滤镜
    }

    private void drawClippedCircle(Canvas canvas) {
        // first clip circle from canvas
        //先从画布剪切圆
        float radius = getRadius();

        path.reset();//清空路径
        path.addCircle(getRect().centerX(),
                getRect().centerY(),
                radius,
                Path.Direction.CCW);//添加圆形，设置为逆时针

        canvas.clipPath(path);//画布路径剪切路径

        // The center's y is the rect's height, which equals its bottom because the rect's top is
        // 0.
        canvas.drawCircle(getRect().centerX(),
                getRect().height(),
                radius,
                paint);//画圆
    }

    @Override
    public void draw(Canvas canvas) {
        Rect clipRect = canvas.getClipBounds();
        // The effect rect sits at the origin, so the canvas is shifted to the clip's top-left
        // corner. The shift happens before save, so restore keeps it, and it is undone by hand
        // below.
        if (clipRect.left != 0 || clipRect.top != 0) {
            canvas.translate(clipRect.left, clipRect.top);
        }
        canvas.save();

        drawClippedCircle(canvas);

        canvas.restore();

        if (clipRect.left != 0 || clipRect.top != 0) {
            canvas.translate(-clipRect.left, -clipRect.top);
        }
    }
}
