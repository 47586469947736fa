/*
 * Hosts two bottom tabs, a home fragment and a ranking list fragment, swapped by hide and show
 * inside one container, plus a search title bar that rolls hot words supplied by a view model. A
 * start request carries a jump type extra, and parseJumpType maps it to a tab index. The tab
 * selection callback stores that index and runs switchFragment. A connectivity receiver and an
 * event bus subscription are registered in onCreate and released in onDestroy; when the network
 * comes back they mark both tabs for a data retry and reload hot words. On a configuration change,
 * a night mode change clears the fragments and recreates the activity, while a fold state change
 * refreshes both fragments.
 */
package org.brivirel.gamecenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.brivirel.account.minors.event.MinorsModelMessage;
import org.brivirel.common.utils.ReflectUtils;
import org.brivirel.gamecenter.bean.RetryClickMessage;
import org.brivirel.gamecenter.fragment.BaseGameCenterFragment;
import org.brivirel.gamecenter.fragment.HomeFragment;
import org.brivirel.gamecenter.fragment.RankingListFragment;
import org.brivirel.gamecenter.search.CommonMainTitleView;
import org.brivirel.gamecenter.search.SearchGameActivity;
import org.brivirel.gamecenter.search.report.SearchReportHelper;
import org.brivirel.gamecenter.viewmodel.SearchGameViewModel;
import org.brivirel.log.HLog;

/**
 * game center activity
 */
@NBSInstrumented
public class GameCenterActivity extends BaseAppCompatActivity implements HwBottomNavigationView.BottomNavListener {

    /**
     * jump_type_game_center public.
     */
    public static final String JUMP_TYPE = "jump_type_game_center";

    private static final String TAG = "GameCenterActivity";

    /**
     * Bundle key under which currentTabIndex is saved across recreation and read back in onCreate.
     */
    private static final String KEY_INDEX = "key_index";
    /**
     * Values carried in the JUMP_TYPE extra; parseJumpType maps 2 to TAB_HOME_INDEX and 8 to
     * TAB_RANKING_INDEX, and any other value keeps the current tab.
     */
    private static final int JUMP_TYPE_HOME = 2;
    private static final int JUMP_TYPE_RANKING_LIST = 8;
    /**
     * Tab positions in the bottom navigation; getReportPageType turns 0 into page type 101 and 1
     * into 102.
     */
    private static final int TAB_HOME_INDEX = 0;
    private static final int TAB_RANKING_INDEX = 1;

    private SearchGameViewModel searchGameViewModel;
    /**
     * Last fold state seen; onFoldingScreenChanged compares the new isFoldingScreenFull result
     * against it, so fragments refresh only on an actual change.
     */
    private boolean foldingScreenFull = false;
    private boolean isTablet;
    private boolean isFoldDevice;
    private com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView bottomNavigationView;
    /**
     * Selected tab, saved in onSaveInstanceState and used as the fallback whenever an intent
     * carries no known jump type.
     */
    private int currentTabIndex = TAB_HOME_INDEX;
    /**
     * Cached tab fragments; switchFragment first takes any instance the fragment manager holds
     * under the class-name tag, and creates a new one only when none exists.
     */
    private BaseGameCenterFragment homeFragment;
    private BaseGameCenterFragment rankingListFragment;
    /**
     * Fragment currently shown; it is hidden when another tab is switched in.
     */
    private Fragment currentFragment;
    /**
     * Holds only the UI_MODE_NIGHT_YES bit of the configuration's uiMode, so its value is either 0
     * or UI_MODE_NIGHT_YES.
     */
    private int nightModeFlag;
    private boolean isVerticalInwardFoldDevice;
    /**
     * Set when connectivity returns; the matching fragment retries its request the next time
     * switchFragment shows it again, and the flag is then cleared.
     */
    private boolean homeRetryPending = false;
    private boolean rankingRetryPending = false;
    private CommonMainTitleView searchTitleView;

