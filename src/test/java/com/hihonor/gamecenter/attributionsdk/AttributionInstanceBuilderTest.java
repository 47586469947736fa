package com.hihonor.gamecenter.attributionsdk;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.hihonor.gamecenter.attributionsdk.attribution.AttributionException;
import com.hihonor.gamecenter.attributionsdk.attribution.HnAttributionInstance;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.AttributionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The attribution SDK's entry (HnAttributionInstance.Builder, as HnAttributionHelper calls it):
 * one instance per reported package, and none without a config.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionInstanceBuilderTest {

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
        assertSame(first, again);
        assertNotSame(first, other);

        // No instance without a config.
        try {
            new HnAttributionInstance.Builder(context).create();
            fail("a build without a config was accepted");
        } catch (AttributionException expected) {
            assertTrue(expected.getMessage().contains("AttributionConfig"));
        }
    }
}
