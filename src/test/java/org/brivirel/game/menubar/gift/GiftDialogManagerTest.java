/*
 * Tests the menu's gift dialog as GiftDialogManager shows it. With copy mode off, the copy button
 * puts the gift code on the clipboard and closes the dialog; with copy mode on, the code is copied
 * as the dialog is made and the button is gone.
 */
package org.brivirel.game.menubar.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.hihonor.quickgame.R;

import org.brivirel.dialog.GiftDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The menu's gift dialog: its copy button puts the acquired gift code on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogManagerTest {
    /**
     * Only the code varies between calls; the other arguments are fixed values.
     */
    private static GiftBriefInfo gift(String code) {
        return new GiftBriefInfo("gift-1", "Starter pack", 1, 1, code, "", 0L, 0L, true, "",
                Collections.emptyList(), "", "", false);
    }

    private static String clipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // null when nothing was ever copied, else the first item's text.
        return manager.hasPrimaryClip() ? manager.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void copyButtonCopiesTheCodeAndCopyModeCopiesAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GiftDialog dialog = GiftDialogManager.INSTANCE.showDialog(activity, gift("GC42AB"), false, false);
        // Idling runs the dialog's posted work before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_gift_copy).performClick();
        // The close after the click may be posted, so the looper runs before the dialog is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("GC42AB", clipboardText(activity));
        assertFalse(dialog.isShowing());

        // copy mode (a code just acquired): copied when the dialog is made, no copy button
        GiftDialog copied = GiftDialogManager.INSTANCE.showDialog(activity, gift("ZX9"), true, false);
        // The copy in copy mode is checked after idling, as the first dialog's was.
        ShadowLooper.idleMainLooper();
        assertEquals("ZX9", clipboardText(activity));
        assertEquals(View.GONE, copied.findViewById(R.id.btn_gift_copy).getVisibility());
    }
}
