package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 单位工具类
 */
public class DensityUtil {
    private static final String TAG = "DensityUtil";

    /**
     * 四舍五入偏移量
     */
    public static final float ROUND_OFFSET = 0.5f;

    /**
     * The four caches hold -1 until first measured. Alt-screen and normal sizes are cached apart,
     * so each mode keeps its own value. Once set, a value is never refreshed, so later rotation or
     * display changes are not reflected.
     */
    private static volatile int cachedHeightAlt = -1;
    private static volatile int cachedHeight = -1;
    private static volatile int cachedWidthAlt = -1;
    private static volatile int cachedWidth = -1;

    private DensityUtil() {
    }

    /**
     * get physical screen height
     *
     * @param context context
     * @return height
     */
    public static int getCacheScreenHeight(Context context) {
        if (context == null) {
            AttributionLogger.error(TAG, "getCacheScreenHeight, context is null");
            return 0;
        }

        // The isAltScreen() result at call time decides which of the two height caches is read or
        // filled.
        if (DeviceTypeUtil.isAltScreen()) {
            // Double-checked locking: the unlocked test skips the lock once filled, and volatile
            // lets other threads see the value written inside the lock.
            if (cachedHeightAlt == -1) {
                synchronized (DensityUtil.class) {
                    if (cachedHeightAlt == -1) {
                        // If no WindowManager is returned, the unfilled DisplayMetrics value is
                        // cached and never re-read.
                        cachedHeightAlt = getRealDisplayMetrics(context).heightPixels;
                    }
                }
            }
            return cachedHeightAlt;
        } else {
            if (cachedHeight == -1) {
                synchronized (DensityUtil.class) {
                    if (cachedHeight == -1) {
                        cachedHeight = getRealDisplayMetrics(context).heightPixels;
                    }
                }
            }
            return cachedHeight;
        }
    }

    /**
     * get px from dp
     *
     * @param context context
     * @param dpValue dp value
     * @return px value
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive input, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * get px from sp
     *
     * @param context  context
     * @param spValue sp value
     * @return px value
     */
    public static int sp2px(Context context, int spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) ((float) spValue * fontScale + 0.5f);
    }

    /**
     * 比较两个计算所得的浮点值是否相等
     *
     * @param a a value
     * @param b b value
     * @return is nearly equal or not
     */
    public static boolean isNearlyEqual(float a, float b) {
        // Scaling by 100 and testing below 5 means the values count as equal when they differ by
        // less than 0.05, e.g. 1.77 and 1.81.
        float ret = (a - b) * 100;
        return Math.abs(ret) < 5.0f;
    }

    /**
     * get physical screen width
     *
     * @param context context
     * @return width
     */
    public static int getCacheScreenWidth(Context context) {
        if (context == null) {
            AttributionLogger.error(TAG, "getCacheScreenWidth, context is null");
            return 0;
        }
        if (DeviceTypeUtil.isAltScreen()) {
            if (cachedWidthAlt == -1) {
                synchronized (DensityUtil.class) {
                    if (cachedWidthAlt == -1) {
                        cachedWidthAlt = getRealDisplayMetrics(context).widthPixels;
                    }
                }
            }
            return cachedWidthAlt;
        } else {
            if (cachedWidth == -1) {
                synchronized (DensityUtil.class) {
                    if (cachedWidth == -1) {
                        cachedWidth = getRealDisplayMetrics(context).widthPixels;
                    }
                }
            }
            return cachedWidth;
        }
    }

    /**
     * get dp from px
     *
     * @param context context
     * @param pxValue px value
     * @return dp value
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 100px at density 3.0 gives 33.33 + 0.5 = 33.83, truncated to 33dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * get physical density of screen
     *
     * @param context context
     * @return density
     */
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * getRealMetrics reports the full display size, not only the area left to the app window.
     */
    private static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        }
        return dm;
    }

    /**
     * Get the current screen orientation
     *
     * @param context context
     * @return orientation PORTRAIT:0 LANDSCAPE:1
     */
    public static int getOrientation(Context context) {
        // Any orientation other than landscape, including undefined, maps to 0.
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Get the screen width
     *
     * @param context context
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // Measured fresh on every call and shares no cache with getCacheScreenWidth.
        return getRealDisplayMetrics(context).widthPixels;
    }
}
