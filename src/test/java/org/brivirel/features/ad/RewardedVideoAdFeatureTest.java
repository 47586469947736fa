/*
 * Drives the ad feature and the rewarded video feature directly, bypassing the custom-command
 * layer: invoke builds a Request carrying the instance id and a callback that records "action
 * payload" strings. loadAd creates an instance, registers onLoad and onError, calls load, then
 * pumps the looper until the first event arrives. setUp initialises AdUtil and marks unit-nofill
 * as NO_FILL, and tearDown clears that mode.
 */
package org.brivirel.features.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.adsdk.base.middleware.LocalAdSource;

import org.brivirel.bridge.AbstractExtension;
import org.brivirel.bridge.Callback;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.common.utils.AdUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's rewarded video ad: created through service.ad, loaded through its own feature from the
 * local ad source; a no-fill reaches the game's onError as "no available ad".
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdFeatureTest {
    private static final String PKG = "com.example.game.blocks";

    private HybridManager hybridManager;
    /**
     * Copy-on-write because callbacks may fire on a thread other than the test's.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        hybridManager = new HybridManager(activity, PKG);
        AdUtil.init(activity.getApplicationContext(), PKG);
        LocalAdSource.get().setUnitMode("unit-nofill", LocalAdSource.Mode.NO_FILL);
    }

    @After
    public void tearDown() {
        LocalAdSource.get().setUnitMode("unit-nofill", null);
    }

    private Response invoke(AbstractExtension feature, String action, int instanceId, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("0", action);
        bundle.putString("1", params);
        Request request = new Request();
        request.setAction(action);
        request.setRawParams(bundle);
        request.setInstanceId(instanceId);
        request.setHybridManager(hybridManager);
        request.setCallback(new Callback((response, handle, mode, key) ->
                events.add(action.substring(action.lastIndexOf('.') + 1) + " " + response.getContent()),
                null, feature.getInvocationMode(request), action));
        return feature.invoke(request);
    }

    private void loadAd(String adUnitId) throws Exception {
        // Creation has no instance yet, so -1 is passed as the instance id.
        Response created = invoke(new AdFeature(), AdFeature.ACTION_CREATE_REWARDED_VIDEO_AD, -1,
                "{\"adUnitId\":\"" + adUnitId + "\"}");
        // create answers synchronously, with the new id as Integer content.
        int id = (Integer) created.getContent();
        RewardedVideoAdFeature feature = new RewardedVideoAdFeature();
        // Both listeners are registered before load, so whichever result comes first is caught.
        invoke(feature, RewardedVideoAdFeature.ACTION_ON_LOAD, id, null);
        invoke(feature, RewardedVideoAdFeature.ACTION_ON_ERROR, id, null);
        invoke(feature, RewardedVideoAdFeature.ACTION_LOAD, id, null);
        // At most 500 rounds of 10 ms looper time plus a 10 ms sleep, stopping at the first event.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void loadedAdReachesOnLoad() throws Exception {
        loadAd("unit-fill");
        // Exactly one event: the onLoad listener's success, and no error.
        assertEquals(List.of("onLoad success"), events);
    }

    @Test
    public void noFillReachesTheGameAsNoAvailableAd() throws Exception {
        loadAd("unit-nofill");
        assertEquals(1, events.size());
        assertEquals("onError", events.get(0).split(" ")[0]);
        // substring(8) skips "onError " (seven letters and a space) to reach the JSON payload.
        assertEquals(1002, new JSONObject(events.get(0).substring(8)).getInt("errCode"));
    }
}
