package com.hihonor.gameengine.dispatcher.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game slots as the dispatcher chooses them, seen from game slot 0's process (the only
 * process that runs under Robolectric, so slot 0 is the only live slot).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @BeforeClass
    public static void playGameSlot0() {
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        System.clearProperty("host.process");
    }

    @Test
    public void relaunchReusesTheLiveSlotAndANewGameGetsAFreshOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, LauncherManager.getCurrentLauncherId(app));
        // The game running in slot 0 became active (GameLauncherActivity.updateLauncherTime).
        Launcher.updateActiveTime(app, LauncherManager.getCurrentLauncherId(app), "com.example.first");

        Launcher.LauncherInfo again = Launcher.select(app, "com.example.first");
        assertEquals(0, again.id);
        assertTrue(again.isAlive);
        assertTrue(again.activeAt > 0);

        Launcher.LauncherInfo other = Launcher.select(app, "com.example.second");
        assertNotEquals(0, other.id);
        assertFalse(other.isAlive);
        // A slot just given to a game starts its task afresh (LaunchInterceptorImpl).
        assertEquals(0, other.activeAt);
        assertEquals(other.id, Launcher.select(app, "com.example.second").id);
    }

    @Test
    public void killedGameCountsAsNeverActivated() {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.updateActiveTime(app, 0, "com.example.first");
        Launcher.killProcess(app, "com.example.first");
        Launcher.LauncherInfo info = Launcher.select(app, "com.example.first");
        assertEquals(0, info.id);
        assertEquals(0, info.activeAt);
    }
}
