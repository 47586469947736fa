package com.hihonor.gameengine.dispatcher.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void whenAllFiveSlotsRunAGameTheOneActiveLongestAgoIsTaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (int id = 0; id < LauncherManager.LAUNCHER_COUNT; id++) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    LauncherManager.getProcessName(app, id), id == 0 ? Process.myPid() : 9000 + id, null);
            process.uid = Process.myUid();
            running.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(running);
        // Slot 3 became active first, then the others.
        for (int id : new int[] {3, 0, 1, 2, 4}) {
            Launcher.updateActiveTime(app, id, "com.example.game" + id);
            Thread.sleep(5);
        }

        Launcher.LauncherInfo info = Launcher.select(app, "com.example.sixth");
        assertEquals(3, info.id);
        assertFalse(info.isAlive);
        assertEquals(0, info.activeAt);

        // After that launch every slot still runs a game: the next oldest (slot 0) is freed for
        // the next new game, not the slot just launched.
        Launcher.prepareNext(app);
        assertEquals(0, Launcher.select(app, "com.example.seventh").id);
        assertEquals(3, Launcher.select(app, "com.example.sixth").id);
    }
}
