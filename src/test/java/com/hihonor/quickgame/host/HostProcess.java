package com.hihonor.quickgame.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

/**
 * Lets the start command (and tests) choose which process of the app Robolectric's single JVM
 * process plays: the system property host.process (for example com.hihonor.quickgame:Game0) becomes
 * the process name before the Application is created; without it the process is the main one.
 * Each Robolectric test starts the app anew, so what ProcessUtils learned about an earlier
 * "process" is forgotten.
 */
public class HostProcess implements TestEnvironmentLifecyclePlugin {
    private static final String PROCESS_UTILS = "com.hihonor.gameengine.common.utils.ProcessUtils";

    @Override
    public void onSetupApplicationState() {
        ShadowProcess.setProcessName(System.getProperty("host.process"));
        try {
            Class<?> utils = Class.forName(PROCESS_UTILS, false, Thread.currentThread().getContextClassLoader());
            for (String name : new String[] {"currentProcessName", "mainProcessCache", "appProcessCache"}) {
                Field field = utils.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset " + PROCESS_UTILS, e);
        }
    }
}
