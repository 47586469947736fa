/*
 * Checks the channel-app commands end to end. The app item's mapping names the channel package,
 * and createChannelApk returns an instance id that every service.channelApk call then passes in a
 * JSON argument. Before the package is on the device, the test expects status 2 and an install
 * answer of false. Once a launcher activity is registered with Robolectric's package manager, it
 * expects status 4, and startChannelApk starts that same activity.
 */
package org.brivirel.features.channelapk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.pkiauth.pki.response.ExtInfo;
import com.hihonor.pkiauth.pki.response.MappingInfo;

import java.util.List;

import org.brivirel.bridge.GameCommands;
import org.brivirel.game.GameRuntime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * service.channelApk: the game's channel app (named by its app item's mapping) through the app
 * market's stand-in, which has no market: the app is offered but its page does not open; once the
 * app is on the device, the game opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelApkCommandsTest {
    /**
     * Set as the mapping's apk package and reused as the package of the registered activity, so
     * both must match for the status to change.
     */
    private static final String APK = "com.example.channel";

    @Test
    public void channelAppIsOfferedAndOpenedOnceInstalled() throws Exception {
        GameCommands game = GameCommands.start();
        AppItem appItem = AppItem.create(GameCommands.PACKAGE, "Game");
        MappingInfo mapping = new MappingInfo();
        mapping.setApkPkgName(APK);
        mapping.setDownloadStyle(2);
        ExtInfo extInfo = new ExtInfo();
        extInfo.setMappingInfo(mapping);
        appItem.setExtInfo(extInfo);
        // Registered as the runtime's app item before any channel command is called.
        GameRuntime.getInstance().setAppItem(appItem);

        long instance = (Long) game.callSync("createChannelApk", null).results.get(0);
        // Every later call passes this id, e.g. {"instanceId":1} when the instance is 1.
        String ofInstance = "{\"instanceId\":" + instance + "}";
        assertEquals(List.of(2L), game.callSync("service.channelApk.getChannelApkStatus", ofInstance).results);
        assertEquals(List.of(false), game.callSync("service.channelApk.install", ofInstance).results);

        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(APK, APK + ".MainActivity");
        // The activity gets a MAIN/LAUNCHER filter so it counts as the package's launcher entry,
        // the one the started activity is expected to name.
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        assertEquals(List.of(4L), game.callSync("service.channelApk.getChannelApkStatus", ofInstance).results);
        assertEquals(List.of(true), game.callSync("service.channelApk.startChannelApk", ofInstance).results);
        // The started intent is read back from the application's shadow, which queues each
        // activity start.
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }
}
