/*
 * Bottom-anchored full-screen dialog that shows the running game's name and icon with restart,
 * about and cancel entries. The constructor reads the package and app name from the game runtime,
 * measures the real display size, configures the window and then binds the views. The display size
 * must be known before the window layout is computed. Each click first records a statistics
 * action. Restart forwards to the listener and cancel dismisses. Any other clickable view opens
 * the current launcher activity, unless the host is already the about activity, and then
 * dismisses.
 */
package org.brivirel.game.menubar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.dispatcher.launch.LauncherManager;
import com.hihonor.gameengine.ui.activity.GameAboutActivity;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

@NBSInstrumented
public class GameMenuView extends Dialog implements View.OnClickListener {

    private static final String TAG = "GameMenuView";
    public static final int RESTART_GAME_RESULT = 1006;
    /**
     * Real display size in pixels, filled by initScreenSize. Both values stay 0 when no window
     * manager is available, which also makes the landscape height and width computed from them 0
     * or negative.
     */
    private float screenWidth;
    private float screenHeight;
    private AppCompatActivity activity;
    private GameMenuListener listener;
    /**
     * Set on ACTION_DOWN so that only an ACTION_UP that follows a down is passed on unconsumed by
     * the decor view listener.
     */
    private boolean touching = false;

    private TextView gameNameView;
    private LinearLayout restartGameLayout;
    private LinearLayout aboutGameLayout;
    private LinearLayout cancelLayout;
    private HwImageView appIconView;
    private String packageName;
    private String appName;
    /**
     * Pixel offset read from the appbar_padding_top dimension, refreshed on each layout update.
     */
    private int appBarPaddingTop;

    public GameMenuView(@NonNull AppCompatActivity act, @NonNull GameMenuListener listener) {
        super(act, R.style.BottomSheetDialog);
        // The content view must be set here because initViews looks up its children with
        // findViewById.
        setContentView(R.layout.game_bottom_dialog_layout);
        this.activity = act;
        this.listener = listener;
        // With no app item, the package and app name stay null. The title is then left unset and
        // the icon lookup gets a null package.
        AppItem gameItem = GameRuntime.getInstance().getAppItem();
        if (gameItem != null) {
            this.packageName = gameItem.getPackageName();
            this.appName = gameItem.getAppName();
        }

        // Order matters: updateWindowLayout, reached through initWindow, sizes the window from
        // screenWidth and screenHeight.
        initScreenSize();
        initWindow();
        initViews();
    }

    private void initScreenSize() {
        Point realSize = new Point();
        // getRealSize reports the whole physical display including system bar areas, not just the
        // app's usable area.
        Object windowService = getContext().getSystemService(Context.WINDOW_SERVICE);
        if (!(windowService instanceof WindowManager)) {
            HLog.w(TAG, "not find WINDOW_SERVICE from system");
        } else {
            ((WindowManager) windowService).getDefaultDisplay().getRealSize(realSize);
        }
        screenWidth = realSize.x;
        screenHeight = realSize.y;
    }

    private void initViews() {
        appIconView = findViewById(R.id.iv_app_icon);
        gameNameView = findViewById(R.id.tv_game_name);
        restartGameLayout = findViewById(R.id.ll_restart_game);
        aboutGameLayout = findViewById(R.id.ll_about_game);
        cancelLayout = findViewById(R.id.ll_cancle);

        if (appName != null) {
            gameNameView.setText(appName);
        } else {
            HLog.e(TAG, "game name returns empty");
        }

        gameNameView.setOnClickListener(this);
        restartGameLayout.setOnClickListener(this);
        aboutGameLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        loadAppIcon();
    }

    private void initWindow() {
        Window window = getWindow();
        // Immersive sticky flags hide both the status bar and the navigation bar, so the dialog
        // window also draws full screen.
        window.setGravity(Gravity.BOTTOM);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        updateWindowLayout();
    }

