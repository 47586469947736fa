/*
 * Shared helpers for the in-game menu tests. The class hooks set the host.process property to the
 * Game0 slot process for a subclass's tests and clear it afterwards. Between those hooks, launch
 * and dispatch take a minigame deep link through DispatcherActivity and build whichever game
 * activity it asks to start. After that, tests poll with await, using logged on the captured log
 * or shows on the visible view tree. findRow and recordNotices let list tests pick a laid-out row
 * and record an adapter's insert and change notices.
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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the in-game menu's tests share: a game launched from its deep link into slot 0 (the
 * process the sandbox plays), waits on the main looper, looks for texts. Each test class runs one
 * game (the engine keeps process-wide state).
 */
public abstract class GameMenuTestBase {
    /**
     * Runs once before any test of a subclass, so every game the class launches sees host.process
     * as the Game0 slot process; a system property holds for the whole JVM until cleared.
     */
    @BeforeClass
    public static void playGameSlot0() {
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        // Clearing it after the class leaves test classes run later with no host process set.
        System.clearProperty("host.process");
    }

    public static FragmentActivity launch(String pkg) throws Exception {
        return dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("minigame://app/" + pkg)));
    }

    /** Runs the dispatcher on a deep link and starts the game activity it asks for. */
    public static FragmentActivity dispatch(Intent link) throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The guest has agreed to the privacy agreement, else the dispatcher shows it first.
        UserPrivacyManager.getInstance().signGuestFromLocal(LocaleUtil.getCountry(), false);
        Robolectric.buildActivity(DispatcherActivity.class, link).setup();
        // Runs 600 ms of main-looper time so the dispatcher's posted work is done before the
        // started intent is read; getNextStartedActivity also takes that intent off the app's
        // queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertNotNull("the dispatcher started no game", game);
        // The class is loaded by the name the dispatcher put in the intent, so whichever game
        // activity it chose is the one built.
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> cls =
                (Class<? extends FragmentActivity>) Class.forName(game.getComponent().getClassName());
        // setup runs create, start and resume, and the focus change then gives the activity a
        // focused window as a shown game would have.
        return Robolectric.buildActivity(cls, game).setup().windowFocusChanged(true).get();
    }

    public static void await(String what, BooleanSupplier done) throws Exception {
        // The deadline is 30 s of real time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            // Reached only after the condition failed, so a condition already true returns at once
            // without idling the looper.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round runs 50 ms of main-looper time for posted work, then sleeps 20 ms of real
            // time so worker threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    public static boolean logged(String part) {
        // Substring match over every captured log message; entries with a null message are
        // skipped.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(part));
    }

    public static boolean shows(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text inside a gone parent counts
        // as not shown; a null view is not shown either.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Whole-text match, not a substring: "Restart" does not match "Restart game"; text must
        // not be null once a TextView is reached.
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

    /** Builds the activity the app started last, which must be the named one. */
    static Activity startNext(Application app, String name) throws Exception {
        // Taking the intent off the queue means each started activity can be checked only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + name, next);
        // The suffix check lets callers pass a simple class name; the full class name is the
        // failure message.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith(name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Only rows laid out now are searched, so a row scrolled out of view isn't found; the first
     * row showing the text is returned, else null.
     */
    static View findRow(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The adapter's insert and change notices, as "inserted 2+1" or "changed 2+1", in turn. */
    static List<String> recordNotices(RecyclerView.Adapter<?> adapter) {
        List<String> notices = new ArrayList<>();
        // Only notices sent after this registration are recorded, so call it before changing the
        // adapter.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notices.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notices.add("changed " + start + "+" + count);
            }
        });
        return notices;
    }
}
