/*
 * Gathers pocket-screen helpers: fixed share ratios for two screen regions, a window decoration
 * colour setter, and a hint page drawn by a system service. showFoldedScreenOpenHintPage wraps the
 * request settings and the caller's listener in a FoldedScreenHint, which binds to the system tips
 * service by explicit component. Once connected, it sends the settings in a Bundle together with a
 * binder listener stub. A display-mode change from the service counts as the screen opened.
 * Phone-out, timeout, button, error and gesture-back count as a cancel, and each of these unbinds
 * before calling the caller's listener. If binding or the show call fails, the caller's listener
 * is not called.
 */
package com.hihonor.gameengine.common.foldable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.foldscreen.IExtScreenNotSupportListener;
import com.hihonor.foldscreen.IExtScreenNotSupportService;

import org.brivirel.log.HLog;

/**
 * 口袋屏管理器
 * 提供口袋屏（可折叠屏副屏）相关功能的统一管理。
 */
public class PocketScreenManager {
    private static final String LOG_TAG = "PocketScreenManager";

    /**
     * 单例模式持有者，使用静态内部类实现线程安全的单例
     */
    private static class PocketScreenManagerHolder {
        private static final PocketScreenManager INSTANCE = new PocketScreenManager();
    }

    /**
     * 获取口袋屏管理器单例实例
     *
     * @return 口袋屏管理器实例
     */
    public static PocketScreenManager getInstance() {
        return PocketScreenManagerHolder.INSTANCE;
    }

    /**
     * 私有构造函数，确保单例模式
     */
    private PocketScreenManager() {
    }

    /**
     * 获取口袋屏A区域大小占比
     *
     * @return 区域大小占比
     */
    public static float getRegionA() {
        // The two shares add up to 1.0 within float precision: 0.3489011 + 0.6510989 = 1.0000000.
        return 0.3489011f;
    }

    /**
     * 获取口袋屏B区域大小占比
     *
     * @return 区域大小占比
     */
    public static float getRegionB() {
        return 0.6510989f;
    }

    /**
     * 获取口袋屏A区域的实际像素大小
     *
     * @param screenWidth 屏幕宽度（像素）
     * @return A区域像素大小
     */
    public static int getRegionASize(int screenWidth) {
        // The int cast truncates toward zero. With a width of 1080, A is 376.813 → 376 and B is
        // 703.187 → 703, so the two sizes total 1079 and one pixel is not assigned to either
        // region.
        return (int) (getRegionA() * screenWidth);
    }

    /**
     * 获取口袋屏B区域的实际像素大小
     *
     * @param screenWidth 屏幕宽度（像素）
     * @return B区域像素大小
     */
    public static int getRegionBSize(int screenWidth) {
        return (int) (getRegionB() * screenWidth);
    }

    /**
     * 设置口袋屏C区域的背景颜色
     *
     * @param window       目标窗口
     * @param startColor   起始颜色
     * @param endColor     结束颜色
     */
    public static void setAreaCBackgroundColor(Window window, int startColor, int endColor) {
        // A null window only logs and returns, with no exception.
        if (window == null) {
            HLog.err(LOG_TAG, "setAreaCBackgroundColor: window is null");
            return;
        }
        // Catching Throwable also covers errors such as NoClassDefFoundError when the vendor
        // WindowManagerEx class is absent; those end in a log line instead of a crash.
        try {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The wrapper is built around the window's current attributes object, and the two
            // colours are passed to it unchanged.
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
            layoutParamsEx.setDecoBackgroundColor(startColor, endColor);
        } catch (Throwable e) {
            HLog.err(LOG_TAG, "setAreaCBackgroundColor: " + e.getMessage());
        }
    }

    /**
     * 显示口袋屏开屏提示页
     *
     * @param context              上下文
     * @param timeoutMs            超时时间（毫秒）
     * @param needCancelButton    是否显示取消按钮
     * @param hintText            提示文本
     * @param listener            开屏事件监听器
     */
    public void showFoldedScreenOpenHintPage(Context context, long timeoutMs, boolean needCancelButton, String hintText,
            OnFoldedScreenOpenListener listener) {
        HLog.info(LOG_TAG, "showFoldedScreenOpenHintPage: enter");
        // A null context or listener logs and returns; the listener is never called in these
        // cases.
        if (context == null) {
            HLog.info(LOG_TAG, "showFoldedScreenOpenHintPage: context is null");
            return;
        }
        if (listener == null) {
            HLog.info(LOG_TAG, "showFoldedScreenOpenHintPage: listener is null");
            return;
        }
        // The application context is stored because bindService and the later unbindService must
        // go through the same context.
        FoldedScreenHint foldedScreenHint = new FoldedScreenHint(context.getApplicationContext(), timeoutMs,
                needCancelButton, hintText, listener);
        FoldedScreenHint.show(foldedScreenHint);
    }

    /**
     * 口袋屏提示页管理类
     * 负责显示和管理口袋屏开屏提示的生命周期
     */
    private static final class FoldedScreenHint {
        /**
         * The service is addressed by package and class name. Changing either constant retargets
         * the binding.
         */
        private static final String SYSTEM_SERVICE_PACKAGE = "com.hihonor.systemserver";
        private static final String SERVICE_CLASS_NAME =
                "com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService";

        /**
         * Request settings are held until the service connects, then copied into the Bundle.
         */
        private final Context context;
        private final long timeoutMs;
        private final boolean needCancelButton;
        private final String hintText;
        private final OnFoldedScreenOpenListener listener;

        /**
         * 启动并显示口袋屏开屏提示
         *
         * @param foldedScreenHint 提示页实例
         */
        public static void show(FoldedScreenHint foldedScreenHint) {
            foldedScreenHint.bindService();
        }

