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

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.dialog.GiftDialog;
import org.brivirel.game.GameLauncherActivity;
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
import java.util.function.BooleanSupplier;

/**
 * The in-game menu of a running game (launched from its deep link into slot 0): the capsule's
 * menu button opens the menu sheet, whose title row carries the tabs the engine server's
 * half-screen page names; the recent games list the menu opens launches the game picked; the
 * sheet's game row leads to the game's about page and from there to its manage page, where
 * deleting the game's data empties it; a gift of the sheet is acquired from the server and its
 * code copied.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {
    @BeforeClass
    public static void playGameSlot0() {
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        System.clearProperty("host.process");
    }

    private static FragmentActivity launch(String pkg) throws Exception {
        return dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("minigame://app/" + pkg)));
    }

    /** Runs the dispatcher on a deep link and starts the game activity it asks for. */
    private static FragmentActivity dispatch(Intent link) throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The guest has agreed to the privacy agreement, else the dispatcher shows it first.
        UserPrivacyManager.getInstance().signGuestFromLocal(LocaleUtil.getCountry(), false);
        Robolectric.buildActivity(DispatcherActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertNotNull("the dispatcher started no game", game);
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> cls =
                (Class<? extends FragmentActivity>) Class.forName(game.getComponent().getClassName());
        return Robolectric.buildActivity(cls, game).setup().windowFocusChanged(true).get();
    }

    private static void await(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static boolean logged(String part) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(part));
    }

    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void capsuleMenuButtonOpensTheSheetWithTheServersTabs() throws Exception {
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
        for (String tab : new String[] {"Restart", "Check update", "Help", "Game center"}) {
            await("the tab " + tab, () -> shows(sheet, tab));
        }
        assertEquals(View.VISIBLE, sheet.getVisibility());
    }

    @Test
    public void aGameFromTheRecentListLaunches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Games played before, as the main process records them.
        AppItem racer = new AppItem("com.example.game.racer", "Pixel Racer");
        racer.setLastOpenTime(System.currentTimeMillis() - 60000);
        AppsModel.updateAppItem(app, racer);
        AppsModel.updateAppItem(app, new AppItem("com.example.game.match", "Match Three"));
        // As the menu's "recently played" row opens it in slot 0.
        Intent list = new Intent().setClassName(app, RecentGameListActivity.getRecentGameClass(0, true))
                .putExtra("pkgInfoList", "[{\"rpkPkgName\":\"com.example.game.racer\",\"lastOpenTime\":1},"
                        + "{\"rpkPkgName\":\"com.example.game.match\",\"lastOpenTime\":2}]")
                .putExtra("key_page_type", 109);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(list.getComponent().getClassName());
        Activity recent = Robolectric.buildActivity(cls, list).setup().get();
        RecyclerView rows = recent.findViewById(R.id.rv_game_list);
        await("the recent games", () -> rows.getChildCount() > 0 && findRow(rows, "Pixel Racer") != null);
        findRow(rows, "Pixel Racer").performClick();

        Intent link = shadowOf(app).getNextStartedActivity();
        assertNotNull("the recent list started nothing", link);
        FragmentActivity game = dispatch(link);
        assertEquals("com.example.game.racer", game.getIntent().getStringExtra("EXTRA_APP"));
        await("the racer game", () -> logged("Pixel Racer ready"));
    }

    @Test
    public void aboutLeadsToManageWhereDeletingTheDataEmptiesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = launch("com.example.game.blocks");
        await("the game", () -> logged("Block Stack ready"));
        ApplicationContext data = new ApplicationContext(app, "com.example.game.blocks");
        assertTrue("the installed game has data", data.getDiskUsage() > 0);

        activity.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID).findViewById(R.id.left_menu_layout).performClick();
        await("the menu sheet",
                () -> activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment") != null);
        GameMenuViewDialogFragment menu = (GameMenuViewDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment");
        await("the menu's game row", () -> menu.getDialog() != null
                && menu.getDialog().findViewById(R.id.ll_quick_game) != null);
        menu.getDialog().findViewById(R.id.ll_quick_game).performClick();

        Activity about = startNext(app, "GameAboutActivity$GameAbout0");
        about.findViewById(R.id.ll_manager).performClick();
        Activity manager = startNext(app, "GameManagerActivity$GameManager0");
        await("the manage page's header", () -> manager.findViewById(R.id.delete_data_button) != null);
        manager.findViewById(R.id.delete_data_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomAlertDialog confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await("the manage page to finish", manager::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals(0, data.getDiskUsage());
    }

    @Test
    public void aGiftOfTheSheetIsAcquiredAndItsCodeCopied() throws Exception {
        FragmentActivity activity = launch("com.example.game.blocks");
        await("the game", () -> logged("Block Stack ready"));
        activity.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID).findViewById(R.id.left_menu_layout).performClick();
        await("the menu sheet",
                () -> activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment") != null);
        GameMenuViewDialogFragment menu = (GameMenuViewDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment");
        await("the gift's acquire button", () -> menu.getDialog() != null
                && menu.getDialog().findViewById(R.id.btn_gift_acquire) != null);
        menu.getDialog().findViewById(R.id.btn_gift_acquire).performClick();

        await("the acquired gift's dialog", () -> ShadowDialog.getLatestDialog() instanceof GiftDialog
                && ShadowDialog.getLatestDialog().isShowing());
        GiftDialog gift = (GiftDialog) ShadowDialog.getLatestDialog();
        gift.findViewById(R.id.btn_gift_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(10, code.length());
    }

    /** Builds the activity the app started last, which must be the named one. */
    private static Activity startNext(Application app, String name) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + name, next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith(name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static View findRow(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
