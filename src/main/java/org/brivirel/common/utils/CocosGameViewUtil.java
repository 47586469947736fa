/*
 * Sizes the game view and reads screen dimensions, with special handling for large foldables,
 * meaning foldable devices that are not vertical inward-fold. getGameViewLayoutParams computes a
 * fixed size for the game's declared orientation on those devices and stores it under
 * game_view_width and game_view_height. getGameViewWidth and getGameViewHeight read those values
 * back, swap the sides to match the current configuration orientation and fall back to the real
 * screen size. saveGameViewWidthAndHeightIfNeed records the screen size only while
 * isFoldingScreenFull is false, and the layout code uses that saved size when it is true. Other
 * devices get centred wrap-content params and the full screen size.
 */
package org.brivirel.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.quickgame.R;

import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

public class CocosGameViewUtil {
    private static final int DEFAULT_VALUE = 1;
    private static final String TAG = "CocosGameViewUtil";

    /**
     * Returns 1.0 for every context, and the context is not read.
     */
    public static float getDensity(Context context) {
        return 1.0f;
    }

    /**
     * On large foldables, portrait takes the longer stored side and landscape the shorter. For
     * example, a stored 1000x600 gives 1000 in portrait and 600 in landscape. A result of zero
     * falls back to the real screen height.
     */
    public static int getGameViewHeight(Context context) {
        int height = 0;
        if (!isLargeFolder()) {
            return getScreenHeight(context);
        }
        int savedWidth = MMKVUtils.getDefault().decodeInt("game_view_width", 0);
        int savedHeight = MMKVUtils.getDefault().decodeInt("game_view_height", 0);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = Math.max(savedWidth, savedHeight);
        } else {
            int shortSide = Math.min(savedWidth, savedHeight);
            if (shortSide != 0) {
                height = shortSide;
            }
        }
        return height != 0 ? height : getScreenHeight(context);
    }

    public static FrameLayout.LayoutParams getGameViewLayoutParams(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        // A game with no item, or with an orientation other than landscape or portrait, gets
        // centred wrap-content params, and nothing is stored.
        if (appItem == null || TextUtils.isEmpty(appItem.getOrientation()) || (!"landscape".equals(appItem.getOrientation()) && !"portrait".equals(appItem.getOrientation()))) {
            HLog.warn(TAG, "getGameViewLayoutParams fail appItem == null or orientation is null");
            return layoutParams;
        }
        if (!isLargeFolder()) {
            return layoutParams;
        }
        int savedScreenWidth = MMKVUtils.getDefault().decodeInt("key_screen_width", 0);
        int savedScreenHeight = MMKVUtils.getDefault().decodeInt("key_screen_height", 0);
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        int shortSide = Math.min(screenWidth, screenHeight);
        int longSide = Math.max(screenWidth, screenHeight);
        int savedShortSide = Math.min(savedScreenWidth, savedScreenHeight);
        int savedLongSide = Math.max(savedScreenWidth, savedScreenHeight);
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.compat_margin_padding_10dp);
        boolean isFoldingScreenFull = DeviceUtilsKt.isFoldingScreenFull();
        boolean isLandscape = "landscape".equals(appItem.getOrientation());
        // Defaults when nothing was saved: the long side is the current long side plus the
        // compat_margin_padding_10dp dimension in pixels, and the short side is half the current
        // short side. For example, a 2200x1800 screen with that dimension at 30 px gives 2230 and
        // 900.
        if (savedLongSide == 0) {
            savedLongSide = longSide + dimensionPixelSize;
        }
        if (savedShortSide == 0) {
            savedShortSide = shortSide / 2;
        }
        int width;
        int height;
        // Landscape games put the long side horizontal and portrait games put it vertical. Saved
        // sizes are used only when isFoldingScreenFull is true, and current screen sides
        // otherwise.
        if (isLandscape) {
            if (isFoldingScreenFull) {
                width = savedLongSide;
                height = savedShortSide;
            } else {
                width = longSide;
                height = shortSide;
            }
        } else if (isFoldingScreenFull) {
            width = savedShortSide;
            height = savedLongSide;
        } else {
            width = shortSide;
            height = longSide;
        }
        // Stored so that getGameViewWidth and getGameViewHeight return this size later. The values
        // stay until the next call here.
        MMKVUtils.getDefault().encode("game_view_width", width);
        MMKVUtils.getDefault().encode("game_view_height", height);
        FrameLayout.LayoutParams sizedLayoutParams = new FrameLayout.LayoutParams(width, height);
        sizedLayoutParams.gravity = Gravity.CENTER;
        return sizedLayoutParams;
    }

    /**
     * Mirrors getGameViewHeight: portrait takes the shorter stored side and landscape the longer.
     * In portrait, one zero side makes the result zero, which then falls back to the real screen
     * width.
     */
    public static int getGameViewWidth(Context context) {
        int width = 0;
        if (!isLargeFolder()) {
            return getScreenWidth(context);
        }
        int savedWidth = MMKVUtils.getDefault().decodeInt("game_view_width", 0);
        int savedHeight = MMKVUtils.getDefault().decodeInt("game_view_height", 0);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = Math.min(savedWidth, savedHeight);
        } else {
            int longSide = Math.max(savedWidth, savedHeight);
            if (longSide != 0) {
                width = longSide;
            }
        }
        return width != 0 ? width : getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            HLog.warn(TAG, "getScreenHeight fail context == null");
            return 0;
        }
        // getRealMetrics reports the full display size without subtracting system decorations, in
        // the current rotation.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            HLog.warn(TAG, "getScreenWidth fail context == null");
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * True only for foldable devices that are not vertical inward-fold. isSmallFolder covers the
     * vertical inward-fold ones.
     */
    public static boolean isLargeFolder() {
        boolean isFoldable = CompatHwFoldScreenManagerEx.isFoldable();
        boolean isVerticalInwardFoldDevice = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        HLog.debug(TAG, "isLargeFolder :" + (isFoldable && !isVerticalInwardFoldDevice));
        return isFoldable && !isVerticalInwardFoldDevice;
    }

    public static boolean isSmallFolder() {
        boolean isVerticalInwardFoldDevice = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        HLog.debug(TAG, "isSmallFolder :" + isVerticalInwardFoldDevice);
        return isVerticalInwardFoldDevice;
    }

    public static void saveGameViewWidthAndHeightIfNeed(Context context) {
        if (context == null) {
            HLog.warn(TAG, "saveScreenWidthAndHeightIfNeed fail context == null");
            return;
        }
        if (isLargeFolder()) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            boolean isFoldingScreenFull = DeviceUtilsKt.isFoldingScreenFull();
            HLog.debug(TAG, "saveScreenWidthAndHeightIfNeed isFoldingScreenFull: " + isFoldingScreenFull);
            // Nothing is saved while isFoldingScreenFull is true, so in this class the
            // key_screen_* values come only from the other state.
            if (isFoldingScreenFull) {
                return;
            }
            MMKVUtils.getDefault().encode("key_screen_width", widthPixels);
            MMKVUtils.getDefault().encode("key_screen_height", heightPixels);
            HLog.info(TAG, "saveScreenWidthAndHeightIfNeed set gameViewWidth: " + widthPixels + " gameViewHeight: " + heightPixels);
        }
    }
}
