package com.hihonor.gameengine.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cocos.runtime.UserDataStore;

import com.hihonor.gameengine.EngineApplication;
import com.hihonor.gameengine.common.provider.GlobalContext;
import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.gameengine.privacy.UserPrivacyManager;

import org.brivirel.bridge.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Without host.process the app plays its main process, whose name is the package name, and
 * EngineApplication's main delegate does the start-up: global context and providers, and once the
 * guest agrees, the clean-up of expired scrap files.
 */
@RunWith(RobolectricTestRunner.class)
public class MainProcessTest {
    @Test
    public void packageNamedProcessIsTheMainProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ProcessUtils.TYPE_MAIN, ProcessUtils.getCurrentProcessType(app));
        assertTrue(ProcessUtils.isMainProcess(app));
        assertTrue(app instanceof EngineApplication);
        assertSame(app, GlobalContext.INSTANCE.getContext());
        assertNotNull(ProviderManager.getDefault().getProvider("sysop"));
        assertNotNull(ProviderManager.getDefault().getProvider("AccountProvider"));

        // Once the guest agrees, the start-up removes the sensitive scrap files older than a day
        // from the games' data folders, as the runtime lays them out.
        UserDataStore users = new UserDataStore(
                ApplicationContext.getApplicationProvider().getUserDataDir(app), app.getCacheDir(), null);
        File data = new File(users.getGameDataPaths("u1", "com.example.game").getString("rt_user_game_data_path"));
        assertTrue(data.mkdirs());
        File expired = new File(data, "temp_sensitive_1.jpg");
        File fresh = new File(data, "temp_sensitive_2.jpg");
        assertTrue(expired.createNewFile() && fresh.createNewFile());
        assertTrue(expired.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));

        UserPrivacyManager.getInstance().signGuestFromLocal(LocaleUtil.getCountry(), false);
        for (int i = 0; i < 100 && expired.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(expired.exists());
        assertTrue(fresh.exists());
    }
}
