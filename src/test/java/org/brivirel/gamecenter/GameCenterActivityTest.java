/*
 * Tests the game center end to end against the local game server. A deep link resolves to
 * DispatcherActivity, which starts GameCenterActivity; the home and ranking tabs are then checked
 * through the visible texts they show. A tapped game must start its minigame deep link, which the
 * dispatcher turns into a game launcher intent. waitFor polls the main looper, and texts gathers
 * visible TextView text, so each check reads what is on screen.
 */
package org.brivirel.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.ui.activity.DispatcherActivity;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.game.GameLauncherActivity;
import org.brivirel.gamecenter.search.CommonMainTitleView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game center opened from its deep link through the dispatcher: home shows the assemblies the
 * local server's home page answers and its search bar the server's hot words, the ranking tab the
 * server's ranks; a game tapped in a list goes through the dispatcher to a game slot.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {
    /**
     * Polls up to 100 rounds, each 100 ms of looper time and 50 ms of real sleep; unlike await in
     * the menu tests it returns quietly on timeout and leaves the failure to the assertion that
     * follows.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE drops its whole subtree, so hidden
     * pages add no texts.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void deepLinkOpensHomeAndRankingFilledFromServer() throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("minigame://app/com.hihonor.quickgame/gamecenter"));
        // The manifest must route the game center link to the dispatcher; this is checked before
        // the dispatcher runs.
        assertEquals(DispatcherActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The guest has agreed to the privacy agreement, else the dispatcher shows it first.
        UserPrivacyManager.getInstance().signGuestFromLocal(LocaleUtil.getCountry(), false);
        Robolectric.buildActivity(DispatcherActivity.class, link).setup();
        // idle runs only the work due now, without moving the clock, before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameCenterActivity.class.getName(), started.getComponent().getClassName());

        Activity center = Robolectric.buildActivity(GameCenterActivity.class, started).setup().get();
        View decor = center.getWindow().getDecorView();
        // Waits for one assembly's title, then checks the others on the same pass.
        waitFor(() -> texts(decor).contains("Puzzle corner"));
        List<String> home = texts(decor);
        assertTrue(home.toString(), home.contains("Popular now"));
        assertTrue(home.toString(), home.contains("Pixel Racer"));
        // The search bar rolls the server's hot words, the first at once.
        CommonMainTitleView bar = center.findViewById(com.hihonor.quickgame.R.id.layout_search_horizontal);
        // The hot words come from the server, so the bar's current text stays null until they
        // arrive.
        waitFor(() -> bar.getCurrShowText() != null);
        assertEquals("puzzle", bar.getCurrShowText());
        assertTrue(texts(bar).toString(), texts(bar).contains("puzzle"));

        ViewGroup nav = center.findViewById(com.hihonor.quickgame.R.id.bottomtab);
        // Child 1 of the bottom tabs opens the ranking tab.
        nav.getChildAt(1).performClick();
        waitFor(() -> texts(decor).contains("Top played"));
        List<String> ranking = texts(decor);
        assertTrue(ranking.toString(), ranking.contains("Top played"));
        // Home's title is gone from the visible texts, so the home page is hidden, not just
        // covered.
        assertTrue(ranking.toString(), !ranking.contains("Popular now"));
        // The rank's first game stands in the middle of the podium with its start button; a tap
        // on it launches that game by its deep link.
        View first = center.findViewById(com.hihonor.quickgame.R.id.container_view_first);
        // Exactly two texts, in this order: the game's name, then the start button's label.
        assertEquals(List.of("Block Stack", center.getString(com.hihonor.quickgame.R.string.gamecenter_start_game)),
                texts(first));
        // A non-zero size shows the container was laid out, not just filled.
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);
        first.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        // clearQuery drops any query parameters on the launch link, so only scheme, host and path
        // are compared.
        assertEquals("minigame://app/com.example.game.blocks",
                launch.getData().buildUpon().clearQuery().build().toString());
    }

    /**
     * Returns the first match in depth-first order; unlike texts it doesn't skip views that are
     * not VISIBLE.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gameTappedOnHomeLaunchesInAGameSlot() throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // Opened directly, without the dispatcher, so only the tap is under test.
        Activity center = Robolectric.buildActivity(GameCenterActivity.class,
                new Intent(app, GameCenterActivity.class)).setup().get();
        View decor = center.getWindow().getDecorView();
        waitFor(() -> texts(decor).contains("Pixel Racer"));
        View row = withText(decor, "Pixel Racer");
        // The name's text view itself may have no click listener, so the walk climbs to the
        // nearest ancestor that has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent link = shadowOf(app).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("minigame://app/com.example.game.racer",
                link.getData().buildUpon().clearQuery().build().toString());
        // The tapped link must resolve to the dispatcher, the same route a link from outside
        // takes.
        assertEquals(DispatcherActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(DispatcherActivity.class, link).setup();
        // 600 ms of looper time, as the menu tests' dispatch runs, before the started game intent
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertNotNull("the dispatcher started no game", game);
        assertEquals("com.example.game.racer", game.getStringExtra("EXTRA_APP"));
        // Any subclass of GameLauncherActivity passes, so whichever slot's launcher the dispatcher
        // picks is accepted.
        assertTrue(game.getComponent().getClassName(), GameLauncherActivity.class
                .isAssignableFrom(Class.forName(game.getComponent().getClassName())));
    }
}
