package com.hihonor.gameengine.common.utils;

import android.content.Context;

/**
 * Every query here returns a fixed value: no notch, no hole, and zero for every size and position.
 */
public class HeterotypicScreenUtils {

    /**
     * gets the height of notch
     *
     * @param context {@link Context}
     * @return the height of notch
     */
    public static int getNotchHeight(Context context) {
        // Always 0, whatever the context, so callers leave no room for a notch.
        return 0;
    }

    /**
     * whether support notch
     *
     * @return true is support
     */
    public static boolean isSupportNotch() {
        // Always false, so callers that check support first never use the notch height.
        return false;
    }

    /**
     * whether support hole
     *
     * @return true is support
     */
    public static boolean isSupportHole() {
        return false;
    }

    /**
     * gets the radius of the hole screen
     *
     * @return the radius of the hole screen
     */
    public static int getHoleRadius() {
        return 0;
    }

    /**
     * gets the coordinate in the upper left corner of the hole screen
     *
     * @return the distance to the left
     */
    public static int getHoleLeft() {
        return 0;
    }

    /**
     * gets the coordinate in the upper left corner of the hole screen
     *
     * @return the distance to the top
     */
    public static int getHoleTop() {
        return 0;
    }

}
