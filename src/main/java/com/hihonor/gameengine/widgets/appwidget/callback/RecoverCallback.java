/*
 * Three no-argument callbacks reporting that a recovery succeeded, failed or was cancelled.
 */
package com.hihonor.gameengine.widgets.appwidget.callback;

import androidx.annotation.Keep;

@Keep
public interface RecoverCallback {
    void onRecoverSuccess();

    void onRecoverFailed();

    void onRecoverCancel();
}
