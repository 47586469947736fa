/*
 * Tests that the main process, given a newer engine version published through the app market
 * provider, records that an upgrade is needed and broadcasts ACTION_ENGINE_UPGRADE. The answer
 * arrives on another thread, so the test polls for the broadcast for up to 10 s.
 */
package com.hihonor.gameengine.upgrade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.appmarket.standin.AppMarketUpdateProvider;
import com.hihonor.quickgame.host.AppHost;
import com.hihonor.gameengine.utils.UpgradeSdkUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The engine's own upgrade: the main process asks the app market, keeps a newer version and tells
 * the game processes.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineUpgradeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Removes the published version so that later tests do not see an upgrade.
        AppMarketUpdateProvider.unpublish(app.getPackageName());
    }


    @Test
    public void newerEngineInTheAppMarketIsKeptAndBroadcast() throws Exception {
        AppHost.installAppMarket(app);
        // The arguments are a version code, its version name, a size in bytes and release notes.
        AppMarketUpdateProvider.publish(app.getPackageName(), 160027700L, "16.0.27.700", 5_000_000L, "fixes");

        MainProcessEngineUpgrade.getInstance().checkOnMainProcess(app);
        // The state is stored, then the broadcast sent, on the market answer's thread.
        long end = System.currentTimeMillis() + 10000;
        while (!broadcastSent() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(UpgradeSdkUtil.needUpgrade());
        assertTrue(broadcastSent());
    }

    /**
     * Scans every broadcast recorded for the application, not only the latest one.
     */
    private boolean broadcastSent() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.stream().anyMatch(
                i -> MainProcessEngineUpgrade.ACTION_ENGINE_UPGRADE.equals(i.getAction()));
    }
}
