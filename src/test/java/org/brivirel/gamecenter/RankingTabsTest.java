/*
 * Tests parts of the ranking screen on a bare FragmentActivity. A ViewPagerController keeps its
 * sub tabs and pager pages in step. The top-3 header's widths and heights follow its binding's
 * isPad and bgWidth. The rank list adapter numbers rows from 4 and hides the last divider, and a
 * rank list fragment must drop a page or error that arrives after it is removed. Views are built
 * in code, and the main looper is idled after each change so posted layout and binding work runs
 * before anything is read.
 */
package org.brivirel.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.common.executors.UiExecutor;
import com.hihonor.gameengine.databinding.FragmentSingleRankingListTop3Binding;
import com.hihonor.gameengine.databinding.FragmentSingleRankingListTop3BindingImpl;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.quickgame.R;

import org.brivirel.gamecenter.adapter.RankingGameListAdapter;
import org.brivirel.gamecenter.fragment.RankingGameListFragment;
import org.brivirel.gamecenter.viewmodel.GameHomeViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ranking screen's pieces: the sub tabs of the ranks kept in step with the pager of rank
 * lists (ViewPagerController over CustomSubTabWidget and SafeViewPager), and the top-3 header's
 * sizes set through its data binding.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTabsTest {

    @Test
    public void subTabsAndPagerFollowEachOther() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        CustomSubTabWidget tabs = new CustomSubTabWidget(activity);
        SafeViewPager pager = new SafeViewPager(activity);
        // A pager built in code has no id, so it gets a generated one before any page is added.
        pager.setId(View.generateViewId());
        // Full-width tabs 120 px high above an 800 px pager, so both get a size in layout.
        root.addView(tabs, new LinearLayout.LayoutParams(-1, 120));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 800));
        activity.setContentView(root);

        ViewPagerController controller =
                new ViewPagerController(activity.getSupportFragmentManager(), tabs, pager);
        // Tabs and pages keep the order they are added in, so with the empty one skipped, index 0
        // is Popular and 1 is New games.
        controller.addSubTab("Popular", new Fragment());
        // A rank without a name gets neither a tab nor a page.
        controller.addSubTab("", new Fragment());
        controller.addSubTab("New games", new Fragment());
        shadowOf(Looper.getMainLooper()).idle();

        // Both counts are 2: the empty name was skipped on the tab side and the page side alike.
        assertEquals(2, tabs.getSubTabCount());
        assertEquals(2, pager.getAdapter().getCount());
        // The first rank added starts selected, on the first page.
        assertEquals(0, tabs.getSelectedSubTabPostion());
        assertEquals(0, pager.getCurrentItem());

        // A tap on the second tab turns the pager to its list.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The tapped tab also shows as selected, not only the pager's page.
        assertTrue(tabs.getChildAt(1).isSelected());

        // Turning the pager back selects the first tab.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getSelectedSubTabPostion());
        assertTrue(tabs.getChildAt(0).isSelected());
        // Selection moves rather than adds, so the second tab is cleared when the first is
        // selected.
        assertFalse(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void top3HeaderTakesThePhoneWidthOrThePadSize() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Inflated without a parent, so the root's layout params come from the content view set
        // below.
        View root = LayoutInflater.from(activity)
                .inflate(R.layout.fragment_single_ranking_list_top3, null, false);
        // The binding is built directly over the inflated root, with no binding component.
        FragmentSingleRankingListTop3Binding binding =
                new FragmentSingleRankingListTop3BindingImpl(null, root);
        activity.setContentView(binding.getRoot());

        // On a phone each column is as wide as the adapter computed.
        binding.setIsPad(false);
        binding.setBgWidth(312);
        // Binding changes apply on a pending rebind; idling runs it before the layout params are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // On a phone the first and third columns take the width passed in, 312 px.
        assertEquals(312, binding.containerViewFirst.getLayoutParams().width);
        assertEquals(312, binding.containerViewThird.getLayoutParams().width);

        // On a pad the large fixed width and heights apply.
        binding.setIsPad(true);
        shadowOf(Looper.getMainLooper()).idle();
        // getDimension gives a float in pixels; the cast makes it comparable with the int width in
        // the layout params.
        int large = (int) activity.getResources().getDimension(R.dimen.top3_width_large);
        assertEquals(large, binding.containerViewSecond.getLayoutParams().width);
        assertEquals((int) activity.getResources().getDimension(R.dimen.top3_height_first_large),
                binding.rankingFirstBg.getLayoutParams().height);
    }

    private static QuickGameBean game(String name) {
        QuickGameBean bean = new QuickGameBean();
        bean.appName = name;
        // The package comes from the name: "Block Stack" gives com.example.block.stack.
        bean.packageName = "com.example." + name.toLowerCase().replace(' ', '.');
        bean.briefIntroduction = name + " intro";
        bean.icon = "";
        return bean;
    }

    @Test
    public void rowsAfterTheTopThreeCountOnFromFourAndTheLastEndsTheCard() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new android.view.ViewGroup.LayoutParams(-1, 2400));
        RankingGameListAdapter adapter = new RankingGameListAdapter();
        // With loading marked complete no more pages follow, which is why the last row loses its
        // divider below.
        adapter.setLoadCompleted(true);
        List<QuickGameBean> games = new ArrayList<>();
        games.add(game("Block Stack"));
        games.add(game("Pixel Racer"));
        games.add(game("Fruit Match"));
        list.setAdapter(adapter);
        adapter.submitList(games);
        // Idling runs any posted list update before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Measured and laid out by hand at exactly 1080 by 2400 px, so all three rows become
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);

        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        // Numbering starts after the top three: row 0 shows 4, row 2 shows 6.
        assertEquals("4", ((TextView) first.findViewById(R.id.hcv_game_num)).getText().toString());
        assertEquals("Block Stack",
                ((TextView) first.findViewById(R.id.htv_game_name)).getText().toString());
        View last = list.getChildAt(2);
        assertEquals("6", ((TextView) last.findViewById(R.id.hcv_game_num)).getText().toString());
        assertEquals("Fruit Match",
                ((TextView) last.findViewById(R.id.htv_game_name)).getText().toString());
        // Rows between the ends keep their divider; once the list is complete the last has none.
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_line).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.item_line).getVisibility());
    }

    @Test
    public void aPageOrErrorArrivingAsTheListIsLeftIsDropped() {
        List<String> crashes = new ArrayList<>();
        // Crashes UiExecutor catches go into this list, so a late update that fails shows up as an
        // entry.
        UiExecutor.setCrashReporter(crashes::add);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RankInfo rank = new RankInfo();
        rank.rankName = "Top played";
        rank.gameList = new ArrayList<>(List.of(game("Block Stack")));
        RankingGameListFragment page = RankingGameListFragment.newInstance(rank);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        // The model comes from the page fragment's own scope.
        GameHomeViewModel model = new ViewModelProvider(page).get(GameHomeViewModel.class);

        // The next page and a load error come in, and the user leaves before they are shown.
        model.rankGameListLiveData.setValue(new ArrayList<>());
        model.errorRankGameListLiveData.setValue(new Exception("timeout"));
        // The fragment is removed before the looper idles, so the page and the error can only be
        // handled after it has left.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // No crash recorded means both late updates were dropped without error.
        assertEquals(List.of(), crashes);
    }
}
