/*
 * Builds a Request by hand, with the action as raw argument 0, a HybridManager and a Callback
 * whose lambda collects each Response. It invokes the feature, then checks that the first
 * response's JSON content holds the OAID under both "deviceId" and "oaid".
 */
package org.brivirel.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;

import com.hihonor.gameengine.common.utils.HonorOAIDUtils;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** system.device: getDeviceId answers the device's OAID under both keys. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdFeatureTest {
    @Test
    public void getDeviceIdAnswersTheOaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The OAID helper is initialised before the feature runs, so both the feature and the test
        // read the same value.
        HonorOAIDUtils.INSTANCE.init(activity.getApplicationContext());

        DeviceIdFeature feature = new DeviceIdFeature();
        List<Response> answers = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("0", "getDeviceId");
        Request request = new Request();
        request.setAction("getDeviceId");
        request.setRawParams(bundle);
        request.setHybridManager(new HybridManager(activity, "com.example.game"));
        // The Callback gets the invocation mode the feature itself reports for this request.
        request.setCallback(new Callback((response, handle, mode, key) -> answers.add(response),
                null, feature.getInvocationMode(request), "getDeviceId"));
        feature.invoke(request);

        JSONObject content = (JSONObject) answers.get(0).getContent();
        String oaid = HonorOAIDUtils.INSTANCE.getOAID();
        // A non-empty OAID keeps the two key checks from passing on empty strings.
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, content.getString("deviceId"));
        assertEquals(oaid, content.getString("oaid"));
    }
}
