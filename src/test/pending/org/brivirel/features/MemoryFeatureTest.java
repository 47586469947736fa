/*
 * PENDING: kept out of src/test/java until MemoryFeature is built (it imports JsCallback, which
 * waits for ExtensionManager and GameRuntime on main).
 */
package org.brivirel.features;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** system.memory: the app's trim-memory levels reach the game's onMemoryWarning listener. */
@RunWith(RobolectricTestRunner.class)
public class MemoryFeatureTest {

    private Request request(Activity activity, MemoryFeature feature, String action, Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("0", action);
        Request request = new Request();
        request.setAction(action);
        request.setRawParams(bundle);
        HybridManager hybridManager = new HybridManager(activity, "com.example.game");
        request.setHybridManager(hybridManager);
        request.setHapEngine(hybridManager.getHapEngine());
        request.setCallback(callback);
        return request;
    }

    @Test
    public void trimMemoryIsForwardedUntilOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.brivirel.runtime.Runtime.getInstance().setContext(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemoryFeature feature = new MemoryFeature();
        List<Response> answers = new ArrayList<>();
        Callback listener = new Callback((response, handle, mode, key) -> answers.add(response),
                null, null, MemoryFeature.ACTION_ON_MEMORY_WARNING);

        feature.invoke(request(activity, feature, MemoryFeature.ACTION_ON_MEMORY_WARNING, listener));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // Levels the game does not know are not forwarded.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        assertEquals(1, answers.size());
        assertEquals(10, ((JSONObject) answers.get(0).getContent()).getInt("level"));

        feature.invoke(request(activity, feature, MemoryFeature.ACTION_OFF_MEMORY_WARNING, listener));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(1, answers.size());
    }
}
