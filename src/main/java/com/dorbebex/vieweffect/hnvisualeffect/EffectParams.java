/*
 * Mutable holder for one effect's settings, read by AbstractVisualEffect and its subclasses; the
 * setters store the given arrays by reference. The shape must be set before an effect is built.
 * The light colors need at least one entry for CircleVisualEffect and for round-rect light
 * drawing, and the resources are used only to size the round-rect shadow blur.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.shapes.Shape;

public class EffectParams {
    /**
     * Effect code that EffectType tests to choose which round-rect layers are drawn.
     */
    private int effect;
    /**
     * Passed together with gradientPositions straight to LinearGradient, so the two arrays need
     * matching lengths when positions is non-null.
     */
    private int[] gradientColors;
    private float[] gradientPositions;
    private int[] lightColors;
    private Resources resources;
    // 默认20%不透明度
    private int shadowColor = Color.parseColor("#33" + "256FFF");

    private Shape shape;

    public int getEffect() {
        return effect;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public float[] getGradientPositions() {
        return gradientPositions;
    }

    public int[] getLightColors() {
        return lightColors;
    }

    public Resources getResources() {
        return resources;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public Shape getShape() {
        return shape;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    public void setGradientPositions(float[] gradientPositions) {
        this.gradientPositions = gradientPositions;
    }

    public void setLightColors(int[] lightColors) {
        this.lightColors = lightColors;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }
}
