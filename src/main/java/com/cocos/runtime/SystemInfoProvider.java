/*
 * Builds the JSON system-information string that the native runtime requests through
 * _getSystemInfo. It combines device properties, permission and service states, and layout
 * measurements of the game view and window. Every size and position is divided by the caller's
 * pixelRatio so that all are reported in the same scaled units. The safe area is expressed
 * relative to the game view rather than the whole window. A game state listener creates the native
 * counterpart on the transition from state 0 to 1 and destroys it on any transition to state 0.
 */
package com.cocos.runtime;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cocos.game.CocosGameCoreHandleImpl;
import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameSystemJNI;
import com.cocos.game.ModuleRuntimeSystemInfoJNI;
import com.cocos.game.BatteryReceiver;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class SystemInfoProvider extends ModuleRuntimeSystemInfoJNI {
    @NonNull
    public final GameSystemJNI gameSystem;
    @NonNull
    public final GameHandleImpl gameHandle;

    public SystemInfoProvider(@NonNull GameHandleImpl gameHandle, @NonNull GameSystemJNI gameSystem) {
        this.gameHandle = gameHandle;
        this.gameSystem = gameSystem;
        gameSystem.addGameStateChangeListener(new CocosGameHandleV2.GameStateChangeListener() {
            @Override
            public void preStateChange(int before, int after) {

            }

            @Override
            public void onStateChanged(int before, int after) {
                if (before == 0 && after == 1) {
                    nativeCreate(gameSystem.getJNIPtr());
                } else if (after == 0) {
                    nativeDestroy(gameSystem.getJNIPtr());
                }
            }

            @Override
            public void onFailure(int errCode, int errPhase, Throwable throwable) {

            }
        });
    }

    /**
     * Checks a runtime permission grant against the activity; a denied permission and one that was
     * never requested both return false.
     */
    public static boolean hasPermission(Activity activity, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String _getSystemInfo(int pixelRatio) {
        final View gameView = gameHandle.getGameView();
        // Sizes are read in pixels and then divided by pixelRatio with integer division, which
        // rounds down: a view 1080 pixels wide with ratio 3 reports 360. A pixelRatio of 0 throws
        // ArithmeticException.
        int gameWidth = gameView.getWidth(), gameHeight = gameView.getHeight();

        final Activity activity = gameSystem.activity;
        final View decorView = activity.getWindow().getDecorView();
        int decorWidth = decorView.getWidth();
        int decorHeight = decorView.getHeight();
        decorWidth /= pixelRatio;
        decorHeight /= pixelRatio;

        gameWidth /= pixelRatio;
        gameHeight /= pixelRatio;

        // The insets stay 0 when the view has no root insets yet or the display has no cutout, and
        // the safe area then equals the full game view.
        int safeInsetLeft = 0, safeInsetRight = 0, safeInsetTop = 0, safeInsetBottom = 0;
        Rect rect;
        WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (rootWindowInsets == null) {
            Log.w("rt_runtime_system_info", "rootWindowInsets is null");
        } else {
            DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
            if (displayCutout == null) {
                Log.w("rt_runtime_system_info", "displayCutout is null");
            } else {
                safeInsetLeft = displayCutout.getSafeInsetLeft();
                safeInsetRight = displayCutout.getSafeInsetRight();
                safeInsetTop = displayCutout.getSafeInsetTop();
                safeInsetBottom = displayCutout.getSafeInsetBottom();
            }
        }

        // The Rect serves only as a holder for four inset widths, not as coordinates: right and
        // bottom hold the sizes of the right and bottom insets.
        rect = new Rect(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
        rect.left /= pixelRatio;
        rect.right /= pixelRatio;
        rect.top /= pixelRatio;
        rect.bottom /= pixelRatio;

        int[] location = new int[2];
        // Position of the game view's top-left corner inside the window, used below to offset the
        // cutout insets.
        gameView.getLocationInWindow(location);
        int gameX = location[0] / pixelRatio;
        int gameY = location[1] / pixelRatio;

        try {
            JSONObject object = new JSONObject();
            // The same core version is written under both the COREVersion and coreVersion keys.
            object.put("COREVersion", CocosGameCoreHandleImpl.GetCoreVersion());

            object.put("batteryLevel", BatteryReceiver.batteryLevel);
            object.put("brand", Build.BRAND);
            object.put("cameraAuthorized", hasPermission(activity, Manifest.permission.CAMERA));
            object.put("coreVersion", CocosGameCoreHandleImpl.GetCoreVersion());

            int orientation = activity.getResources().getConfiguration().orientation;
            String deviceOrientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    deviceOrientation = "landscape";
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    deviceOrientation = "portrait";
                    break;
                default:
                    deviceOrientation = "undefined";
                    break;
            }
            object.put("deviceOrientation", deviceOrientation);
            object.put("language", Locale.getDefault().getLanguage());
            // locationAuthorized reflects only the fine-location permission, so a grant of coarse
            // location alone reports false.
            object.put("locationAuthorized", hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION));
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            boolean locationEnabled = locationManager.isLocationEnabled();
            object.put("locationEnabled", locationEnabled);
            // Reports whether the device has a microphone feature, not whether the record-audio
            // permission is granted.
            object.put("microphoneAuthorized", activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE));
            object.put("model", Build.MODEL);
            object.put("notificationAuthorized", NotificationManagerCompat.from(activity).areNotificationsEnabled());

            object.put("pixelRatio", pixelRatio);
            object.put("platform", "android");
            object.put("screenWidth", decorWidth);
            object.put("screenHeight", decorHeight);

            // safeArea, relative to the game view
            int safeLeft = rect.left < gameX ? 0 : rect.left - gameX;
            // Each inset is reduced by the distance that already separates the game view from that
            // window edge, with a floor of 0. For example, a top inset of 30 with gameY 10 gives
            // safeTop 20, while gameY 40 gives 0. At the bottom, decorHeight 800, gameY 10 and
            // gameHeight 760 leave 30 below the view, so a bottom inset of 20 gives safeBottom 0.
            int safeTop = rect.top < gameY ? 0 : rect.top - gameY;
            int safeWidthRight = decorWidth - gameX - gameWidth;
            int safeRight = rect.right < safeWidthRight ? 0 : rect.right - safeWidthRight;
            int safeHeightBottom = decorHeight - gameY - gameHeight;
            int safeBottom = rect.bottom < safeHeightBottom ? 0 : rect.bottom - safeHeightBottom;
            JSONObject safeArea = new JSONObject();
            safeArea.put("left", safeLeft);
            safeArea.put("top", safeTop);
            // right and bottom are edge coordinates inside the game view, while width and height
            // are spans: gameHeight 760 with safeTop 20 and safeBottom 0 gives bottom 760 and
            // height 740.
            safeArea.put("right", gameWidth - safeRight);
            safeArea.put("bottom", gameHeight - safeBottom);
            safeArea.put("width", gameWidth - safeRight - safeLeft);
            safeArea.put("height", gameHeight - safeTop - safeBottom);
            object.put("safeArea", safeArea);

            Resources resources = activity.getResources();
            // The status bar height is looked up as a platform dimen, and its pixel size is
            // divided by density to give dp, so 72 px at density 3.0 reports 24.
            int statusHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
            object.put("statusBarHeight", (int) (resources.getDimensionPixelSize(statusHeightId) / resources.getDisplayMetrics().density));
            object.put("system", String.format("Android %s", Build.VERSION.RELEASE));
            object.put("windowWidth", gameWidth);
            object.put("windowHeight", gameHeight);
            Context applicationContext = activity.getApplicationContext();
            WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
            // WifiManager is taken from the application context; a missing service reports false
            // instead of failing.
            object.put("wifiEnabled", wifiManager != null && wifiManager.isWifiEnabled());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