    private void loadAppIcon() {
        ApplicationContext applicationContext =
                new ApplicationContext(activity, packageName);
        Uri icon = applicationContext.getIcon();
        if (icon != null) {
            // Loads the icon with rounded corners. On failure the default_image resource is loaded
            // with the same corner value. A null icon URI loads nothing and leaves the view as the
            // layout defines it.
            ImageUtil.loadRoundImgForUri(icon, 8, appIconView,
                    new ImageUtil.BaseImageObserver() {
                        @Override
                        public void onFinalImageSet(@Nullable Bitmap bitmap) {
                        }

                        @Override
                        public void onFailed() {
                            ImageUtil.loadRoundImgForRes(activity, 8,
                                    R.drawable.default_image,
                                    appIconView);
                        }
                    });
        }
    }

    private void updateWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();

        Configuration config = getContext().getResources().getConfiguration();
        boolean isPortrait = (config.orientation == Configuration.ORIENTATION_PORTRAIT);
        appBarPaddingTop = activity.getResources().getDimensionPixelOffset(R.dimen.appbar_padding_top);
        // In portrait, or when isTahiti reports true, the height wraps its content. Otherwise it
        // fills the screen minus the status bar and app bar padding. Example: a 2400x1080
        // landscape screen with an 80 px status bar and 24 px padding gives a height of 1080 - 104
        // = 976 and a width of 2400 * 0.75 = 1800.
        boolean isTahit = isPortrait || DeviceUtilsKt.isTahiti();
        int statusBarHeight =
                DisplayUtil.getStatusBarHeight(activity);
        windowLayoutParams.height =
                isTahit ? WindowManager.LayoutParams.WRAP_CONTENT :
                        (((int) screenHeight) - (appBarPaddingTop + statusBarHeight));
        // full screen width in portrait, three quarters of it otherwise
        windowLayoutParams.width = isPortrait ? ((int) screenWidth) : ((int) (screenWidth * 0.75));
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches inside the status bar strip at the top are consumed and ignored.
                if (event.getRawY() < statusBarHeight) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // An up that follows a down returns false, so the decor view's own touch
                        // handling still runs. Every other event is consumed here.
                        if (touching) {
                            touching = false;
                            return false;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        window.setAttributes(windowLayoutParams);
    }

    private void startLauncher() {
        Intent intent = new Intent();
        // A negative id means no launcher is mapped for this process. In that case only a debug
        // log naming the process is written and nothing starts.
        int currentIndex = LauncherManager.getCurrentLauncherId(activity);
        if (currentIndex >= 0) {
            String name = GameAboutActivity.getLauncherClass(currentIndex);
            intent.setClassName(activity, name);
            activity.startActivityForResult(intent, 100002);
        } else {
            HLog.d(TAG,
                    "Illegal process name: " + ProcessUtils.getCurrentProcessName());
        }
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the whole handler, so a return added
        // between them would skip the exit call.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each branch records its own statistics action code before acting.
        switch (v.getId()) {
            case R.id.ll_restart_game:
                PlatformStatisticsManager.getDefault()
                        .recordGameManagerAction("2");
                // This branch does not dismiss the dialog, unlike the other two.
                if (listener != null) {
                    listener.onRestartGame();
                }
                break;
            case R.id.ll_cancle:
                PlatformStatisticsManager.getDefault()
                        .recordGameManagerAction("3");
                dismiss();
                break;
            // Reached by the game name and about entries. Starting the launcher is skipped when
            // the host activity is itself the about activity, but the dialog is dismissed either
            // way.
            default:
                PlatformStatisticsManager.getDefault()
                        .recordGameManagerAction("1");
                if (!(activity instanceof GameAboutActivity)) {
                    startLauncher();
                }
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Callback supplied by the dialog's owner. onRestartGame runs when the restart entry is
     * tapped.
     */
    public interface GameMenuListener {
        public void cancel();

        public void onRestartGame();
    }
}