        /**
         * 绑定系统统一提示页服务
         */
        private void bindService() {
            ComponentName componentName = new ComponentName(
                    SYSTEM_SERVICE_PACKAGE,
                    SERVICE_CLASS_NAME
            );
            // The action is set to the service class name, and the explicit component makes the
            // intent resolve only to that service.
            Intent intent = new Intent(SERVICE_CLASS_NAME);
            intent.setComponent(componentName);
            // BIND_AUTO_CREATE starts the service if needed. The boolean result is not checked, so
            // a failed bind produces no callback at all.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        /**
         * 构造函数
         *
         * @param context              上下文
         * @param timeoutMs            超时时间（毫秒）
         * @param needCancelButton    是否显示取消按钮
         * @param hintText            提示文本
         * @param listener            开屏事件监听器
         */
        private FoldedScreenHint(Context context, long timeoutMs, boolean needCancelButton, String hintText,
                OnFoldedScreenOpenListener listener) {
            this.context = context;
            this.timeoutMs = timeoutMs;
            this.needCancelButton = needCancelButton;
            this.hintText = hintText;
            this.listener = listener;
        }

        /**
         * 服务连接回调，在服务连接成功后立即显示提示页
         */
        private final ServiceConnection serviceConnection = new ServiceConnection() {
            /**
             * 服务连接成功时的回调
             *
             * @param className 服务组件名
             * @param service   服务接口
             */
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                HLog.info(LOG_TAG, "onServiceConnected: enter");
                // asInterface returns null for a null binder. In that case nothing is shown and
                // the connection stays bound.
                IExtScreenNotSupportService extScreenService = IExtScreenNotSupportService.Stub.asInterface(service);
                if (extScreenService == null) {
                    HLog.err(LOG_TAG, "onServiceConnected: service is null");
                    return;
                }
                try {
                    // The Bundle keys are names the service reads, so they must match its contract
                    // exactly.
                    Bundle bundle = new Bundle();
                    bundle.putLong("timeOut", timeoutMs);
                    bundle.putBoolean("isNeedButton", needCancelButton);
                    bundle.putString("newAssistText", hintText);
                    // Passing screenListener lets the service report the outcome. Calls from
                    // another process arrive on a binder thread, so the caller's listener may run
                    // off the main thread.
                    extScreenService.show(bundle, screenListener);
                } catch (RemoteException e) {
                    HLog.err(LOG_TAG, "onServiceConnected: occurs exception " + e.getMessage());
                }
            }

            /**
             * 服务连接断开时的回调
             *
             * @param name 服务组件名
             */
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A disconnect only logs. No cancel is reported and no rebind is attempted.
                HLog.info(LOG_TAG, "onServiceDisconnected: called");
            }
        };

        /**
         * 提示页交互事件监听器
         * 处理提示页的各种事件（显示、超时、错误等）
         */
        private final IExtScreenNotSupportListener screenListener = new IExtScreenNotSupportListener.Stub() {
            /**
             * 屏幕显示模式变化时回调
             */
            @Override
            public void onScreenDisplayModeChange() {
                HLog.info(LOG_TAG, "onScreenDisplayModeChange: called");
                // Only this event is treated as the screen being opened.
                finishHint(true);
            }

            /**
             * 手机移出事件回调
             */
            @Override
            public void onPhoneOut() {
                HLog.info(LOG_TAG, "onPhoneOut: called");
                finishHint(false);
            }

            /**
             * 超时时回调
             */
            @Override
            public void onTimeOut() {
                HLog.info(LOG_TAG, "onTimeOut: called");
                finishHint(false);
            }

            /**
             * 按钮按下时回调（用户点击取消按钮）
             */
            @Override
            public void onButtonPressed() {
                HLog.info(LOG_TAG, "onButtonPressed: called");
                finishHint(false);
            }

            /**
             * 提示页显示状态变化时回调
             *
             * @param isShowing 是否正在显示
             */
            @Override
            public void onShowing(boolean isShowing) {
                // Reports visibility only. It does not end the hint, unbind or call the caller's
                // listener.
                HLog.info(LOG_TAG, "onShowing: isShowing=" + isShowing);
            }

            /**
             * 发生错误时回调
             */
            @Override
            public void onError() {
                HLog.info(LOG_TAG, "onError: called");
                finishHint(false);
            }

            /**
             * 手势返回时回调
             */
            @Override
            public void onGestureBack() {
                HLog.info(LOG_TAG, "onGestureBack: called");
                finishHint(false);
            }

            /**
             * 结束提示页并解绑服务
             *
             * @param opened true表示屏幕已展开，false表示取消
             */
            private void finishHint(boolean opened) {
                // Unbinding happens before the caller is told. This relies on at most one ending
                // callback per hint, because unbindService on a connection no longer bound throws
                // IllegalArgumentException and the listener below would not be reached.
                context.unbindService(serviceConnection);
                if (opened) {
                    listener.onFoldedScreenOpen();
                } else {
                    listener.onFoldedScreenCancelOpen();
                }
            }
        };
    }

    /**
     * 口袋屏开屏事件监听器接口
     * 用于监听用户在口袋屏提示页的交互结果
     */
    public interface OnFoldedScreenOpenListener {
        /**
         * 用户主动开启口袋屏回调
         * 当用户明确选择开启口袋屏时调用
         */
        void onFoldedScreenOpen();

        /**
         * 用户取消开启口袋屏回调
         * 当用户选择取消、超时、离开交互等情况下调用
         */
        void onFoldedScreenCancelOpen();
    }
}
