/*
 * Launches the game, opens the menu sheet from the capsule, acquires a gift with its button and
 * copies the code from the GiftDialog that follows. The acquire goes to the engine server, so the
 * dialog is awaited rather than read at once. The copy is checked on the system clipboard, whose
 * first item must be a 10-character code.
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
 * A gift of the running game's menu sheet is acquired from the engine server and its code copied.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuGiftTest extends GameMenuTestBase {
    @Test
    public void aGiftOfTheSheetIsAcquiredAndItsCodeCopied() throws Exception {
        FragmentActivity activity = launch("com.example.game.blocks");
        await("the game", () -> logged("Block Stack ready"));
        // The tap goes to the capsule's left_menu_layout child, which opens the sheet.
        activity.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID).findViewById(R.id.left_menu_layout).performClick();
        await("the menu sheet",
                () -> activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment") != null);
        GameMenuViewDialogFragment menu = (GameMenuViewDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment");
        // The sheet's dialog may not exist yet, so it is null-checked before the acquire button is
        // looked up inside it.
        await("the gift's acquire button", () -> menu.getDialog() != null
                && menu.getDialog().findViewById(R.id.btn_gift_acquire) != null);
        menu.getDialog().findViewById(R.id.btn_gift_acquire).performClick();

        // Both the type and isShowing are checked, so an earlier dialog still reported as latest
        // is not taken for the gift.
        await("the acquired gift's dialog", () -> ShadowDialog.getLatestDialog() instanceof GiftDialog
                && ShadowDialog.getLatestDialog().isShowing());
        GiftDialog gift = (GiftDialog) ShadowDialog.getLatestDialog();
        gift.findViewById(R.id.btn_gift_copy).performClick();
        // Idling the main looper lets any work the copy tap posted finish before the clipboard is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the length is checked, because the code's text comes from the server.
        assertEquals(10, code.length());
    }
}
