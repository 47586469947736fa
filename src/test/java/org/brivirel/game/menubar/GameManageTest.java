/*
 * Launches the game and follows the menu sheet's game row to the about page, then to the manage
 * page, where the game's data is deleted. Each page is an activity the previous tap starts, and
 * startNext is given the class name of the page each tap should open. Disk usage is read through
 * an ApplicationContext for the package: it must be above zero after launch and exactly zero once
 * the delete is confirmed.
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
import android.widget.ImageView;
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
 * The menu sheet's game row leads to the game's about page and from there to its manage page,
 * where deleting the game's data empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameManageTest extends GameMenuTestBase {
    @Test
    public void aboutLeadsToManageWhereDeletingTheDataEmptiesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = launch("com.example.game.blocks");
        await("the game", () -> logged("Block Stack ready"));
        // This context is for the same package as the game, so the positive reading shows the
        // launch left data to delete.
        ApplicationContext data = new ApplicationContext(app, "com.example.game.blocks");
        assertTrue("the installed game has data", data.getDiskUsage() > 0);

        // The click goes to the capsule's left_menu_layout child, not to the capsule view itself.
        activity.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID).findViewById(R.id.left_menu_layout).performClick();
        await("the menu sheet",
                () -> activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment") != null);
        // The fragment is looked up only after the await has seen its tag, so the cast never gets
        // null.
        GameMenuViewDialogFragment menu = (GameMenuViewDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment");
        // A DialogFragment has no dialog until it is created, so getDialog() is checked for null
        // before the row is looked up.
        await("the menu's game row", () -> menu.getDialog() != null
                && menu.getDialog().findViewById(R.id.ll_quick_game) != null);
        menu.getDialog().findViewById(R.id.ll_quick_game).performClick();

        Activity about = startNext(app, "GameAboutActivity$GameAbout0");
        await("the game's icon on its about page",
                () -> ((ImageView) about.findViewById(R.id.iv_app_icon)).getDrawable() != null);
        about.findViewById(R.id.ll_manager).performClick();
        Activity manager = startNext(app, "GameManagerActivity$GameManager0");
        await("the manage page's header", () -> manager.findViewById(R.id.delete_data_button) != null);
        manager.findViewById(R.id.delete_data_button).performClick();
        // Idling lets the click's confirm dialog be shown before it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        CustomAlertDialog confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await("the manage page to finish", manager::isFinishing);
        // The manage page finishes with RESULT_OK, and the package's disk usage reads exactly 0.
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals(0, data.getDiskUsage());
    }
}
