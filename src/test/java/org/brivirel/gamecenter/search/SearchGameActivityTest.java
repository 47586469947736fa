package org.brivirel.gamecenter.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.brivirel.gamecenter.GameCenterActivityTest.texts;
import static org.brivirel.gamecenter.GameCenterActivityTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;

import com.hihonor.quickgame.localserver.LocalGameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

/**
 * Searching the local server's games: a word finds the games whose name or keywords match,
 * and clearing the box leaves the results; an empty search searches the hot word the box shows
 * as its hint, and the hint stays.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchGameActivityTest {
    @Test
    public void wordFindsMatchingGamesAndClearingLeavesResults() throws Exception {
        LocalGameServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGameActivity.class)
                .putExtra("key_from_page_type", 101)
                .putExtra("hot_search_word", "racing");
        SearchGameActivity page = Robolectric.buildActivity(SearchGameActivity.class, intent).setup().get();
        View decor = page.getWindow().getDecorView();
        SearchView box = page.findViewById(com.hihonor.quickgame.R.id.search_view);
        box.setQuery("fruit", true);
        waitFor(() -> texts(decor).contains("Fruit Match"));
        List<String> found = texts(decor);
        assertTrue(found.toString(), found.contains("Fruit Match"));
        assertFalse(found.toString(), found.contains("Pixel Racer"));

        box.setQuery("", false);
        waitFor(() -> !texts(decor).contains("Fruit Match"));
        List<String> history = texts(decor);
        assertFalse(history.toString(), history.contains("Fruit Match"));
    }

    @Test
    public void emptySearchTakesTheHotWordAndKeepsIt() throws Exception {
        LocalGameServer.ensureStarted();
        // The search button is tapped, so the window is in touch mode as on a device (out of it,
        // the box takes the focus back when the search clears it, and suggestions show instead).
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGameActivity.class)
                .putExtra("key_from_page_type", 101)
                .putExtra("hot_search_word", "racing");
        SearchGameActivity page = Robolectric.buildActivity(SearchGameActivity.class, intent).setup().get();
        View decor = page.getWindow().getDecorView();
        SearchView box = page.findViewById(com.hihonor.quickgame.R.id.search_view);
        TextView text = page.findViewById(com.cocos.game.R.id.search_src_text);
        assertEquals("racing", String.valueOf(text.getHint()));

        page.findViewById(com.hihonor.quickgame.R.id.hwsearchview_search_text_button).performClick();
        waitFor(() -> texts(decor).contains("Pixel Racer"));
        List<String> found = texts(decor);
        assertTrue(found.toString(), found.contains("Pixel Racer"));
        assertFalse(found.toString(), found.contains("Fruit Match"));
        assertEquals("racing", box.getQuery().toString());
        assertEquals("racing", String.valueOf(text.getHint()));
    }
}
