/*
 * Answers the single getWindowInfo request with a JSON object holding display density, game-view
 * sizes, a notch-based status bar height, a safe area and the window's top position on screen.
 * getWindowInfo detects the notch once and passes that flag to both getNotchHeight and
 * getSafeArea. The reported height and the safe-area inset therefore rest on the same detection,
 * and no instance state is shared between calls. Any exception while gathering becomes the
 * bridge's exception response.
 */
package org.brivirel.features;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.gameengine.common.magicCompat.CompatHwNotchSizeUtil;

import org.brivirel.bridge.AbstractExtension;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.common.utils.CocosGameViewUtil;
import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONObject;

/**
 * Registers one sync action, getWindowInfo, under the name system.windowInfo.
 */
@FeatureExtensionAnnotation(
        name = WindowInfoFeature.FEATURE_NAME,
        actions = {@ActionAnnotation(name = WindowInfoFeature.ACTION_GET_WINDOW_INFO_SYNC, mode = Extension.Mode.SYNC)})
public class WindowInfoFeature extends FeatureExtension {
    public static final String FEATURE_NAME = "system.windowInfo";
    public static final String ACTION_GET_WINDOW_INFO_SYNC = "getWindowInfo";

    // Keys
    private static final String pixelRatioKey = "pixelRatio";
    private static final String screenWidthKey = "screenWidth";
    private static final String screenHeightKey = "screenHeight";
    private static final String windowWidthKey = "windowWidth";
    private static final String windowHeightKey = "windowHeight";
    private static final String statusBarHeightKey = "statusBarHeight";
    private static final String densityKey = "density";
    private static final String safeAreaKey = "safeArea";
    private static final String screenTopKey = "screenTop";
    private static final String leftKey = "left";
    private static final String topKey = "top";
    private static final String rightKey = "right";
    private static final String bottomKey = "bottom";
    private static final String widthKey = "width";
    private static final String heightKey = "height";

    // 日志TAG
    private static final String logTag = "WindowInfoFeature";

    // Returns the second element of the notch size array when mIsNotch is set. It returns 0 when
    // mIsNotch is not set or the array is shorter than two, and the status bar height when the
    // size lookup throws on a notched device. A device without a notch logs an error on every
    // call.
    private int getNotchHeight(Activity activity, boolean mIsNotch) {
        try {
            // 是否有刘海屏
            if (mIsNotch) {
                final int[] notchSize = HwNotchSizeUtil.getNotchSize();
                if (notchSize != null && notchSize.length >= 2) {
                    return notchSize[1];
                }
            } else {
                HLog.err(logTag, "screen is not Notch");
            }
        } catch (Exception e) {
            HLog.err(logTag, "Error of getEarHeight,mIsNotch = " + mIsNotch, e);
            if (mIsNotch) {
                return DisplayUtil.getStatusBarHeight(activity);
            }
        }
        return 0;
    }

    // The notch height is cut from the left edge in landscape (width greater than height) and from
    // the top otherwise: 1080 by 2340 with height 80 gives top 80 and height 2260, right and
    // bottom stay full, and non-positive sizes give an empty object.
    private JSONObject getSafeArea(boolean isNotch, int notchHeight,
            int screenWidth, int screenHeight) {
        final JSONObject safeArea = new JSONObject();
        if (screenWidth > 0 && screenHeight > 0) {
            boolean isLandscape = screenWidth > screenHeight;
            try {
                safeArea.put(rightKey, screenWidth);
                safeArea.put(bottomKey, screenHeight);
                safeArea.put(leftKey, 0);
                safeArea.put(topKey, 0);
                safeArea.put(widthKey, screenWidth);
                safeArea.put(heightKey, screenHeight);
                if (isNotch) {
                    if (isLandscape) {
                        safeArea.put(leftKey, notchHeight);
                        safeArea.put(widthKey, screenWidth - notchHeight);
                    } else {
                        safeArea.put(topKey, notchHeight);
                        safeArea.put(heightKey, screenHeight - notchHeight);
                    }
                }
            } catch (Exception e) {
                HLog.err(logTag, "getSafeArea fail!", e);
            }
        }
        return safeArea;
    }

    // Fallback below API 30: the y coordinate of the decor view's top-left corner on screen.
    private int getScreenTop(Activity activity) {
        int[] loc = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(loc);
        return loc[1];
    }

    // A null Activity returns Response.ERROR; otherwise the object is built in full or any
    // exception becomes an exception response. Synchronized on the feature instance, so concurrent
    // calls run one at a time.
    private synchronized Response getWindowInfo(Request request) {
        Activity activity = GameRuntime.getInstance().getActivity();
        if (activity == null) {
            HLog.err(logTag, "null of activity");
            return new Response(Response.ERROR);
        }

        JSONObject winInfo = new JSONObject();
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);

            winInfo.put(densityKey, metrics.density);
            winInfo.put(screenWidthKey, CocosGameViewUtil.getGameViewWidth(activity));
            winInfo.put(screenHeightKey, CocosGameViewUtil.getGameViewHeight(activity));
            winInfo.put(pixelRatioKey, CocosGameViewUtil.getDensity(activity));
            winInfo.put(windowWidthKey, CocosGameViewUtil.getGameViewWidth(activity));
            winInfo.put(windowHeightKey, CocosGameViewUtil.getGameViewHeight(activity));
            // Queried once so the status bar height and the safe area agree on whether there is a
            // notch.
            boolean isNotch = CompatHwNotchSizeUtil.hasNotchInScreen();

            int statusBarHeight = getNotchHeight(activity, isNotch);
            winInfo.put(statusBarHeightKey, statusBarHeight);
            winInfo.put(safeAreaKey,
                    getSafeArea(isNotch, statusBarHeight, CocosGameViewUtil.getGameViewWidth(activity),
                    CocosGameViewUtil.getGameViewHeight(activity)));

            // From API 30 the top comes from the maximum window metrics bounds instead of the
            // decor view position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect rect = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
                winInfo.put(screenTopKey, rect.top);
            } else {
                winInfo.put(screenTopKey, getScreenTop(activity));
            }
        } catch (Exception e) {
            return AbstractExtension.getExceptionResponse(request, e);
        }

        return new Response(winInfo);
    }

    // Only getWindowInfo produces data; any other action is logged and still answered with
    // SUCCESS.
    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        if (TextUtils.equals(action, ACTION_GET_WINDOW_INFO_SYNC)) {
            return getWindowInfo(request);
        } else {
            HLog.err(logTag, "Unknown action");
        }

        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

}
