/*
 * Dialog that, unless isNeedBackGround is false, places a full-screen background dialog beneath
 * itself and gives its own window a system blur, or a fallback background drawable when blur is
 * unavailable. show installs a dismiss wrapper, prepares the blur, lays out the window through
 * DialogUtil, shows the background dialog and then itself. Dismissal tears the background down
 * again. showDialogByActivity and dismiss route through BaseAppCompatActivity when the host is
 * one. onConfigurationChanged lays out both windows again when the fold state changes.
 */
package com.hihonor.gameengine.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.WindowCompat;

import com.hihonor.android.view.ViewEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.gameengine.common.enums.BarBackgroundType;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.GestureNavigationUtilsKt;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class BaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";
    /**
     * Set by showDialogByActivity; dismiss reports back to it only while it is still alive.
     */
    private Activity activity;
    /**
     * Full-screen dialog shown beneath this one; null while none is kept.
     */
    private Dialog backgroundDialog;
    /**
     * When false, show skips both the blur and the background dialog.
     */
    public boolean isNeedBackGround = true;
    /**
     * The caller's listener. The platform listener is the wrapper that show installs.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private OnResumeListener resumeListener;
    /**
     * Fold value captured in show and compared on configuration changes.
     */
    private int foldableState;
    private DialogConfigurationChangedListener configurationListener;
    public boolean isLauncherDialog = false;

    /**
     * Any throwable counts as disabled, so initBlur falls back to the drawable background.
     */
    private static boolean isBlurFeatureEnabled() {
        try {
            return WindowManagerEx.getBlurFeatureEnabled();
        } catch (Throwable e) {
            LogHelper.logError(e, LogHelper.newBuilder("getBlurFeatureEnabled Error:"), TAG);
            return false;
        }
    }

    /**
     * Both paths read android.R.id.content, so the content view must be set before show.
     */
    private void initBlur() {
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (!isBlurFeatureEnabled()) {
                ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
                // With no content child there is nothing to give the fallback drawable, so the
                // method returns.
                if (content == null || content.getChildCount() <= 0) {
                    return;
                }
                content.getChildAt(0).setBackground(
                        AppCompatResources.getDrawable(getContext(), R.drawable.base_dialog_bgc));
                return;
            }
            try {
                HLog.debug(TAG, "getBlurFeatureEnabled  = true");
                View decorView = window.getDecorView();
                // The decor background is cleared so the blur behind the content shows through.
                decorView.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                WindowManager.LayoutParams attributes = window.getAttributes();
                WindowManagerEx.LayoutParamsEx layoutParamsEx =
                        new WindowManagerEx.LayoutParamsEx(attributes);
                // These values are applied by setAttributes below. The blur corner radii are 28 on
                // both axes.
                layoutParamsEx.addHwFlags(33554432);
                layoutParamsEx.setBlurStyle(103);
                View content = decorView.findViewById(android.R.id.content);
                WindowManagerEx.setBlurEnabled(content, true);
                ViewEx.setBlurEnabled(content, true);
                ViewEx.setBlurCornerRadius(content, 28, 28);
                window.setAttributes(attributes);
                updateWindowForBlurs(content);
            } catch (Exception e) {
                HLog.err(TAG, "initBlur Error:", e);
            }
        }
    }

    private void dismissBackgroundDialog() {
        if (backgroundDialog != null) {
            backgroundDialog.dismiss();
            backgroundDialog = null;
        }
    }

    private void updateWindowForBlurs(View view) {
        Window window = getWindow();
        if (window != null) {
            final View finalContent = view;
            // The remaining blur settings are applied when the decor view is attached to a window,
            // which happens during show.
            window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    try {
                        HLog.debug(TAG, "updateWindowForBlurs");
                        WindowManagerEx.setBlurProgress(finalContent, 1.0f);
                        WindowManagerEx.setBlurMode(finalContent, 3);
                        WindowManagerEx.setMaskColorEnabled(finalContent, true);
                    } catch (Throwable t) {
                        HLog.err(TAG, "onViewAttachedToWindow failed", t);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void showBackgroundDialog() {
        // Built once and reused on later shows until dismissal clears it.
        if (backgroundDialog == null) {
            backgroundDialog = new Dialog(getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
            backgroundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.setBackgroundColor(getContext().getColor(R.color.dialog_content_bg));

            backgroundDialog.setContentView(frameLayout);
            backgroundDialog.setCanceledOnTouchOutside(false);
            // 设置窗口布局参数和标志
            Window window = backgroundDialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // From API 30, edge-to-edge layout uses WindowCompat; older versions use the
                // layout-fullscreen flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//手势导航设置
                    WindowCompat.setDecorFitsSystemWindows(window, false);
                } else {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 设置状态栏和导航栏为透明
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                GestureNavigationUtilsKt.setGestureNavigationPadding(getContext(), window,
                        BarBackgroundType.FITS_BOTTOM_BAR);
            }
        }
        backgroundDialog.show();
    }

    public void showDialogByActivity(Activity activity) {
        // A finishing or destroyed activity cannot host a window, so the call is dropped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        this.activity = activity;
        // Showing is posted to the UI thread so callers on other threads can use this method.
        activity.runOnUiThread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                // BaseAppCompatActivity's showDialog handles the show when the host is one;
                // otherwise the dialog shows itself.
                if (activity instanceof BaseAppCompatActivity) {
                    ((BaseAppCompatActivity) activity).showDialog(BaseDialog.this);
                } else {
                    BaseDialog.this.show();
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    public void setNeedBackGround(boolean needBackGround) {
        isNeedBackGround = needBackGround;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnResumeListener(OnResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    public void setOnConfigurationChangedListener(DialogConfigurationChangedListener listener) {
        this.configurationListener = listener;
    }

    public interface DialogConfigurationChangedListener {
        void onDialogConfigurationChanged(Configuration newConfig);
    }

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Dialog itself never calls this; it forwards to resumeListener when a host calls it.
     */
    public void onResume() {
        if (resumeListener != null) {
            resumeListener.onResume();
        }
    }

    public interface OnResumeListener {
        void onResume();
    }

    @Override
    public void show() {
        // The wrapper removes the background dialog on every dismissal, cancel included, and then
        // forwards to dismissListener.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissBackgroundDialog();
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        if (isNeedBackGround) {
            initBlur();
        }
        // The background dialog is shown before this one so it sits beneath it. A throwable
        // anywhere in this block is only logged.
        try {
            DialogUtil.setupWindow(getWindow());
            if (isNeedBackGround) {
                showBackgroundDialog();
            }
            super.show();
        } catch (Throwable e) {
            LogHelper.logError(e, LogHelper.newBuilder("show: "), TAG);
        }

        if (CompatHwFoldScreenManagerEx.isFoldable()) {
            foldableState = CompatHwFoldScreenManagerEx.getDisplayMode();
        }

        // After showing, the navigation bar is hidden in sticky immersive mode.
        if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @CallSuper
    public void onConfigurationChanged(Configuration newConfig) {
        if (configurationListener != null) {
            configurationListener.onDialogConfigurationChanged(newConfig);
        }
        if (CompatHwFoldScreenManagerEx.isFoldable()) {
            HLog.debug(TAG, "isFoldable");
            int newFoldableState = CompatHwFoldScreenManagerEx.getFoldableState();
            if (foldableState != newFoldableState) {
                DialogUtil.setupWindow(getWindow());
                if (isNeedBackGround) {
                    if (backgroundDialog != null && backgroundDialog.getWindow() != null) {
                        backgroundDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                    }
                }
                foldableState = newFoldableState;
            }
        }
    }

    @Override
    public void dismiss() {
        // The onDismiss wrapper also calls dismissBackgroundDialog; the null check makes the
        // second call do nothing.
        super.dismiss();
        dismissBackgroundDialog();

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Reports the dismissal to BaseAppCompatActivity's dismissDialog only while the host
        // activity is alive.
        if (activity instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) activity).dismissDialog(this);
        }
    }
}
