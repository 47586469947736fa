/*
 * Base class for the drawable effects. The constructor reads the shape's outline once, taking a
 * corner radius and a size rect placed at the origin, and the getters pass the stored params
 * through to the subclasses' draw code. setRadius and resize can later overwrite the radius and
 * size.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class AbstractVisualEffect implements VisualEffect {
    public static final float HALF = 2.0f;
    public static final int LIGHT_BLUR_RADIUS = 50; //50像素

    private EffectParams params;
    private Outline outline = new Outline();
    private float radius;
    private RectF rect = new RectF();

    public AbstractVisualEffect(EffectParams params) {
        this.params = params;

        // The shape must be set in params before construction. getOutline fills this outline, and
        // the radius and bounds are then read from it.
        this.params.getShape().getOutline(outline);
        radius = outline.getRadius();

        Rect rect1 = new Rect();
        outline.getRect(rect1);
        // Only the width and height are copied, so left and top stay 0; for example, outline
        // bounds (10,10,110,60) give a rect of (0,0,100,50).
        rect.right = rect1.width();
        rect.bottom = rect1.height();
    }

    public int getEffect() {
        return params.getEffect();
    }

    public int[] getGradientColors() {
        return params.getGradientColors();
    }

    public float[] getGradientPositions() {
        return params.getGradientPositions();
    }

    public int[] getLightColors() {
        return params.getLightColors();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Returns the live instance, so changes made through it change what the draw code uses.
     */
    public RectF getRect() {
        return rect;
    }

    public int getShadowColor() {
        return params.getShadowColor();
    }

    @Override
    public void resize(float right, float bottom) {
        this.rect.right = right;
        this.rect.bottom = bottom;
    }

    @Override
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
