/*
 * Checks the attribution entry point under Robolectric. Builders for the same package name return
 * one shared instance, and a builder with no config throws. An event passed to onEventNow ends up
 * as a row in the SDK database. The config helper gives every build the same fixed settings apart
 * from package name and secret, so the builds compared differ only in those two values. The
 * storage check polls the table because the row can appear after onEventNow returns.
 */
package com.hihonor.gamecenter.attributionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hihonor.gamecenter.attributionsdk.attribution.AttributionException;
import com.hihonor.gamecenter.attributionsdk.attribution.HnAttributionInstance;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.AttributionConfig;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventBean;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventType;
import com.hihonor.gamecenter.attributionsdk.core.AttributeDatabaseManager;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The attribution SDK's entry (HnAttributionInstance.Builder, as HnAttributionHelper calls it):
 * one instance per reported package, and none without a config; an event sent at once is kept in
 * the SDK's own store (AttributionSdk.db, a table per package) for its reporter.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionInstanceBuilderTest {

    /**
     * Builds a config that changes between calls only in package name and secret; debug is off and
     * attribution reporting is on in each one.
     */
    private static AttributionConfig config(String pName, String secret) {
        return new AttributionConfig.Builder().setDebug(false).setOpenAttributionReport(true)
                .setSecret(secret).setMediaType("3").setMediaVersion("16.0.27.600")
                .sethType("ROBOLECTRIC").setpName(pName).build();
    }

    @Test
    public void onePackageSharesOneInstanceAndNoConfigIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HnAttributionInstance first = new HnAttributionInstance.Builder(context)
                .config(config("com.example.attr.one", "s")).create();
        // A later build for the same package gets the same instance, whatever its config.
        HnAttributionInstance again = new HnAttributionInstance.Builder(context)
                .config(config("com.example.attr.one", "other")).create();
        HnAttributionInstance other = new HnAttributionInstance.Builder(context)
                .config(config("com.example.attr.two", "s")).create();
        // Identity is checked, not equality: a new object built from the second config would fail
        // here even if it matched the first.
        assertSame(first, again);
        // A different package name is enough to get a separate instance.
        assertNotSame(first, other);

        // No instance without a config.
        try {
            // No config() call is made, so create() must throw AttributionException; reaching the
            // next line means it returned, and the test fails.
            new HnAttributionInstance.Builder(context).create();
            fail("a build without a config was accepted");
        } catch (AttributionException expected) {
            // Only the message's mention of the config class is pinned, so the rest of the wording
            // may change freely.
            assertTrue(expected.getMessage().contains("AttributionConfig"));
        }
    }

    @Test
    public void anEventSentNowIsStoredForThePackageWithItsTypeCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HnAttributionInstance instance = new HnAttributionInstance.Builder(context)
                .config(config("com.example.attr.store", "s")).create();
        EventBean event = new EventBean();
        event.setEventType(EventType.ATTRIBUTION_TYPE_QUICK_GAME_OPEN);
        event.setTrackingPackageName("com.example.game.blocks");
        event.setTrackingParameter("tp-1");
        instance.onEventNow(event);

        // Reads the SDK's own database through its manager, so the test sees the same store the
        // instance writes to.
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getReadableDb();
        String stored = null;
        int priority = -1;
        // Polls up to 100 times with a 50 ms pause between empty reads, about five seconds in all,
        // and stops at the first row found; if none appears, stored stays null and the checks
        // below cannot pass.
        for (int i = 0; i < 100 && stored == null; i++) {
            // The table name is the instance's package name with dots turned into underscores,
            // after an "Attribute_" prefix; only the first row is read, which is enough because
            // this package stores a single event.
            try (Cursor cursor = db.rawQuery("SELECT event, priority FROM Attribute_com_example_attr_store", null)) {
                if (cursor.moveToFirst()) {
                    stored = cursor.getString(0);
                    priority = cursor.getInt(1);
                }
            }
            if (stored == null) {
                // Sleeps only after an empty read, so a row found on the first pass costs no wait.
                Thread.sleep(50);
            }
        }
        JSONObject json = new JSONObject(stored);
        // The event type is stored as its two-character code string, not as the enum name.
        assertEquals("09", json.getString("eventType"));
        assertEquals("com.example.game.blocks", json.getString("trackingPackageName"));
        assertEquals("tp-1", json.getString("trackingParameter"));
        // An event sent at once is expected with priority 1.
        assertEquals(1, priority);
    }
}
