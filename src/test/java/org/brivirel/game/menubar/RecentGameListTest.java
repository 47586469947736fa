/*
 * Tests the recent-games list the menu opens in slot 0. Game records are written to AppsModel, the
 * list activity is started with a pkgInfoList JSON of package names and open times, and the tests
 * wait for its RecyclerView rows. They check four things: a picked row's deep link reaches the
 * game through the dispatcher, a full last page ends the loading, and a minors-mode event goes
 * back to one page and pages on without duplicates. The fourth is the adapter's insert notices for
 * the loading row and for a page added before it.
 */
package org.brivirel.game.menubar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.ui.activity.DispatcherActivity;
import com.hihonor.quickgame.R;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.account.minors.event.MinorsModelMessage;
import org.brivirel.bridge.ApplicationContext;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.dialog.GiftDialog;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.menubar.recentGames.RecentGameInfoAdapter;
import org.brivirel.game.menubar.recentGames.RecentGameListActivity;
import org.brivirel.game.menubar.recentGames.RecentGameListItemInfo;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The recent games list the menu opens: the game picked there launches through the dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentGameListTest extends GameMenuTestBase {
    @Test
    public void aGameFromTheRecentListLaunches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Games played before, as the main process records them.
        AppItem racer = new AppItem("com.example.game.racer", "Pixel Racer");
        // Opened one minute ago; the match record is written with no open time set.
        racer.setLastOpenTime(System.currentTimeMillis() - 60000);
        AppsModel.updateAppItem(app, racer);
        AppsModel.updateAppItem(app, new AppItem("com.example.game.match", "Match Three"));
        // As the menu's "recently played" row opens it in slot 0.
        Intent list = new Intent().setClassName(app, RecentGameListActivity.getRecentGameClass(0, true))
                .putExtra("pkgInfoList", "[{\"rpkPkgName\":\"com.example.game.racer\",\"lastOpenTime\":1},"
                        + "{\"rpkPkgName\":\"com.example.game.match\",\"lastOpenTime\":2}]")
                .putExtra("key_page_type", 109);
        // getRecentGameClass(0, true) gives the slot 0 list activity as a class name, so the class
        // is loaded by name to build it.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(list.getComponent().getClassName());
        Activity recent = Robolectric.buildActivity(cls, list).setup().get();
        RecyclerView rows = recent.findViewById(R.id.rv_game_list);
        // findRow only sees laid-out rows, so the wait is for the racer row itself and not just
        // any row.
        await("the recent games", () -> rows.getChildCount() > 0 && findRow(rows, "Pixel Racer") != null);
        findRow(rows, "Pixel Racer").performClick();

        // The row's click starts the game's deep link, which is handed to dispatch as a link from
        // outside would be.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertNotNull("the recent list started nothing", link);
        FragmentActivity game = dispatch(link);
        // EXTRA_APP on the game intent names the package the dispatcher launched.
        assertEquals("com.example.game.racer", game.getIntent().getStringExtra("EXTRA_APP"));
        await("the racer game", () -> logged("Pixel Racer ready"));
    }

    @Test
    public void aFullLastPageEndsTheLoading() throws Exception {
        // Exactly one page of games, so no second page exists.
        RecyclerView rows = openRecentList(RecentGameListActivity.GAME_LIST_PAGE_SIZE);
        // Scrolled to the bottom of the only page: the loading row shows, then goes.
        rows.smoothScrollToPosition(RecentGameListActivity.GAME_LIST_PAGE_SIZE - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The count includes the loading row while it shows, so exactly the page size means the
        // loading row was taken out and nothing came after it; a loader left in place would give
        // page size plus one.
        assertEquals(RecentGameListActivity.GAME_LIST_PAGE_SIZE, rows.getAdapter().getItemCount());
    }

    @Test
    public void aMinorsModeChangeShowsEachGameOnceAndPagesAgain() throws Exception {
        RecyclerView rows = openRecentList(45);
        scrollToTheEnd(rows);
        // Each of the 45 games once: a page added twice would push the count above 45.
        assertEquals(45, rows.getAdapter().getItemCount());

        // The minors setting changes while the list shows: it shows the first page again, once.
        EventBus.getDefault().post(new MinorsModelMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back to one page means the list was replaced, not appended to.
        assertEquals(RecentGameListActivity.GAME_LIST_PAGE_SIZE, rows.getAdapter().getItemCount());
        // and pages on to the end again.
        rows.scrollToPosition(0);
        // The list settles at the top before it is paged down again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollToTheEnd(rows);
        // Paging again reaches 45 without repeating a game.
        assertEquals(45, rows.getAdapter().getItemCount());
    }

    /** Opens the recent list, in slot 0, on that many games played before, and waits for its rows. */
    private static RecyclerView openRecentList(int count) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONArray games = new JSONArray();
        // Game i gets package com.example.game.gi, record name "Game i" and lastOpenTime i in the
        // extra; for i = 2 that is com.example.game.g2, "Game 2", 2.
        for (int i = 0; i < count; i++) {
            AppsModel.updateAppItem(app, new AppItem("com.example.game.g" + i, "Game " + i));
            games.put(new JSONObject().put("rpkPkgName", "com.example.game.g" + i).put("lastOpenTime", i));
        }
        // the records are written on a worker thread
        await("the game records", () -> AppsModel.queryAllAppsSync(app).size() >= count);
        Intent list = new Intent().setClassName(app, RecentGameListActivity.getRecentGameClass(0, true))
                .putExtra("pkgInfoList", games.toString());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(list.getComponent().getClassName());
        // setup runs the activity's create, start and resume before the list view is looked up.
        RecyclerView rows = Robolectric.buildActivity(cls, list).setup().get().findViewById(R.id.rv_game_list);
        await("the recent games", () -> rows.getChildCount() > 0);
        return rows;
    }

    /** Scrolled to the bottom as often as a page may still come. */
    private static void scrollToTheEnd(RecyclerView rows) {
        // Four rounds, each scrolling to the current last item and running 2 s of looper time,
        // give up to four pages after the first their chance to load and append.
        for (int i = 0; i < 4; i++) {
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /** The loading row, and a page put in before it, reach the list as new rows. */
    @Test
    public void theLoadingRowAndAPageBeforeItComeAsNewRows() {
        // A bare FragmentActivity gives the adapter a context without the list screen around it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecentGameInfoAdapter adapter = new RecentGameInfoAdapter(activity);
        // Notices are recorded from here on; the assertion below shows setData sends neither of
        // the recorded kinds.
        List<String> notices = recordNotices(adapter);
        List<RecentGameListItemInfo> page = new ArrayList<>();
        page.add(new RecentGameListItemInfo(new AppItem("com.example.game.racer", "Pixel Racer")));
        page.add(new RecentGameListItemInfo(new AppItem("com.example.game.match", "Match Three")));
        adapter.setData(page);
        // The loading row goes after the two games: inserted at position 2, one row.
        adapter.addLoadItem();
        // The new game goes in before the loading row, again at position 2, moving the loading row
        // to 3.
        adapter.addData(List.of(new RecentGameListItemInfo(new AppItem("com.example.game.blocks", "Block Stack"))));
        assertEquals(List.of("inserted 2+1", "inserted 2+1"), notices);
        // Two games, one added game and the loading row make 4.
        assertEquals(4, adapter.getItemCount());
    }
}
