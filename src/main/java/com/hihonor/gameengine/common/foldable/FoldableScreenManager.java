/*
 * Answers foldable-screen questions for the engine by asking CompatHwFoldScreenManagerEx and
 * caching each answer in a volatile field, so later calls skip the reflective lookup. Device-type
 * flags are fetched once and kept for the life of the singleton. The display mode is re-read on
 * each getDisplayMode call through refreshDisplayMode. When that re-read differs from the cached
 * mode, or nothing was cached yet, every registered listener is called through a task on the io
 * executor. Listeners sit in a copy-on-write list, so adding or removing one during a dispatch
 * does not disturb the loop in progress.
 */
package com.hihonor.gameengine.common.foldable;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brivirel.log.HLog;

/**
 * 可折叠屏设备管理器
 * 管理可折叠屏设备的状态检测和屏幕显示模式变更监听。
 * 主要功能:
 * 1. 检测设备是否为内折屏、可折叠屏
 * 2. 管理屏幕显示模式（全屏、主屏、副屏等）
 * 3. 支持屏幕显示模式变更监听
 */
public class FoldableScreenManager {
    private static final String LOG_TAG = "FoldableScreenManager";

    /**
     * Null means the device has not been asked yet. Boolean rather than boolean lets a false
     * answer be cached too, so the reflective call is not repeated.
     */
    private volatile Boolean cachedFoldable;
    private volatile Boolean cachedInwardFoldable;
    private volatile Boolean cachedVerticalInwardFoldable;
    /**
     * Stays null until the first getDisplayMode or refreshDisplayMode call. On a non-foldable
     * device refreshDisplayMode leaves it alone, so getDisplayMode fills it once and never updates
     * it.
     */
    private volatile Integer cachedDisplayMode;
    /**
     * Copy-on-write so the dispatch task can iterate while other threads add or remove listeners.
     * Each change copies the whole list.
     */
    private final List<OnDisplayModeChangedListener> displayModeListeners = new CopyOnWriteArrayList<>();

    /**
     * Initialization on demand holder idiom: thread-safe, lazy-loading
     */
    private static class FoldableScreenManagerHolder {
        private static final FoldableScreenManager INSTANCE = new FoldableScreenManager();
    }

    public static FoldableScreenManager getInstance() {
        return FoldableScreenManagerHolder.INSTANCE;
    }

    private FoldableScreenManager() {
    }

    /**
     * 添加屏幕显示模式变更监听器
     *
     * @param listener 监听器
     */
    public void addOnDisplayModeChangedListener(OnDisplayModeChangedListener listener) {
        // Null listeners are dropped, but duplicates are kept: a listener added twice is notified
        // twice and needs two removals.
        if (listener != null) {
            displayModeListeners.add(listener);
        }
    }

    /**
     * 获取当前屏幕显示模式
     *
     * @return 屏幕显示模式
     */
    public int getDisplayMode() {
        // Refreshing first makes a foldable device return the live mode and fire listeners on a
        // change. The null check below only matters when the refresh returned early.
        refreshDisplayMode();

        // 缓存显示模式信息
        if (cachedDisplayMode == null) {
            cachedDisplayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
        }
        return cachedDisplayMode;
    }

    /**
     * 判断设备是否支持可折叠屏
     *
     * @return 如果支持可折叠屏返回true，否则返回false
     */
    public boolean isFoldableDevice() {
        // 缓存可折叠屏判断信息
        if (cachedFoldable == null) {
            cachedFoldable = CompatHwFoldScreenManagerEx.isFoldable();
        }
        return cachedFoldable;
    }

    /**
     * 判断设备是否为内折叠屏
     *
     * @return 如果是内折叠屏返回true，否则返回false
     */
    public boolean isInwardFoldableDevice() {
        if (cachedInwardFoldable == null) {
            cachedInwardFoldable = CompatHwFoldScreenManagerEx.isInwardFoldDevice();
        }
        return cachedInwardFoldable;
    }

    /**
     * 判断当前是否为口袋屏显示模式
     *
     * @return 如果是口袋屏显示模式返回true，否则返回false
     */
    public boolean isPocketDisplayMode() {
        // Short-circuits, so only a vertical inward foldable device reads the mode, which is
        // compared with DISPLAY_MODE_MAIN (2). That read goes through getDisplayMode and may
        // therefore notify listeners.
        return isVerticalInwardFoldableDevice() && getDisplayMode() == CompatHwFoldScreenManagerEx.DISPLAY_MODE_MAIN;
    }

    /**
     * 判断设备是否为竖向内折叠屏
     *
     * @return 如果是竖向内折叠屏返回true，否则返回false
     */
    public boolean isVerticalInwardFoldableDevice() {
        if (cachedVerticalInwardFoldable == null) {
            cachedVerticalInwardFoldable = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        }
        return cachedVerticalInwardFoldable;
    }

    /**
     * 刷新显示模式
     */
    public void refreshDisplayMode() {
        if (!isFoldableDevice()) {
            return;
        }

        Integer oldDisplayMode = cachedDisplayMode;
        cachedDisplayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
        HLog.info(LOG_TAG, "refreshDisplayMode: oldDisplayMode=" + oldDisplayMode + ", newDisplayMode="
                + cachedDisplayMode);
        // A null old value counts as a change, so the first refresh on a foldable device always
        // notifies. For example, null to 1 dispatches 1, while 2 to 2 dispatches nothing. equals
        // compares the boxed values, not object identity.
        if (oldDisplayMode == null || !oldDisplayMode.equals(cachedDisplayMode)) {
            // 通知模式切换
            notifyDisplayModeChangedAsync(cachedDisplayMode);
        }
    }

    /**
     * 移除屏幕显示模式变更监听器
     *
     * @param listener 监听器
     */
    public void removeOnDisplayModeChangedListener(OnDisplayModeChangedListener listener) {
        if (listener != null) {
            displayModeListeners.remove(listener);
        }
    }

    /**
     * 异步通知显示模式变更监听器
     *
     * @param newDisplayMode 新显示模式
     */
    private void notifyDisplayModeChangedAsync(final int newDisplayMode) {
        // Each change becomes its own task. Listeners are therefore called from the io executor
        // with the value captured here, not inside refreshDisplayMode.
        Executors.io().execute(() -> dispatchDisplayModeChanged(newDisplayMode));
    }

    /**
     * 分发模式切换
     *
     * @param displayMode 要分发的新显示模式
     */
    private void dispatchDisplayModeChanged(int displayMode) {
        // There is no try/catch around the call, so an exception from one listener skips the
        // remaining listeners for this dispatch.
        for (OnDisplayModeChangedListener listener : displayModeListeners) {
            listener.onDisplayModeChanged(displayMode);
        }
    }

    /**
     * 屏幕显示模式变更监听器
     */
    public interface OnDisplayModeChangedListener {

        /**
         * 屏幕显示模式变化
         *
         * @param newDisplayMode 新显示模式
         */
        void onDisplayModeChanged(int newDisplayMode);
    }
}
