/*
 * Shows a recently played games list that loads in pages of 20 as the user scrolls. initView reads
 * the assembly info and page type from the intent, finds the views and creates the Handler, then
 * setupRecyclerView wires up the adapter and listeners and calls loadRecentGames. loadRecentGames
 * parses a JSON array of package names and open times from the intent, keeps the packages found
 * among stored apps, sorts them and shows the first page. Each later page is a slice of
 * gameInfoList starting at loadedCount. A minors-mode EventBus message reruns loadRecentGames, and
 * exposure reports go through GameReportHelper after data changes, on resume and on scroll.
 */
package org.brivirel.game.menubar.recentGames;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.common.enums.BarBackgroundType;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.GestureNavigationUtilsKt;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.brivirel.account.minors.event.MinorsModelMessage;
import org.brivirel.game.GameRuntime;
import org.brivirel.gamecenter.report.GameReportHelper;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近游戏二级页
 */
public class RecentGameListActivity extends BaseAppCompatActivity {
    /**
     * Intent extra keys: KEY_ASSEMBLY_INFO is read as a Serializable AssemblyInfo,
     * EXTRA_PKG_INFO_LIST as a JSON array string and KEY_PAGE_TYPE as an int.
     */
    public static final String KEY_ASSEMBLY_INFO = "assemblyInfo";
    public static final String EXTRA_PKG_INFO_LIST = "pkgInfoList";
    public static final String KEY_PAGE_TYPE = "key_page_type";
    private static final String TAG = "RecentGameListActivity";

    /**
     * The same delay is used twice: before loadNextPage runs after the footer item is added, and
     * before an exposure report after the data changes.
     */
    private static final long LOAD_DELAY_MILLIS = 500L;
    /**
     * Page size for the first page and for each later slice, and also the RecyclerView's item view
     * cache size.
     */
    public static final int GAME_LIST_PAGE_SIZE = 20;

    /**
     * The full sorted list from the last successful loadRecentGames. The adapter holds only its
     * first loadedCount entries.
     */
    private ArrayList<RecentGameListItemInfo> gameInfoList = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecentGameInfoAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True from when loadMoreRunnable is posted until loadNextPage ends. While it is set,
     * bottom-of-list scroll events are ignored, so no second load is queued.
     */
    private boolean loadingMore;
    private LinearLayout loadingLayout;
    private HwTextView loadFailView;

    private AssemblyInfo assemblyInfo;
    /**
     * Used when the intent lacks KEY_PAGE_TYPE. It is turned into a string for Source and every
     * report call.
     */
    private int pageType = 104;

    /**
     * The last visible position that triggered a load or the toast. Settling at the bottom again
     * at the same position does nothing, and loadRecentGames resets it to 0.
     */
    private int lastVisiblePosition;
    private Handler handler;
    /**
     * Created once on the first load and reused, so onDestroy's removeCallbacksAndMessages(null)
     * cancels it if it is still pending.
     */
    private Runnable loadMoreRunnable;
    /**
     * The number of gameInfoList entries already passed to the adapter, and the start index of the
     * next slice.
     */
    private int loadedCount;
    private boolean allDataLoaded;

    /**
     * 创建“最近玩过”合集信息
     *
     * @return 合集组件
     */
    private AssemblyInfo createRecentPlayedAssemblyInfo() {
        // The default when no AssemblyInfo extra is given. Its id of -1 shows up as "-1" in
        // Source's ssd and in the tracking parameters.
        AssemblyInfo assemblyInfo = new AssemblyInfo();
        assemblyInfo.id = -1L;
        assemblyInfo.name = getString(R.string.game_bottom_sheet_recently_played);
        assemblyInfo.style = 4;
        assemblyInfo.type = 25;
        assemblyInfo.pageId = "";
        return assemblyInfo;
    }

