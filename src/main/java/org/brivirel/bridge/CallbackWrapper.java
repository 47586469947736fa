/*
 * Wraps a Callback so that each response is first recorded in the runtime statistics under the
 * package, feature and action names, and is then passed to the wrapped callback. The superclass
 * gets the command handle, the action and the wrapped callback's mode.
 */
package org.brivirel.bridge;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameHandleV2;

import org.brivirel.statistics.RuntimeStatisticsManager;

public class CallbackWrapper extends Callback {
    private static final String TAG = "CallbackWrapper";

    private final String actionName;

    private final Callback realCallback;

    private final String packageName;

    private final String featureName;

    public CallbackWrapper(CocosGameHandleV2.CustomCommandHandle handle, String pkg, String name, String action,
                           @NonNull Callback callback) {
        super(null, handle, callback.mMode, action);
        packageName = pkg;
        featureName = name;
        actionName = action;
        realCallback = callback;
    }

    @Override
    public void doCallback(Response response) {
        // The statistic is recorded before the response is delivered to the wrapped callback.
        RuntimeStatisticsManager.getDefault().recordFeatureResult(packageName, featureName, actionName, response);
        realCallback.callback(response);
    }
}
