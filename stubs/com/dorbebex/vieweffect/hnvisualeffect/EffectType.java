/*
 * Stand-in for the Honor view-effect library's effect kinds (not here): an effect value
 * (EffectParams.setEffect) is a set of flags, one each for shadow, gradient and light.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

public final class EffectType {
    public static final int SHADOW = 1;
    public static final int GRADIENT = 1 << 1;
    public static final int LIGHT = 1 << 2;

    private EffectType() {
    }

    public static boolean hasShadow(int effect) {
        return (effect & SHADOW) != 0;
    }

    public static boolean hasGradient(int effect) {
        return (effect & GRADIENT) != 0;
    }

    public static boolean hasLight(int effect) {
        return (effect & LIGHT) != 0;
    }
}
