/*
 * Draws up to three layers for a rounded rectangle sized by the base rect and radius: a blurred
 * shadow shifted downward, a diagonal linear gradient fill, and one or two heavily blurred light
 * ovals clipped to the rounded shape. draw chooses the layers from the effect code and paints them
 * in that order, so the gradient covers the shadow and the lights lie on top. The paints are
 * reused on every call, so their shader or mask filter is cleared after each layer.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundRectVisualEffect extends AbstractVisualEffect {

    private final static float LIGHT_SCALE = 1.2f;

    private final static float DENSITY_THRESHOLD = 3.5f;

    private final static int SHADOW_BLUR_RADIUS = 50;

    private final static int GLOW_BLUR_RADIUS = 120;

    private static final float HALF_ALPHA_STRENGTH = 0.5F;

    private static final int HIGHLIGHT_SIZE = 40;

    private static final int DEFAULT_LAYER = 1;
    private Paint paint = new Paint();

    private Paint shadowPaint = new Paint();

    private Paint gradientPaint = new Paint();

    private MaskFilter lightMask = new BlurMaskFilter(GLOW_BLUR_RADIUS,
            BlurMaskFilter.Blur.NORMAL);
    private MaskFilter shadowMask = new BlurMaskFilter(SHADOW_BLUR_RADIUS,
            BlurMaskFilter.Blur.NORMAL);



    private Path clipPath = new Path();

    public RoundRectVisualEffect(EffectParams params) {
        super(params);
        applyDensityBlur(params.getResources());
    }

    private void applyDensityBlur(Resources resources) {
        // Without resources or display metrics, the default 50-pixel shadow blur is kept.
        if (resources == null || resources.getDisplayMetrics() == null) {
            return;
        }
        float density = resources.getDisplayMetrics().density;
        // Screens at density 3.5 or above keep the 50-pixel shadow blur. Lower densities scale it
        // by density/4.5; for example, density 2.0 gives 2.0/4.5*50 ≈ 22.2 pixels.
        if (Float.compare(density, DENSITY_THRESHOLD) >= 0) {
            return;
        }
        float mediumBlurRadius = density / 4.5f * SHADOW_BLUR_RADIUS;
        shadowMask = new BlurMaskFilter(mediumBlurRadius, BlurMaskFilter.Blur.NORMAL);
    }

    private RectF computeTopLightBounds(RectF svfRect) {
        // 计算光的左上坐标，右下坐标
        RectF rectF = new RectF();
        // For a 100x100 rect this gives (45,-92)-(100,38), so the oval reaches above the top edge
        // and the clip in drawLight cuts it back.
        rectF.left = svfRect.left + svfRect.width() * 0.45f;
        rectF.top = svfRect.top - svfRect.height() * 0.92f;
        rectF.right = rectF.left + svfRect.width() * 0.55f;
        rectF.bottom = rectF.top + svfRect.height() * 1.3f;
        return rectF;
    }

    private RectF computeBottomLightBounds(RectF svfRect) {
        RectF rectF = new RectF();
        // For a 100x100 rect this gives (15,32)-(70,145), which hangs below the bottom edge until
        // it is clipped.
        rectF.left = svfRect.left + svfRect.width() * 0.15f;
        rectF.top = svfRect.top + svfRect.height() * 0.32f;
        rectF.right = rectF.left + svfRect.width() * 0.55f;
        rectF.bottom = rectF.top + svfRect.height() * 1.13f;
        return rectF;
    }

    private void drawGradient(Canvas canvas) {
        // The gradient runs from the bottom-left corner to the top-right. LinearGradient needs at
        // least two colors, and null positions spread them evenly.
        LinearGradient gradient = new LinearGradient(0, getRect().height(),
                getRect().width(), 0,
                getGradientColors(), getGradientPositions(),
                Shader.TileMode.CLAMP);

        gradientPaint.setShader(gradient);
        canvas.drawRoundRect(getRect(),
                getRadius(), getRadius(),
                gradientPaint);
        gradientPaint.setShader(null);
    }

    private void drawLight(Canvas canvas) {
        clipPath.rewind();
        clipPath.addRoundRect(getRect(), getRadius(), getRadius(), Path.Direction.CCW);
        // The clip is not undone here; it lasts until the restore in draw, so anything drawn after
        // this in the same pass is also limited to the rounded shape.
        canvas.clipPath(clipPath);
        paint.setMaskFilter(lightMask);
        RectF bottomLightF = computeBottomLightBounds(getRect());
        paint.setColor(getLightColors()[0]);
        canvas.drawOval(bottomLightF, paint);
        // A second light color adds the upper oval; any entries after index 1 are ignored.
        if (getLightColors().length > DEFAULT_LAYER) {
            RectF topLightF = computeTopLightBounds(getRect());
            paint.setColor(getLightColors()[DEFAULT_LAYER]);
            canvas.drawOval(topLightF, paint);
        }
        paint.setMaskFilter(null);
    }

    /**
     * 确定阴影的位置坐标
     *
     * @param canvas 绘制阴影的画布
     */
    private void drawShadow(Canvas canvas) {
        // 计算阴影的位置坐标
        float left = getRect().width() * 0.04f;
        // For a 100x100 rect the shadow spans (4,28)-(96,114): it is inset at the sides, extends
        // 14 pixels below the rect, and uses a fixed 20-pixel corner radius rather than the
        // shape's radius.
        float top = getRect().height() * 0.28f;
        float right = left + getRect().width() * 0.92f;
        float bottom = top + getRect().height() * 0.86f;
        RectF rectF = new RectF(left, top, right, bottom);
        shadowPaint.setColor(getShadowColor());
        shadowPaint.setMaskFilter(shadowMask);
        canvas.drawRoundRect(rectF, 20f, 20f, shadowPaint);
        shadowPaint.setShader(null);
        shadowPaint.setMaskFilter(null);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect clipRect = canvas.getClipBounds();
        // Same origin shift as in the circle effect. It is applied before save, so it is reversed
        // by hand after restore.
        if (clipRect.left != 0 || clipRect.top != 0) {
            canvas.translate(clipRect.left, clipRect.top);
        }
        canvas.save();
        if (EffectType.hasShadow(getEffect())) drawShadow(canvas);
        if (EffectType.hasGradient(getEffect())) drawGradient(canvas);
        if (EffectType.hasLight(getEffect())) drawLight(canvas);
        canvas.restore();

        if (clipRect.left != 0 || clipRect.top != 0) {
            canvas.translate(-clipRect.left, -clipRect.top);
        }
    }

}
