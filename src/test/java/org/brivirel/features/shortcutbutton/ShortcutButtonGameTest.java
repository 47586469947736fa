/*
 * Launches a real game through GameMenuTestBase and drives the shortcut-button commands through
 * the game's custom command handler. The test creates a button and gets its id, plants a script
 * callback under the onTap key, registers onTap, shows the button and then taps it. The onTap
 * answer is seen in the game's console log, and the pinned shortcut is read from ShortcutManager
 * to check its id and data URI.
 */
package org.brivirel.features.shortcutbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cocos.game.CocosGameHandleV2;

import java.lang.reflect.Field;
import java.util.List;

import org.brivirel.bridge.GameCommands;
import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.brivirel.game.GameRunningManager;
import org.brivirel.game.GameViewModel;
import org.brivirel.game.custom.GameCustomCommandHandler;
import org.brivirel.game.menubar.GameMenuTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * service.shortcut.button in a game running in slot 0: the button it shows, once tapped, has the
 * launcher pin the game's shortcut, and the game's onTap hears of the install.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutButtonGameTest extends GameMenuTestBase {
    private static final String PKG = "com.example.game.blocks";

    /**
     * Depth-first search of the view tree for the first AddShortcutButton; returns null when none
     * is attached, which the await below treats as not yet shown.
     */
    private static AddShortcutButton find(View view) {
        if (view instanceof AddShortcutButton) {
            return (AddShortcutButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AddShortcutButton found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappedButtonPinsTheGamesShortcutAndAnswersOnTap() throws Exception {
        FragmentActivity activity = launch(PKG);
        // Waits for the game's own log line, so the handler and game handle are in place before
        // commands are sent.
        await("the game", () -> logged("Block Stack ready"));
        GameCustomCommandHandler handler =
                new ViewModelProvider(activity).get(GameViewModel.class).getGameCustomCommand();

        RecordingHandle create = new RecordingHandle();
        handler.onCallCustomCommandSync(create, GameCommands.command("createShortcutButton", "{}"));
        assertEquals(create.outcome + " " + create.results, "success", create.outcome);
        // The first result is the new button's id, used for the onTap key and every instanceId
        // argument.
        int id = ((Number) create.results.get(0)).intValue();
        // The game listens for onTap's answers where the runtime's entry script hands them.
        Field field = GameRunningManager.class.getDeclaredField("gameHandle");
        field.setAccessible(true);
        // The key joins action, instance id and callback id, e.g. id 3 gives
        // service.shortcut.button.onTap_3_1; its last part must match the callbackId 1 sent below.
        String key = "service.shortcut.button.onTap_" + id + "_1";
        ((CocosGameHandleV2) field.get(GameRunningManager.getInstance())).runScript(
                "qg.callbacks['" + key + "'] = function (data) { console.log('onTap ' + data); };",
                new CocosGameHandleV2.GameRunScriptListener() {
                    @Override public void onSuccess(String script, Bundle codes) { }
                    // A failing script fails the test at once.
                    @Override public void onFailure(Throwable e) { throw new AssertionError(e); }
                });
        handler.onCallCustomCommand(new RecordingHandle(),
                GameCommands.command("service.shortcut.button.onTap", "{\"instanceId\":" + id + ",\"callbackId\":1}"));
        RecordingHandle show = new RecordingHandle();
        Bundle showCommand = GameCommands.command("service.shortcut.button.show", "{\"instanceId\":" + id + "}");
        handler.onCallCustomCommandSync(show, showCommand);
        assertEquals("success", show.outcome);

        View content = activity.findViewById(android.R.id.content);
        await("the shortcut button", () -> find(content) != null && find(content).isShown());
        // The click goes to the button's first child, not to the button view itself.
        find(content).getChildAt(0).performClick();

        // The planted callback logs "onTap " followed by the data, so the expected line carries
        // the install result's JSON.
        String answer = "onTap {\"msg\":\"install shortcut success\",\"code\":0}";
        await("the onTap answer", () -> logged(answer));
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(PKG, pinned.get(0).getId());
        assertNotNull(pinned.get(0).getIntent());
        assertTrue(pinned.get(0).getIntent().getDataString(),
                pinned.get(0).getIntent().getDataString().startsWith("minigame://app/" + PKG + "?__SRC__="));
    }
}
