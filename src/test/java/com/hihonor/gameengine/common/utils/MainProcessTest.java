package com.hihonor.gameengine.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.gameengine.EngineApplication;
import com.hihonor.gameengine.common.provider.GlobalContext;
import com.hihonor.gameengine.common.provider.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Without host.process the app plays its main process, whose name is the package name, and
 * EngineApplication's main delegate does the start-up: global context and providers.
 */
@RunWith(RobolectricTestRunner.class)
public class MainProcessTest {
    @Test
    public void packageNamedProcessIsTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ProcessUtils.TYPE_MAIN, ProcessUtils.getCurrentProcessType(app));
        assertTrue(ProcessUtils.isMainProcess(app));
        assertTrue(app instanceof EngineApplication);
        assertSame(app, GlobalContext.INSTANCE.getContext());
        assertNotNull(ProviderManager.getDefault().getProvider("sysop"));
        assertNotNull(ProviderManager.getDefault().getProvider("AccountProvider"));
    }
}
