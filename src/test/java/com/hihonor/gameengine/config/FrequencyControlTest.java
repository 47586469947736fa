/*
 * Checks splash-ad frequency control against the engine provider's key-value store. After two
 * recorded shows the next check is refused. Backdating the stored first-show time past the period
 * lets showing resume and resets the count. The record is edited directly so the test needs no
 * real wait.
 */
package com.hihonor.gameengine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.gameengine.common.provider.EngineProvider;
import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.gameengine.providers.HonorEngineProvider;
import com.hihonor.pkiauth.pki.response.appconfig.FrequencyConfigBean;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How often a splash ad may show: at most `times` shows per period of natural days, the count
 * starting again once the period is over. The record lives in the engine provider's store.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyControlTest {
    private EngineProvider provider;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        provider = new HonorEngineProvider();
        // Registers a new provider for each run, so the record that FrequencyControl reads and
        // writes is the one this test inspects.
        ProviderManager.getDefault().addProvider("EngineProvider", provider);
    }

    @Test
    public void showsStopAtTheLimitAndStartAgainAfterThePeriod() throws Exception {
        FrequencyControl control = new FrequencyControl(new FrequencyConfigBean(true, "device", 1, 2, -1));
        assertTrue(control.canShow("unit1"));
        control.onShow("unit1");
        assertTrue(control.canShow("unit1"));
        control.onShow("unit1");
        // After two recorded shows canShow turns false, so two is the most this config allows.
        assertFalse(control.canShow("unit1"));

        JSONObject record = new JSONObject(provider.getMMKVValue("FrequencyControl_unit1", ""));
        long twoDaysAgo = System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000;
        // Moves the first show two days back, beyond the period, so the next check treats the
        // period as over.
        record.put("firstShowDataTime", twoDaysAgo);
        provider.saveMMKVValue("FrequencyControl_unit1", record.toString());
        assertTrue(control.canShow("unit1"));
        // canShow itself resets the stored count to 0, not only its answer.
        assertEquals(0, new JSONObject(provider.getMMKVValue("FrequencyControl_unit1", "")).getInt("showCount"));
    }
}