    private void setupRecyclerView() {
        recyclerView.setItemViewCacheSize(GAME_LIST_PAGE_SIZE);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecentGameInfoAdapter(this);
        recyclerView.setAdapter(adapter);

        // Builds one cardInfo string from the Source, assemblyInfo and QuickGameInfo, then passes
        // it to both the deeplink launch and the click statistic. The launch and its report
        // therefore carry the same impId, traceId, page type and position.
        adapter.setOnGameStartClickListener(new RecentGameInfoAdapter.OnGameStartClickListener() {
            @Override
            public void onClick(int position, RecentGameListItemInfo gameInfo) {
                Source source = new Source();
                source.setPackageName(GameRuntime.getInstance().getPackageName());
                source.setType("other");
                source.putExtra("EXTRA_APP_NAME", gameInfo.appItem.getAppName());
                source.setPg(pageType + "");
                source.setSsd(assemblyInfo.id + "");
                source.setPos(position);
                QuickGameInfo quickGameInfo = gameInfo.appItem.toQuickGameInfo();
                quickGameInfo.setImpId(gameInfo.impId);
                quickGameInfo.setTraceId(gameInfo.traceId);
                String cardInfo =
                        DispatcherUtils.createTrackingParameter(source, assemblyInfo, quickGameInfo);
                DispatcherUtils.startDeeplink(RecentGameListActivity.this,
                        gameInfo.appItem.getPackageName(), source, null,
                        cardInfo);
                // 上报点击事件
                AppStatisticsManager.getDefault()
                        .recordClickItemStartGameEvent(pageType + "", position, quickGameInfo,
                                assemblyInfo, null, cardInfo, 0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only when scrolling stops and canScrollVertically(1) is false, which means
                // the list cannot move further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滑到底部
                    if (!RecentGameListActivity.this.recyclerView.canScrollVertically(1)) {
                        if (!loadingMore) {
                            int lastCompletelyVisiblePosition =
                                    layoutManager.findLastVisibleItemPosition();
                            // Compares the last visible position with the one that triggered the
                            // previous action. Example: after a load adds rows, the bottom
                            // position grows, so the next settle at the bottom can trigger again.
                            if (lastVisiblePosition != lastCompletelyVisiblePosition) {
                                lastVisiblePosition = lastCompletelyVisiblePosition;

                                // Once everything is loaded, reaching the bottom marks the footer
                                // finished and shows a toast instead of loading.
                                if (allDataLoaded) {
                                    adapter.setLoadFinished(true);
                                    showAllDataLoadedToast();
                                } else {
                                    // Shows the loading footer first, then sets loadingMore and
                                    // schedules the slice after LOAD_DELAY_MILLIS.
                                    adapter.addLoadItem();
                                    loadingMore = true;

                                    if (loadMoreRunnable == null) {
                                        loadMoreRunnable = () -> loadNextPage();
                                    }
                                    handler.postDelayed(loadMoreRunnable, LOAD_DELAY_MILLIS);
                                }
                            }
                        }
                    }
                }
            }

            // Takes up to one page after loadedCount. Example with 45 games: 25 remain, so items
            // 20 to 39 are taken and loadedCount becomes 40; then 5 remain, so items 40 to 44 are
            // taken and allDataLoaded is set. With exactly 40 games, the second call takes a full
            // page, and only a third call finds nothing left and adds an empty list.
            private void loadNextPage() {
                // The call arrives after a delay, so the activity may already be closing.
                // Returning here also leaves loadingMore set.
                if (isFinishing() || isDestroyed()) {
                    HLog.info(TAG, "isDestroyed");
                    return;
                }
                ArrayList<RecentGameListItemInfo> tobeLoadData = new ArrayList<>();
                if (gameInfoList.size() > loadedCount) {
                    if (gameInfoList.size() - loadedCount >= GAME_LIST_PAGE_SIZE) {
                        // addAll copies the subList's elements, so the slice no longer depends on
                        // gameInfoList, which a minors-mode reload clears.
                        tobeLoadData.addAll(gameInfoList.subList(loadedCount,
                                loadedCount + GAME_LIST_PAGE_SIZE));
                    } else {
                        tobeLoadData.addAll(gameInfoList.subList(loadedCount, gameInfoList.size()));
                        // 加完了
                        allDataLoaded = true;
                    }
                    loadedCount += tobeLoadData.size();
                } else {
                    // 加完了
                    allDataLoaded = true;
                }
                addDataAndRefresh(tobeLoadData);
                // 加载完成更新底部标志
                adapter.setLoadFinished(allDataLoaded);
                // 移除加载view
                if (allDataLoaded) {
                    adapter.removeLoadItem();
                }
                // Cleared last, so the next bottom-idle event can start another page.
                loadingMore = false;
            }
        });

        // Runs after the adapter and listeners exist, because it fills the adapter and sets the
        // footer state.
        loadRecentGames();

        // Registers the scroll-exposure listener once; later refreshes use
        // reportExposureByRefresh.
        reportExposureByScroll(recyclerView);
    }

    private void reportGameItemExposure(RecyclerView rvGameList) {
        GameReportHelper.INSTANCE.reportGameItem(rvGameList, pageType + "", assemblyInfo, 0);
    }

