/*
 * Two tests of the engine upgrade. The first publishes a market entry for the app's own package,
 * runs the main-process check, and polls until the version is both stored and broadcast. It then
 * fetches the market answer through the updater API, hands it to the dialog manager and checks
 * that the update dialog shows. The second removes the active network and checks that the download
 * view calls showAgain. tearDown removes the entry so it cannot carry over to another test.
 */
package com.hihonor.gameengine.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.hihonor.appmarket.standin.AppMarketUpdateProvider;
import com.hihonor.quickgame.host.AppHost;
import com.hihonor.gameengine.utils.UpgradeSdkUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's own upgrade: the main process asks the app market, keeps a newer version and tells
 * the game processes; the update dialog offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * Robolectric's application, shared by both tests: its package name keys the published entry
     * and its shadow records the broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppMarketUpdateProvider.unpublish(app.getPackageName());
    }


    /**
     * Reads every broadcast recorded so far, not only the last one, so a later broadcast cannot
     * hide the upgrade one.
     */
    private boolean upgradeBroadcast() {
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        return sent.stream().anyMatch(
                i -> MainProcessEngineUpgrade.ACTION_ENGINE_UPGRADE.equals(i.getAction()));
    }

    @Test
    public void newerEngineInTheAppMarketIsKeptBroadcastAndOffered() throws Exception {
        AppHost.installAppMarket(app);
        AppMarketUpdateProvider.publish(app.getPackageName(), 160027700L, "16.0.27.700", 5_000_000L, "fixes");

        MainProcessEngineUpgrade.getInstance().checkOnMainProcess(app);
        // Ten-second deadline. The loop ends once both conditions hold or time runs out, and the
        // two asserts after it show which condition failed.
        long end = System.currentTimeMillis() + 10000;
        // The market answers on its own thread, which stores the version, then broadcasts it.
        while (!(UpgradeSdkUtil.needUpgrade() && upgradeBroadcast()) && System.currentTimeMillis() < end) {
            // Robolectric's paused main looper runs nothing by itself: idleFor runs its due tasks,
            // and the sleep gives the market's thread time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(UpgradeSdkUtil.needUpgrade());
        assertTrue(upgradeBroadcast());

        Activity activity = Robolectric.setupActivity(Activity.class);
        // One-element array, so the lambda can store the answer while capturing only an
        // effectively final local.
        com.dorbebex.updater.upsdk.api.AppResponseInfo[] answer = new com.dorbebex.updater.upsdk.api.AppResponseInfo[1];
        com.dorbebex.updater.upsdk.api.UpdateCallAPI.checkUpdateFromAppMarket(app, info -> answer[0] = info);
        end = System.currentTimeMillis() + 10000;
        // Same polling, for the callback. If the callback never comes, answer[0] stays null and
        // that null is handed to the manager.
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Order matters: init binds the manager to the activity and setAppResponseInfo gives it
        // the version before showUpdateDialog; idle then runs anything the show posted.
        UpdateDialogManage manage = UpdateDialogManage.Companion.getInstance();
        manage.init(activity);
        manage.setAppResponseInfo(answer[0]);
        manage.showUpdateDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(UpdateDialogManage.TYPE_UPDATE_DIALOG, manage.showingType());
    }

    @Test
    public void upgradeWithoutNetworkAsksForItsPromptAgain() {
        // A null active network makes the connectivity manager report no network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        boolean[] shownAgain = {false};
        new DownLoadingView().toUpgrade(Robolectric.setupActivity(Activity.class),
                new DownLoadingView.UpgradeCallback() {
                    @Override
                    public void onSetDownloadingTip() {
                    }

                    @Override
                    public void showAgain() {
                        shownAgain[0] = true;
                    }
                });
        // No looper is idled before this check, so showAgain must be called during toUpgrade
        // itself.
        assertTrue(shownAgain[0]);
    }
}
