/*
 * Drives UpdateCallAPI.checkUpdateFromAppMarket against update entries the test publishes for the
 * app's own package, after installing an app market in the Robolectric application. check blocks
 * on a latch until the callback hands back an AppResponseInfo. The tests compare its result code:
 * 0 with version fields when a higher version code is published, 10 before any app market is
 * installed, and 1 when the published code equals the installed one. tearDown unpublishes the
 * package's entry so one test never sees another test's data.
 */
package com.dorbebex.updater.upsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.hihonor.appmarket.standin.AppMarketUpdateProvider;
import com.hihonor.quickgame.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The engine's update check through the updater SDK: the app market answers for the engine's own
 * package, and the SDK reports a newer version (0), no newer version (1) or no app market (10).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCallAPITest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppMarketUpdateProvider.unpublish(app.getPackageName());
    }

    /**
     * The latch starts at 1 and the callback releases it. The 10 s await returns either way, so a
     * timeout is caught by assertNotNull.
     */
    private AppResponseInfo check() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<AppResponseInfo> answer = new AtomicReference<>();
        UpdateCallAPI.checkUpdateFromAppMarket(app, info -> {
            answer.set(info);
            done.countDown();
        });
        done.await(10, TimeUnit.SECONDS);
        assertNotNull(answer.get());
        return answer.get();
    }

    @Test
    public void newerVersionInTheAppMarketIsReported() throws Exception {
        AppHost.installAppMarket(app);
        AppMarketUpdateProvider.publish(app.getPackageName(), 160027700L, "16.0.27.700", 5_000_000L, "fixes");

        AppResponseInfo info = check();

        assertEquals(0, info.getResultCode());
        // The version code comes back as a string, not a long.
        assertEquals("160027700", info.getVersionCode());
        assertEquals("16.0.27.700", info.getVersionName());
        assertEquals(5_000_000L, info.getApkSize());
    }

    @Test
    public void sameVersionOrNoAppMarketIsNoUpdate() throws Exception {
        // No app market has been installed yet in this test, so the check is expected to answer
        // 10.
        assertEquals(10, check().getResultCode());

        AppHost.installAppMarket(app);
        // Reads the installed version code so that the published entry matches it exactly.
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        AppMarketUpdateProvider.publish(app.getPackageName(), installed, "same", 1L, "");
        assertEquals(1, check().getResultCode());
    }
}
