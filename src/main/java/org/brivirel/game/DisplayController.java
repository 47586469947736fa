/*
 * Holds process-wide splash and full-screen ad display state in one lazily created instance, with
 * every state read and write synchronized on it. canAndSetShowingFullscreenAd works as a claim:
 * only one caller wins until clear or setShowingFullscreenAd(false) releases it. The splash ad
 * instance is held weakly.
 */
package org.brivirel.game;

import android.view.View;

import java.lang.ref.WeakReference;

import org.brivirel.features.ad.impl.SplashAdInstance;
import org.brivirel.log.HLog;

public class DisplayController {
    private static final String TAG = "DisplayController";

    private boolean showingFullscreenAd;
    private boolean splashAdFinished;
    private WeakReference<SplashAdInstance> splashAdInstanceRef = null;

    private DisplayController() {
        // 私有构造函数，确保单例
    }

    /**
     * The check and the set happen under one lock, so two concurrent callers cannot both get true.
     */
    public synchronized boolean canAndSetShowingFullscreenAd() {
        if (!showingFullscreenAd) {
            showingFullscreenAd = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets both flags, which frees the full-screen claim; the splash ad reference is left as it
     * is.
     */
    public synchronized void clear() {
        HLog.info(TAG, "clear: isSplashAdFinished=" + splashAdFinished + ", isShowingFullscreenAd="
                + showingFullscreenAd);
        splashAdFinished = false;
        showingFullscreenAd = false;
    }

    /**
     * Returns null when no instance was set or when the weakly held one has been collected.
     */
    public synchronized View getSplashAdView() {
        SplashAdInstance splashAdInstance =
                splashAdInstanceRef != null ? splashAdInstanceRef.get() : null;
        return splashAdInstance != null ? splashAdInstance.getSplashAdView() : null;
    }

    public synchronized boolean isSplashAdFinished() {
        return splashAdFinished;
    }

    public synchronized void setShowingFullscreenAd(boolean isShowingFullscreenAd) {
        HLog.info(TAG, "setShowingFullscreenAd: isShowingFullscreenAd=" + showingFullscreenAd
                + ", isShowing=" + isShowingFullscreenAd);
        this.showingFullscreenAd = isShowingFullscreenAd;
    }

    public synchronized void setSplashAdFinished(boolean isSplashAdFinished) {
        HLog.info(TAG, "setSplashAdFinished: isSplashAdFinished=" + splashAdFinished
                + ", isFinished=" + isSplashAdFinished);
        this.splashAdFinished = isSplashAdFinished;
    }

    public synchronized void setSplashAdInstance(SplashAdInstance splashAdInstance) {
        // Held weakly so this long-lived singleton does not keep the ad instance alive.
        this.splashAdInstanceRef = new WeakReference<>(splashAdInstance);
    }

    public static DisplayController getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * INSTANCE is created when getInstance first loads this holder class, and class initialization
     * runs once, so there is a single instance.
     */
    public static class InstanceHolder {
        private static final DisplayController INSTANCE = new DisplayController();

        private InstanceHolder() {}

        public static DisplayController getInstance() {
            return INSTANCE;
        }
    }
}
