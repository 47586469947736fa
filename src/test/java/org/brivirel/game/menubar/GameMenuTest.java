/*
 * Checks the menu sheet in three tests. A full launch opens the sheet and checks its tabs, the
 * pinned shortcut, the update dialog, and the sections' game lists with a tap. The other two build
 * adapters without a game: one checks that rebinding a section keeps one item decoration, and the
 * other that a grid announces its loading row as an insertion. clickText finds a view by its text
 * and climbs to the nearest clickable parent, since the view that holds the text may not take
 * clicks.
 */
package org.brivirel.game.menubar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.appmarket.standin.AppMarketUpdateProvider;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.ui.activity.DispatcherActivity;
import com.hihonor.gameengine.upgrade.UpdateDialogManage;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.quickgame.R;
import com.hihonor.quickgame.host.AppHost;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.dialog.GiftDialog;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.menubar.adpter.GameBottomSheetListAdapter;
import org.brivirel.game.menubar.adpter.GameInfoGridAdapter;
import org.brivirel.game.menubar.recentGames.RecentGameListActivity;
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
 * The in-game menu of a running game: the capsule's menu button opens the menu sheet, whose
 * title row carries the tabs the engine server's half-screen page names, and its sections the games.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest extends GameMenuTestBase {
    @Test
    public void capsuleMenuButtonOpensTheSheetWithTheServersTabsAndSections() throws Exception {
        FragmentActivity activity = launch("com.example.game.blocks");
        await("the game", () -> logged("Block Stack ready"));
        View capsule = activity.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID);
        capsule.findViewById(R.id.left_menu_layout).performClick();
        await("the menu sheet",
                () -> activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment") != null);
        GameMenuViewDialogFragment menu = (GameMenuViewDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment");
        await("the menu's dialog", () -> menu.getDialog() != null && menu.getDialog().isShowing());
        View sheet = menu.getDialog().getWindow().getDecorView();
        // The tab names come from the server's page, and each is awaited in turn so a failure
        // names the missing tab.
        for (String tab : new String[] {"Restart", "Check update", "Help", "Game center"}) {
            await("the tab " + tab, () -> shows(sheet, tab));
        }
        assertEquals(View.VISIBLE, sheet.getVisibility());

        // Add to home screen pins the game's shortcut under the game's name.
        Application app = RuntimeEnvironment.getApplication();
        clickText(sheet, "Add to home screen");
        // Exactly one pinned shortcut must exist, with the game's title as its short label.
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Block Stack", pinned.get(0).getShortLabel().toString());
        // Gives the main thread a second to run what the pin posted before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Check update asks the app market, which has a newer engine: the update dialog offers it.
        AppHost.installAppMarket(app);
        // The entry is published under the engine's own package name, so the market has a newer
        // version of it to report.
        AppMarketUpdateProvider.publish(app.getPackageName(), 160027700L, "16.0.27.700", 5_000_000L, "fixes");
        clickText(sheet, "Check update");
        // Checking showingType ties the latest dialog to the update dialog, not to some other
        // dialog that is showing.
        await("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && UpdateDialogManage.Companion.getInstance().showingType() == UpdateDialogManage.TYPE_UPDATE_DIALOG);
        // The entry is withdrawn once the dialog appears, so nothing after this sees a newer
        // engine.
        AppMarketUpdateProvider.unpublish(app.getPackageName());

        // Each section of the page shows the games the server gave it (the running game left
        // out), and a tap on one starts that game's deep link.
        RecyclerView sections = sheet.findViewById(R.id.hrv_content_list);
        // A RecyclerView binds only rows near the screen, so scrolling to the end makes it bind
        // the last section.
        sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
        await("the puzzle section's games", () -> findRow(sections, "Puzzle corner") != null
                && findRow(findRow(sections, "Puzzle corner").findViewById(R.id.rv_list), "Fruit Match") != null);
        sections.scrollToPosition(0);
        await("the popular section's games", () -> findRow(sections, "Popular now") != null
                && findRow(findRow(sections, "Popular now").findViewById(R.id.rv_list), "Fruit Match") != null);
        RecyclerView popular = findRow(sections, "Popular now").findViewById(R.id.rv_list);
        // The running game's own entry is left out of the section's list.
        assertNull(findRow(popular, "Block Stack"));
        findRow(popular, "Pixel Racer").performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the tap started nothing", link);
        // The query is cleared, so only the scheme, host and path are compared.
        assertEquals("minigame://app/com.example.game.racer",
                link.getData().buildUpon().clearQuery().build().toString());
    }

    /** A section the sheet binds again (as after a change) keeps its one spacing between games. */
    @Test
    public void aReboundSectionKeepsOneSpacing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView sections = new RecyclerView(activity);
        sections.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, notifyItemChanged rebinds the same holder instead of making a
        // second one to animate the change, so the inner list really is bound twice.
        sections.setItemAnimator(null);
        activity.setContentView(sections);
        GameBottomSheetListAdapter adapter =
                new GameBottomSheetListAdapter(activity, activity.getSupportFragmentManager(), sections);
        sections.setAdapter(adapter);
        QuickGameBean racer = new QuickGameBean();
        racer.packageName = "com.example.game.racer";
        racer.appName = "Pixel Racer";
        AssemblyInfo popular = new AssemblyInfo();
        popular.dataType = GameBottomSheetListAdapter.DATA_TYPE_DEVELOPER;
        popular.name = "Popular now";
        popular.gameList = new ArrayList<>(List.of(racer));
        GameBottomSheetListItemBean row = new GameBottomSheetListItemBean(GameBottomSheetListAdapter.TYPE_DEVELOPERS_LISTS);
        row.setAssemblyInfo(popular);
        adapter.setData(new ArrayList<>(List.of(row)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // This second bind would leave two decorations if each bind added one.
        adapter.notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView games = findRow(sections, "Popular now").findViewById(R.id.rv_list);
        assertEquals(1, games.getItemDecorationCount());
    }

    /** A game list's grid gets its loading row, after the first page, as a new row. */
    @Test
    public void aGridsLoadingRowComesAsANewRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameInfoGridAdapter adapter = new GameInfoGridAdapter(activity, 1, 3, 1080);
        // recordNotices gives the adapter's insert notifications as strings of the form "inserted
        // start+count".
        List<String> notices = recordNotices(adapter);
        List<QuickGameInfo> page = new ArrayList<>();
        for (String name : List.of("Pixel Racer", "Match Three")) {
            QuickGameInfo game = new QuickGameInfo();
            game.setAppName(name);
            game.setItemType(GameInfoGridAdapter.ITEM_TYPE_NORMAL);
            page.add(game);
        }
        adapter.addData(page);
        adapter.addLoadItem();
        // The two games arrive as an insertion of 2 at 0, and the loading row as a separate
        // insertion of 1 at position 2, not as a change to an existing row.
        assertEquals(List.of("inserted 0+2", "inserted 2+1"), notices);
    }

    /** Taps the clickable view that holds the text. */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws if no view holds the text.
        View view = found.get(0);
        // The climb stops at the first clickable ancestor; if none is clickable, the cast fails
        // once it reaches the root's parent.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