    /**
     * Connectivity seen at the previous broadcast, used by the receiver to detect a change from
     * offline to online.
     */
    private boolean networkAvailable;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Only a change from unavailable to available marks both tabs for retry and
                // reloads hot words. For example, stored false with the network now up sets both
                // flags; a later broadcast with stored true does nothing.
                if (!networkAvailable && NetworkUtils.isNetworkAvailable()) {
                    homeRetryPending = true;
                    rankingRetryPending = true;
                    searchGameViewModel.getSearchHotWordFromServer();
                }
                // Updated after the check, so the next broadcast is compared against this one.
                networkAvailable = NetworkUtils.isNetworkAvailable();
            }
        }
    };

    @Override
    public boolean isSupportHideTitle() {
        return true;
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setNavigationBarColor(getColor(R.color.magic_color_bg_cardview));
        // Restores the tab saved by onSaveInstanceState; when the key is absent, the home tab
        // default stays.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_INDEX)) {
                currentTabIndex = savedInstanceState.getInt(KEY_INDEX);
            }
        }
        searchGameViewModel = new ViewModelProvider(this).get(SearchGameViewModel.class);
        super.onCreate(savedInstanceState);
        ReflectUtils.addSystemFlags(window, 524288);
        window.setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
        // isNeedRecreate is false here, so this call only sets the status bar style and never
        // recreates the activity.
        adaptUiMode(getResources().getConfiguration(), false);
        HLog.debug(TAG, "onCreate");
        // Both registrations are paired with the unregister calls in onDestroy.
        registerNetworkReceiver();
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HLog.debug(TAG, "onDestroy");
        unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any minors mode event rebuilds the whole activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMinorsModelMessage(MinorsModelMessage message) {
        recreate();
    }

    /**
     * A retry click only refreshes hot words, and only while the network is up; the fragments' own
     * data is not requested here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryGetDataClick(RetryClickMessage message) {
        HLog.info(TAG, "onRetryGetDataClick");
        if (NetworkUtils.isNetworkAvailable()) {
            searchGameViewModel.getSearchHotWordFromServer();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HLog.debug(TAG, "onNewIntent");
        // parseJumpType consumes the extra, so an intent without a known jump type re-checks the
        // current tab.
        int jumpType = parseJumpType(intent);
        bottomNavigationView.setItemChecked(jumpType);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_INDEX, currentTabIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes the tracked fragments in one transaction and nulls their references, so
     * switchFragment builds fresh instances. commit schedules the transaction rather than applying
     * it at once, unlike the commitNow used elsewhere. It is called only from adaptUiMode, just
     * before recreate.
     */
    private void removeFragments() {
        HLog.debug(TAG, "removeFragment-->");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (currentFragment != null && currentFragment.isAdded()) {
            fragmentTransaction.remove(currentFragment);
            currentFragment = null;
        }
        if (homeFragment != null && homeFragment.isAdded()) {
            fragmentTransaction.remove(homeFragment);
            homeFragment = null;
        }
        if (rankingListFragment != null && rankingListFragment.isAdded()) {
            fragmentTransaction.remove(rankingListFragment);
            rankingListFragment = null;
        }
        fragmentTransaction.commit();
    }

    /**
     * Runs at most one retry per call, matched by fragment type, and clears that tab's flag so the
     * same retry is not repeated.
     */
    private void retryRequestDataIf(Fragment fragment) {
        if (homeRetryPending && fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).retryRequestData();
            homeRetryPending = false;
        } else if (rankingRetryPending && fragment instanceof RankingListFragment) {
            ((RankingListFragment) fragment).retryRequestData();
            rankingRetryPending = false;
        } else {
            HLog.debug(TAG, "retryDataIf empty");
        }
    }

    /**
     * On the ranking tab the bar is hidden on tablets, or when isTahitiAndOpenState holds on a
     * device that is not a vertical inward fold. Home shows it, and any other index hides it. For
     * example, a phone on the ranking tab shows the bar and a tablet hides it.
     */
    private void updateSearchBarVisibility(int itemIndex) {
        if (itemIndex == TAB_RANKING_INDEX) {
            final boolean isTahitiAndOpenState = DeviceUtilsKt.isTahitiAndOpenState();
            final boolean isVerticalInwardFold = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
            // && binds before ||, so the tablet check alone is enough to hide the bar.
            if (DeviceUtilsKt.isTablet() || isTahitiAndOpenState && !isVerticalInwardFold) {
                searchTitleView.setVisibility(View.GONE);
            } else {
                searchTitleView.setVisibility(View.VISIBLE);
            }
        } else if (itemIndex == TAB_HOME_INDEX) {
            searchTitleView.setVisibility(View.VISIBLE);
        } else {
            searchTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hint words are not reported; the page type comes from the current tab.
     */
    private void reportSearchExposure(String searchHintWord) {
        if (TextUtils.isEmpty(searchHintWord)) {
            return;
        }
        SearchReportHelper.reportSearchViewExposure(getReportPageType(currentTabIndex), searchHintWord);
    }

    /**
     * The shared-element transition and the search activity start only when the search bar parent
     * view exists, but the click is reported either way.
     */
    private void openSearchPage(String hintWord) {
        if (searchTitleView.getMSearchBarParent() != null) {
            ActivityOptionsCompat activityOptionsCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            this,
                            searchTitleView.getMSearchBarParent(),
                            getString(R.string.transition_name_search)
                    );
            Intent intent = new Intent(this, SearchGameActivity.class);
            intent.putExtra(SearchGameActivity.KEY_FROM_PAGE_TYPE, getReportPageType(currentTabIndex));
            intent.putExtra(SearchGameActivity.HOT_SEARCH_WORD, hintWord);
            startActivity(intent, activityOptionsCompat.toBundle());
        }
        SearchReportHelper.reportSearchViewClick(getReportPageType(currentTabIndex), hintWord);
    }

    /**
     * Any index other than ranking resolves to the home fragment. The method updates the search
     * bar and records the tab event, then hides the previous fragment and either adds or shows the
     * target. commitNow applies the change synchronously, so isAdded is accurate on the next
     * switch.
     */
    private void switchFragment(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment toFragment;
        if (index != TAB_RANKING_INDEX) {
            // Looking up by tag first picks up a fragment the fragment manager already holds, so a
            // second instance of the same class is not added.
            HomeFragment fragment = (HomeFragment) fragmentManager
                    .findFragmentByTag(HomeFragment.class.getName());
            if (fragment != null) {
                homeFragment = fragment;
            }
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            toFragment = homeFragment;
            // The raw index is passed, so on this branch any index other than 0 hides the search
            // bar.
            updateSearchBarVisibility(index);
            /*首页点击*/
            AppStatisticsManager.getDefault().recordBottomTabEvent("101");
        } else {
            RankingListFragment fragment = (RankingListFragment) fragmentManager
                    .findFragmentByTag(RankingListFragment.class.getName());
            if (fragment != null) {
                rankingListFragment = fragment;
            }
            if (rankingListFragment == null) {
                rankingListFragment = new RankingListFragment();
            }
            toFragment = rankingListFragment;
            updateSearchBarVisibility(index);
            /*排行点击*/
            AppStatisticsManager.getDefault().recordBottomTabEvent("102");
        }

        /*
         * Hide the current fragment, then add the new fragment if it is not added yet,
         * otherwise show it and retry its data request if pending,
         * and finally execute the commit operation
         */
        if (!toFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // Tagged with the class name so later lookups by tag find this instance.
            transaction.add(R.id.content_fragment, toFragment, toFragment.getClass().getName());
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment).show(toFragment);
            } else {
                transaction.show(toFragment);
            }
            // Pending retries are checked only for a fragment that was already added, not for one
            // being added for the first time.
            retryRequestDataIf(toFragment);
        }
        currentFragment = toFragment;
        transaction.commitNow();
    }

    /**
     * Removes any tab fragments the fragment manager still holds by tag, such as those restored
     * after recreation, so initView starts with none shown.
     */
    private void removeAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment homeFragmentTemp = fm.findFragmentByTag(HomeFragment.class.getName());
        Fragment rankingListFragmentTemp = fm.findFragmentByTag(RankingListFragment.class.getName());
        if (homeFragmentTemp != null) {
            transaction.remove(homeFragmentTemp);
        }
        if (rankingListFragmentTemp != null) {
            transaction.remove(rankingListFragmentTemp);
        }
        transaction.commitNow();
    }

    /**
     * Acts only when isTahiti holds and the device is not a vertical inward fold. The search bar
     * is updated on every call; both fragments refresh only when isFoldingScreenFull differs from
     * the stored value, which is then updated.
     */
    private void onFoldingScreenChanged() {
        if (DeviceUtilsKt.isTahiti() && !isVerticalInwardFoldDevice) {
            boolean isFoldingScreenFull = DeviceUtilsKt.isFoldingScreenFull();
            updateSearchBarVisibility(currentTabIndex);
            if (isFoldingScreenFull != foldingScreenFull) {
                if (rankingListFragment != null) {
                    rankingListFragment.refreshUI();
                }
                if (homeFragment != null) {
                    homeFragment.refreshUI();
                }
                foldingScreenFull = isFoldingScreenFull;
            }
        }
    }

    /**
     * Open game center page
     *
     * @param context context
     */
    public static void openGameCenterPage(Context context) {
        HLog.info(TAG, "openGameCenterPage: enter");
        startActivity(context, JUMP_TYPE_HOME);
    }

    /**
     * Open game ranking page
     *
     * @param context context
     */
    public static void openRankingListPage(Context context) {
        HLog.info(TAG, "openRankingListPage: enter");
        startActivity(context, JUMP_TYPE_RANKING_LIST);
    }

    /**
     * Masks uiMode down to its night bit and detects a change against nightModeFlag. For example,
     * a flag of 0 with a night configuration gives UI_MODE_NIGHT_YES, which counts as a change.
     * Night mode gives the decor view SYSTEM_UI_FLAG_VISIBLE; otherwise it gets
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark status bar icons.
     */
    private void adaptUiMode(Configuration configuration, boolean isNeedRecreate) {
        final int uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_YES;
        boolean isUiModeChange = false;
        if (nightModeFlag != uiMode) {
            isUiModeChange = true;
        }
        if (isUiModeChange) {
            nightModeFlag = uiMode;
        }

    /*
     * Refresh the status bar with the current mode
     * Configuration.UI_MODE_NIGHT_YES: 0x00000020
     * Configuration.UI_MODE_NIGHT_NO: 0x00000010
     * */
        if (nightModeFlag == Configuration.UI_MODE_NIGHT_YES) {
            HLog.debug(TAG, "adaptUiMode ui_mode_night_yes");
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            HLog.debug(TAG, "adaptUiMode ui_mode_night_no");
        }
        HLog.debug(TAG, "needRecreate：" + isNeedRecreate + " isUiModeChange:" + isUiModeChange);
        /* Handle page recreation only when changing mode*/
        if (isNeedRecreate && isUiModeChange) {
            HLog.debug(TAG, "adaptUiMode recreate");
            removeFragments();
            recreate();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_center;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }



    /**
     * The observers are bound to this activity's lifecycle. Hot words feed the rolling title, and
     * each tab's visibility change may report a search exposure.
     */
    private void observeViewModel() {
        searchGameViewModel.getSearchHotWordLiveData().observe(this, this::startHotWordsRolling);
        searchGameViewModel.getHomeFragmentVisible().observe(this, this::onHomeFragmentVisibleChanged);
        searchGameViewModel.getRankingFragmentVisible().observe(this, this::onRankingFragmentVisibleChanged);
    }

    /**
     * Reads and then removes the JUMP_TYPE extra so the same intent is not applied twice. For
     * example, 8 returns TAB_RANKING_INDEX. A value of -1, an unknown value, a null intent or an
     * exception all return currentTabIndex.
     */
    private int parseJumpType(Intent intent) {
        if (intent != null) {
            try {
                int jumpType = intent.getIntExtra(JUMP_TYPE, -1);
                intent.removeExtra(JUMP_TYPE);
                HLog.debug(TAG, "jumpType:" + jumpType);
                if (jumpType == JUMP_TYPE_HOME) {
                    return TAB_HOME_INDEX;
                } else if (jumpType == JUMP_TYPE_RANKING_LIST) {
                    return TAB_RANKING_INDEX;
                }
            } catch (Exception e) {
                return currentTabIndex;
            }
        }
        return currentTabIndex;
    }

    /**
     * 跳转至指定页面
     *
     * @param context  Context对象
     * @param jumpType jumpType
     */
    public static void startActivity(Context context, int jumpType) {
        try {
            Intent intent = new Intent(context, GameCenterActivity.class);
            intent.putExtra(JUMP_TYPE, jumpType);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException e) {
            HLog.err(TAG, "startActivity error: " + e.getMessage());
        }
    }

    /**
     * Open the game center in a new, cleared task
     *
     * @param context context
     */
    public static void startActivity(Context context) {
        try {
            Intent intent = new Intent(context, GameCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException e) {
            HLog.err(TAG, "startActivity error: " + e.getMessage());
        }
    }

    /**
     * Local hot words are always requested; server hot words are requested only while online.
     */
    private void loadSearchHotWords() {
        searchGameViewModel.getSearchHotWordFromLocal();
        if (NetworkUtils.isNetworkAvailable()) {
            searchGameViewModel.getSearchHotWordFromServer();
        }
    }

    private void startHotWordsRolling(List<String> hotWordLists) {
        if (searchTitleView != null) {
            searchTitleView.startHotWordsRolling(hotWordLists);
        }
    }

    /**
     * Reports an exposure of the current hint text when the home tab becomes visible.
     */
    private void onHomeFragmentVisibleChanged(Boolean isVisible) {
        if (searchTitleView != null && isVisible) {
            reportSearchExposure(searchTitleView.getCurrShowText());
        }
    }

    /**
     * Reports an exposure only under the same condition that keeps the search bar visible on the
     * ranking tab in updateSearchBarVisibility.
     */
    private void onRankingFragmentVisibleChanged(Boolean isVisible) {
        if (searchTitleView != null && isVisible) {
            final boolean isTahitiAndOpenState = DeviceUtilsKt.isTahitiAndOpenState();
            final boolean isVerticalInwardFold = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
            if (!(DeviceUtilsKt.isTablet() || isTahitiAndOpenState && !isVerticalInwardFold)) {
                reportSearchExposure(searchTitleView.getCurrShowText());
            }
        }
    }

    @Override
    public void initView() {
        // Clears leftover tab fragments before the jump type selects a tab.
        removeAllFragments();
        // Seeds the night state, so a later configuration change is compared against the starting
        // mode.
        nightModeFlag = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES;
        // Seeded from isTahitiAndOpenState, while onFoldingScreenChanged later compares against
        // isFoldingScreenFull.
        foldingScreenFull = DeviceUtilsKt.isTahitiAndOpenState();
        isVerticalInwardFoldDevice = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        isTablet = DeviceUtilsKt.isTablet();
        searchTitleView = findViewById(R.id.layout_search_horizontal);
        bottomNavigationView = findViewById(R.id.bottomtab);
        bottomNavigationView.setBottomNavListener(this);
        bottomNavigationView.setBlurEnable(true);
        Intent intent = getIntent();
        int jumpType = parseJumpType(intent);
        bottomNavigationView.setItemChecked(jumpType);
        isFoldDevice = DeviceUtilsKt.isTahiti();
        // Baseline for the receiver's offline-to-online check.
        networkAvailable = NetworkUtils.isNetworkAvailable();
        setBackBtnVisible(false);

        HLog.debug(TAG, "initView isTablet: " + isTablet + " isFoldDevice:" + isFoldDevice);
        // Replaces the home tab item with its title and selector icon; the same replacement
        // repeats when that tab is selected or unselected.
        bottomNavigationView.replaceMenuItem(getText(R.string.game_center_home_tab),
                AppCompatResources.getDrawable(this, R.drawable.bottomtab_selector_home), TAB_HOME_INDEX, false);
        searchTitleView.setSearchChildViewClickListener(new CommonMainTitleView.SearchChildViewClickListener() {
            @Override
            public void onRootViewClick(@NonNull CommonMainTitleView searchTitleView, @Nullable String hintMainWord) {
                openSearchPage(hintMainWord);
            }

            @Override
            public void onSearchBtnClick(@NonNull CommonMainTitleView searchTitleView, @Nullable String hintMainWord) {
                openSearchPage(hintMainWord);
            }
        });
        searchTitleView.setOnTextChangeListener(searchHintWord -> reportSearchExposure(searchHintWord));
        searchTitleView.setShowHotWord(true);
        // Observers are attached before the hot word loads are requested.
        observeViewModel();
        loadSearchHotWords();
    }

    @Override
    public void onBottomNavItemSelected(MenuItem menuItem, int index) {
        // The index is stored before switching, so report page types follow the new tab even when
        // the switch throws an IllegalStateException, which is logged rather than propagated.
        currentTabIndex = index;
        try {
            switchFragment(index);
        } catch (IllegalStateException e) {
            HLog.err(TAG, "onBottomNavItemSelected switch fragment exception msg", e);
        }
        if (TAB_HOME_INDEX == index) {
            bottomNavigationView.replaceMenuItem(getText(R.string.game_center_home_tab), AppCompatResources
                    .getDrawable(this, R.drawable.bottomtab_selector_home), TAB_HOME_INDEX, false);
        }
    }

    @Override
    public void onBottomNavItemReselected(MenuItem menuitem, int index) {
    }

    @Override
    public void onBottomNavItemUnselected(MenuItem menuItem, int index) {
        if (TAB_HOME_INDEX == index) {
            bottomNavigationView.replaceMenuItem(getText(R.string.game_center_home_tab), AppCompatResources
                    .getDrawable(this, R.drawable.bottomtab_selector_home), TAB_HOME_INDEX, false);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isFoldDevice = DeviceUtilsKt.isTahiti();
        HLog.debug(TAG, "onConfigurationChanged isTablet: " + isTablet
            + " isFoldDevice:" + isFoldDevice + " newConfig.uiMode:"
            + newConfig.uiMode + " mCurrUiMode:" + nightModeFlag);
        // Recreation is allowed here, but only a night bit change triggers it; the fold state
        // check runs afterwards in either case.
        adaptUiMode(newConfig, true);
        onFoldingScreenChanged();
    }

    /**
     * Maps a tab index to a report page type: 0 gives 101, 1 gives 102, and any other index keeps
     * the default 101.
     */
    private int getReportPageType(int currTabIndex) {
        int pageType = 101;
        switch (currTabIndex) {
            case TAB_HOME_INDEX:
                pageType = 101;
                break;
            case TAB_RANKING_INDEX:
                pageType = 102;
                break;
            default:
                break;
        }
        return pageType;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Forwards the event to the instrumentation hooks before normal handling, as
        // dispatchTouchEvent does for touches.
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        NBSGestureInstrument.dispatchTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
