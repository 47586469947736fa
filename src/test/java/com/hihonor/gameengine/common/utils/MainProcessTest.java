package com.hihonor.gameengine.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Without host.process the app plays its main process, whose name is the package name.
 */
@RunWith(RobolectricTestRunner.class)
public class MainProcessTest {
    @Test
    public void packageNamedProcessIsTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ProcessUtils.TYPE_MAIN, ProcessUtils.getCurrentProcessType(app));
        assertTrue(ProcessUtils.isMainProcess(app));
    }
}
