/*
 * Drives the account feature the way the bridge would: each call builds a Request with a two-entry
 * Bundle, attaches a Callback that collects responses into a thread-safe list, invokes the
 * feature, then pumps the main looper until an answer arrives. setUp must run first so that the
 * local game server is up, the runtime holds the game's app item and the login result is set
 * before any call. The test checks that login yields a non-empty authCode, token and openId, and
 * that getUserInfo returns the same openId with a nickname.
 */
package org.brivirel.features.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.game.GameRuntime;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * system.account from a game's call: the feature signs in through the HONOR ID stand-in and gets
 * the game's user from the local engine server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFeatureTest {
    private static final String PKG = "com.example.game.blocks";

    private Activity activity;
    /**
     * One feature instance is created per test and used for every call that test makes.
     */
    private final AccountFeature feature = new AccountFeature();

    @Before
    public void setUp() throws Exception {
        LocalGameServer.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppItem game = AppItem.create(PKG, "Blocks");
        game.mOpenAppId = "100001";
        game.mMinPlatformVersion = 1100;
        GameRuntime.getInstance().setAppItem(game);
        // A game declaring no alliance version gets the user without the "data" wrapper.
        // The loading stage's login has ended.
        GameRuntime.getInstance().getLoginResult().set(1);
    }

    /**
     * Returns the first response's content; fails if no response arrives in time or if its code is
     * not success.
     */
    private JSONObject call(String action, String params) throws Exception {
        // Copy-on-write because the callback may add from a thread other than the one polling.
        List<Response> answers = new CopyOnWriteArrayList<>();
        Bundle bundle = new Bundle();
        // Keys "0" and "1" carry the action and its JSON params as positional raw arguments.
        bundle.putString("0", action);
        bundle.putString("1", params);
        Request request = new Request();
        request.setAction(action);
        request.setRawParams(bundle);
        request.setHybridManager(new HybridManager(activity, PKG));
        // The invocation mode is asked of the feature for this same request, so the Callback
        // answers in the mode the feature expects.
        request.setCallback(new Callback((response, handle, mode, key) -> answers.add(response),
                null, feature.getInvocationMode(request), action));
        feature.invoke(request);
        // At most 1000 rounds of 10 ms looper time plus a 10 ms real sleep, so about 10 s; the
        // sleep lets background work progress between rounds, and the loop ends at the first
        // recorded response.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertFalse(action + " got no answer", answers.isEmpty());
        Response answer = answers.get(0);
        assertEquals(String.valueOf(answer.getContent()), Response.CODE_SUCCESS, answer.getCode());
        // The cast fails if the feature answers with anything other than a JSONObject.
        return (JSONObject) answer.getContent();
    }

    @Test
    public void loginGetsAnAuthCodeTokenAndTheGamesUserFromTheServer() throws Exception {
        JSONObject user = call("login", "{\"needAuthCode\":true}");
        assertFalse(user.getString("authCode").isEmpty());
        assertFalse(user.getString("token").isEmpty());
        assertFalse(user.getString("openId").isEmpty());

        // Runs after login on the same feature, so the openId must equal the one login returned.
        JSONObject info = call("getUserInfo", "{\"needAuthCode\":true}");
        assertEquals(user.getString("openId"), info.getString("openId"));
        assertFalse(info.getString("nickname").isEmpty());
    }
}
