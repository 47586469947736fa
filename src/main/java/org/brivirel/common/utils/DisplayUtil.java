package org.brivirel.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.WindowMetrics;

import org.brivirel.runtime.HapEngine;
import org.brivirel.runtime.Runtime;

/**
 * Screen sizes, system bar heights and dp conversion.
 */
public final class DisplayUtil {
    private static final int HORIZONTAL_ITEM_WIDTH_DP = 72;
    private static final int ASSEMBLY_LIST_HEIGHT_DP = 160;
    private static final int EXTRA_RECYCLED_VIEWS = 2;

    private static volatile HapEngine hapEngine;

    private DisplayUtil() {
    }

    /**
     * The engine of the game whose window is measured when no context is given; null to use the
     * runtime's context.
     */
    public static void setHapEngine(HapEngine engine) {
        hapEngine = engine;
    }

    private static Context defaultContext() {
        HapEngine engine = hapEngine;
        return engine != null ? engine.getContext() : Runtime.getInstance().getContext();
    }

    public static int dip2Pixel(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    private static int dimenByName(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimenByName(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return hasNavigationBar(context) ? dimenByName(context, "navigation_bar_height") : 0;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static boolean isPortraitMode(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The full width (isWidth) or height of the window's display area, in pixels.
     */
    public static int getScreenSize(Context context, boolean isWidth) {
        WindowManager manager = context.getSystemService(WindowManager.class);
        if (manager != null) {
            WindowMetrics metrics = manager.getMaximumWindowMetrics();
            return isWidth ? metrics.getBounds().width() : metrics.getBounds().height();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isWidth ? dm.widthPixels : dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context, true);
    }

    public static int getScreenWidthByDP() {
        Context context = defaultContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (getScreenSize(context, true) / dm.density);
    }

    private static int getScreenHeightByDP() {
        Context context = defaultContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (getScreenSize(context, false) / dm.density);
    }

    /**
     * Views a horizontal game list keeps for reuse: those that fit across the screen, plus two.
     */
    public static int getRecycledViewPoolSizeForHorizontal() {
        return getScreenWidthByDP() / HORIZONTAL_ITEM_WIDTH_DP + 1 + EXTRA_RECYCLED_VIEWS;
    }

    /**
     * Views the list of game assemblies keeps for reuse: those that fit down the screen, plus two.
     */
    public static int getRecycledViewPoolSizeForAssemblyLists() {
        return getScreenHeightByDP() / ASSEMBLY_LIST_HEIGHT_DP + 1 + EXTRA_RECYCLED_VIEWS;
    }
}
