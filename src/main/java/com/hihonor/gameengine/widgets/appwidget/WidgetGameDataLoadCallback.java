/*
 * Turns the listener's timeout hook into one fixed Runnable, so the same instance can be posted to
 * a Handler and later removed from it.
 */
package com.hihonor.gameengine.widgets.appwidget;

import unnamed.GameDataLoadListener;

public abstract class WidgetGameDataLoadCallback implements GameDataLoadListener {
    /**
     * Created once per callback, because Handler.removeCallbacks matches by the exact instance.
     */
    private final Runnable onTimeoutRunnable = () -> onLoadTimeout();

    public Runnable getOnTimeoutRunnable() {
        return onTimeoutRunnable;
    }
}
