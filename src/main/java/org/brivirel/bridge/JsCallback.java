package org.brivirel.bridge;

import com.cocos.game.CocosGameHandleV2;

import org.brivirel.statistics.RuntimeStatisticsManager;

/**
 * The callback the ExtensionManager attaches to each asynchronous call. Its key names the script
 * function of a CALLBACK answer ("action[_instanceId][_callbackId]"). A callback with a callback
 * id from the game is specific: a later call of the same feature with that id (an "off" call)
 * equals it, so the feature can find and drop the callback the "on" call registered.
 */
public class JsCallback extends Callback {
    private final String callbackKey;
    private final int callbackId;
    private final String packageName;
    private final String featureName;

    public JsCallback(ExtensionManager manager, CocosGameHandleV2.CustomCommandHandle handle,
                      Extension.Mode mode, String action, String callbackKey, int callbackId,
                      String packageName, String featureName) {
        super(manager::callback, handle, mode, action);
        this.callbackKey = callbackKey;
        this.callbackId = callbackId;
        this.packageName = packageName;
        this.featureName = featureName;
    }

    public boolean isSpecific() {
        return callbackId > 0;
    }

    @Override
    protected void doCallback(Response response) {
        RuntimeStatisticsManager.getDefault()
                .recordFeatureResult(packageName, featureName, mAction, response);
        super.doCallback(response);
    }

    @Override
    protected String getCallbackKey() {
        return callbackKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JsCallback) || !isSpecific()) {
            return false;
        }
        JsCallback other = (JsCallback) obj;
        return callbackId == other.callbackId && java.util.Objects.equals(featureName, other.featureName);
    }

    @Override
    public int hashCode() {
        return isSpecific() ? java.util.Objects.hash(featureName, callbackId) : System.identityHashCode(this);
    }
}
