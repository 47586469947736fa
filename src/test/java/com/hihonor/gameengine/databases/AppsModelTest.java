/*
 * Drives the app registry through its static calls. Writes go through updateAppItem and
 * deleteAppItem, and the test completes them by idling the worker thread's looper. Reads use the
 * synchronous query calls. Listings are compared as package/name strings, so one assertion checks
 * both fields and their order.
 */
package com.hihonor.gameengine.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.WorkerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app registry keeps games in quick_game_app.db: a stored game is listed, a second store of
 * the same package updates its row, and a removed game is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsModelTest {
    private static List<String> names(List<AppItem> items) {
        List<String> names = new ArrayList<>();
        for (AppItem item : items) {
            names.add(item.getPackageName() + "/" + item.getAppName());
        }
        return names;
    }

    /**
     * Runs every task queued on the worker looper, so writes posted by updateAppItem and
     * deleteAppItem are done before the next query.
     */
    private static void drainWorker() {
        shadowOf(WorkerThread.getLooper()).idle();
    }

    @Test
    public void gamesAreStoredListedUpdatedAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        AppsModel.updateAppItem(context, new AppItem("com.example.game.blocks", "Block Stack"));
        AppsModel.updateAppItem(context, new AppItem("com.example.game.snake", "Snake"));
        drainWorker();
        // The two games come back in the order they were stored, blocks before snake.
        assertEquals(List.of("com.example.game.blocks/Block Stack", "com.example.game.snake/Snake"),
                names(AppsModel.queryAllAppsListSync(context)));

        // Storing snake again under a new name must replace its row, not add a second one, since
        // the list below holds one snake entry.
        AppsModel.updateAppItem(context, new AppItem("com.example.game.snake", "Snake 2"));
        AppsModel.deleteAppItem(context, new AppItem("com.example.game.blocks", "Block Stack"));
        drainWorker();
        List<String> left = names(AppsModel.queryAllAppsListSync(context));
        assertEquals(List.of("com.example.game.snake/Snake 2"), left);
        // queryAppItem returns null for a package that was deleted.
        assertTrue(AppsModel.queryAppItem(context, "com.example.game.blocks") == null);
    }
}
