/*
 * Averages colors channel by channel using integer division; for example, opaque red 0xFFFF0000
 * and blue 0xFF0000FF give alpha 255, red 127, green 0, blue 127.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.Color;

public class Utils {
    private static final String TAG = "Utils";

    public static int averageColor(int[] colors) {
        int[] args = new int[4];//RGBA通道

        for (int color : colors) {

            //RGBA通道相加
            args[0] += Color.red(color);
            args[1] += Color.green(color);
            args[2] += Color.blue(color);
            args[3] += Color.alpha(color);
        }

        // An empty array makes these divisions throw ArithmeticException.
        args[0] /= colors.length;
        args[1] /= colors.length;
        args[2] /= colors.length;
        args[3] /= colors.length;

        return Color.argb(args[3], args[0], args[1], args[2]);
    }

}