    private void addDataAndRefresh(ArrayList<RecentGameListItemInfo> data) {
        this.adapter.addData(data);
        HLog.debug(TAG, "refreshUI call reportExposureByRefresh start");
        reportExposureByRefresh(recyclerView);
    }

    private void reportExposureByRefresh(RecyclerView rvGameList) {
        // Skips the report when the adapter has no rows. Otherwise it posts the report on the UI
        // executor after LOAD_DELAY_MILLIS.
        if (adapter.getDataList() == null || adapter.getDataList().isEmpty()) {
            HLog.debug(TAG,
                    "reportExposureByRefresh return isDataInit = false");
            return;
        }
        HLog.debug(TAG, "reportExposureByRefresh start");
        Executors.ui()
                .executeWithDelay(() -> reportGameItemExposure(rvGameList), LOAD_DELAY_MILLIS);
    }

    private void reportExposureByScroll(RecyclerView rvGameList) {
        HLog.debug(TAG, "reportExposureByScroll start");
        GameReportHelper.INSTANCE.addMoreScrollViewListener(rvGameList, pageType + "",
                assemblyInfo, 0);
    }

    private void loadRecentGames() {
        // The intent carries a JSON array of objects with rpkPkgName and lastOpenTime.
        String recentGamesJson = getIntent().getStringExtra(EXTRA_PKG_INFO_LIST);
        // A synchronous query of stored apps keyed by package name. Entries whose package is not
        // in this map are dropped.
        Map<String, AppItem> appItems = AppsModel.queryAllAppsSync(this);
        ArrayList<RecentGameListItemInfo> list = new ArrayList<>();
        // Any Throwable while parsing ends the loop and is logged. Entries collected before the
        // error are still shown.
        try {
            JSONArray jsonArray = new JSONArray(recentGamesJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String packageName = jsonObject.getString("rpkPkgName");
                long lastOpenTime = jsonObject.getLong("lastOpenTime");
                if (appItems.containsKey(packageName)) {
                    AppItem appItem = appItems.get(packageName);
                    // Writes the open time onto the AppItem from the queried map before wrapping
                    // it.
                    appItem.setLastOpenTime(lastOpenTime);
                    list.add(new RecentGameListItemInfo(appItem));
                }
            }
        } catch (Throwable e) {
            HLog.err(TAG, "Error of JSONArray", e);
        }
        // Ordered by RecentGameListItemInfo's natural ordering.
        Collections.sort(list);

        // An empty result, from bad JSON or no matching apps, hides the list and shows the fail
        // text. gameInfoList keeps its earlier contents in that case.
        if (!list.isEmpty()) {
            gameInfoList.clear();
            gameInfoList.addAll(list);

            ArrayList<RecentGameListItemInfo> data = new ArrayList<>();
            // Fewer than a full page is shown at once and marks loading finished. Exactly 20 items
            // takes the else branch and sets allDataLoaded false, so a reload pages again.
            if (gameInfoList.size() < GAME_LIST_PAGE_SIZE) {
                data.addAll(gameInfoList);
                allDataLoaded = true;
                adapter.setLoadFinished(true);
            } else {
                data.addAll(gameInfoList.subList(0, GAME_LIST_PAGE_SIZE));
                allDataLoaded = false;
                adapter.setLoadFinished(false);
            }

            // A reload (minors-mode event) replaces the rows shown, footer included.
            adapter.removeLoadItem();
            adapter.setData(data);
            reportExposureByRefresh(recyclerView);
            // Set to the size of the first page shown, for example 20 out of 45, so loadNextPage
            // continues at index 20.
            loadedCount = data.size();
            // Reset so that the first settle at the bottom after a reload is not ignored.
            lastVisiblePosition = 0;

            // 隐藏loading
            loadingLayout.setVisibility(View.GONE);
            // 显示列表
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            // 隐藏列表
            recyclerView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        }
    }

    private void showAllDataLoadedToast() {
        QuickGameToastUtils.showShortToast(this, R.string.game_list_all_data_load);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLastItemForGestureNavigation();
    }

    private void refreshLastItemForGestureNavigation() {
        if (GestureNavigationUtilsKt.isGestureNavigation(this)) {
            // With gesture navigation on, rebinds only the last adapter item after a configuration
            // change. Nothing happens when the adapter is missing or empty.
            if (adapter != null && adapter.getItemCount() > 0) {
                int lastIndex = adapter.getItemCount() - 1;
                adapter.notifyItemChanged(lastIndex);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Cancels a pending loadMoreRunnable so loadNextPage does not run after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because loadRecentGames changes adapter data and view
     * visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMinorsModelMessage(MinorsModelMessage event) {
        // 收到未成年模式事件时重新加载列表
        loadRecentGames();
    }

    @Nullable
    @Override
    public String getToolbarTitle() {
        return getString(R.string.game_bottom_sheet_recently_played);
    }

    @Override
    public void initView() {
        // Registered before the views are set up, so a minors-mode message can arrive at any point
        // after this.
        EventBus.getDefault().register(this);
        initBarColor(BarBackgroundType.FITS_BOTTOM_BAR);

        if (getIntent() != null) {
            try {
                Serializable serializableExtra = getIntent().getSerializableExtra(KEY_ASSEMBLY_INFO);
                // Any extra that is not an AssemblyInfo, including a missing one, falls back to
                // the default assembly.
                if (serializableExtra instanceof AssemblyInfo) {
                    assemblyInfo = (AssemblyInfo) serializableExtra;
                } else {
                    // 未传入组件信息时创建默认组件信息
                    assemblyInfo = createRecentPlayedAssemblyInfo();
                }
                // Defaults to 104 when the extra is absent.
                pageType = getIntent().getIntExtra(KEY_PAGE_TYPE, 104);
            } catch (Exception e) {
                HLog.err(TAG, "error get assembly", e);
            }
        } else {
            // 未传入组件信息时创建默认组件信息
            assemblyInfo = createRecentPlayedAssemblyInfo();
        }

        recyclerView = findViewById(R.id.rv_game_list);
        loadingLayout = findViewById(R.id.ll_loading);
        loadFailView = findViewById(R.id.htv_load_fail);
        // Switches the screen back to the loading state. Only visibility changes here.
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
            }
        });
        // The no-argument Handler uses the looper of the calling thread. It runs loadMoreRunnable.
        handler = new Handler();

        // Must come after the views and handler are assigned, because the listeners and
        // loadRecentGames use them.
        setupRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_game_list;
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        HLog.debug(TAG, "onResume call reportExposureByRefresh start");
        // Reports exposure again on each resume, and records a visit with the assembly id fixed at
        // "-1".
        reportExposureByRefresh(recyclerView);
        AppStatisticsManager.getDefault().recordVisitEvent(pageType + "", String.valueOf(-1L), null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears GameReportHelper's state each time the activity stops.
        GameReportHelper.INSTANCE.clear();
    }

    /**
     * 横屏游戏最近玩过二级页
     */
    public static class LandscapeRecentGame0 extends RecentGameListActivity {

    }

    /**
     * 横屏游戏最近玩过二级页
     */
    public static class LandscapeRecentGame1 extends RecentGameListActivity {

    }

    /**
     * 横屏游戏最近玩过二级页
     */
    public static class LandscapeRecentGame2 extends RecentGameListActivity {

    }

    /**
     * 横屏游戏最近玩过二级页
     */
    public static class LandscapeRecentGame3 extends RecentGameListActivity {

    }

    /**
     * 横屏游戏最近玩过二级页
     */
    public static class LandscapeRecentGame4 extends RecentGameListActivity {

    }

    /**
     * 竖屏游戏最近玩过二级页
     */
    public static class RecentGame0 extends RecentGameListActivity {

    }

    /**
     * 竖屏游戏最近玩过二级页
     */
    public static class RecentGame1 extends RecentGameListActivity {

    }

    /**
     * 竖屏游戏最近玩过二级页
     */
    public static class RecentGame2 extends RecentGameListActivity {

    }

    /**
     * 竖屏游戏最近玩过二级页
     */
    public static class RecentGame3 extends RecentGameListActivity {

    }

    /**
     * 竖屏游戏最近玩过二级页
     */
    public static class RecentGame4 extends RecentGameListActivity {

    }

    /**
     * 获取最近玩过二级页对应的类名
     * @param pos  类名序号
     * @param isPortraitScreen 是否竖屏
     * @return 类名
     */
    public static String getRecentGameClass(int pos, boolean isPortraitScreen) {
        // Builds the binary name of a nested subclass with "$". Only pos values 0 to 4 have
        // classes. For example, pos 2 in portrait gives
        // "org.brivirel.game.menubar.recentGames.RecentGameListActivity$RecentGame2".
        if (isPortraitScreen) {
            return RecentGameListActivity.class.getName() + "$RecentGame" + pos;
        } else {
            // Landscape example: pos 0 gives
            // "org.brivirel.game.menubar.recentGames.RecentGameListActivity$LandscapeRecentGame0".
            return RecentGameListActivity.class.getName() + "$LandscapeRecentGame" + pos;
        }
    }
}
