/*
 * Shows the games published by the current app item's developer as a vertical list that is paged
 * in locally. onViewCreated reads the position argument, builds the adapter and scroll listener,
 * then requests the developer's whole game list once. The response is sorted into allGameList and
 * handed to the adapter a slice at a time, with displayedCount marking how much is shown. Each
 * time the list settles at its bottom, a delayed load of the next slice is posted, until
 * isAllDataLoad is set. Item exposures and clicks are reported under page "109", and a click opens
 * the game by deeplink.
 */
package org.brivirel.game;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.GestureNavigationUtilsKt;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.pkiauth.pki.manager.GameListHttpManager;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.brivirel.account.minors.event.MinorsModelMessage;
import org.brivirel.game.menubar.GameMenuViewManager;
import org.brivirel.game.menubar.OnListItemClick;
import org.brivirel.game.menubar.adpter.GameInfoAdapter;
import org.brivirel.game.menubar.report.MenuGameListReportHelper;
import org.brivirel.honorcard.utils.StatusBarUtilsKt;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeveloperGameListFragment extends BaseGameListFragment {
    private String logTag = DeveloperGameListFragment.class.getSimpleName();
    /**
     * Full sorted result of the last successful request; the adapter only receives slices copied
     * from it.
     */
    private ArrayList<QuickGameInfo> allGameList;
    private GameInfoAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Created in onViewCreated without a looper argument, so it posts to the thread that created
     * it, where the delayed slice loads then run.
     */
    private Handler handler;
    /**
     * Built on first use and then reused, so every bottom stop posts the same runnable.
     */
    private Runnable loadMoreRunnable;
    private static final long DELAY_MILLIS = 500L;
    /**
     * Last visible item position seen when the list settled at its bottom; if the same value comes
     * again, the stop is ignored, so one position cannot trigger two loads.
     */
    private int lastVisiblePosition;
    /**
     * Position passed in through newInstance and forwarded to the exposure and click reports.
     */
    private int assPos;
    /**
     * Count of leading allGameList entries already given to the adapter; loadMoreItems continues
     * from this index.
     */
    private int displayedCount;

    /**
     * Runs after the delay set in reportExposureByRefresh: hands the list to the report helper for
     * page "109" with assPos, then clears the isReportingExposure flag.
     */
    private void reportGameItemExposure(HwRecyclerView gameList) {
        MenuGameListReportHelper.INSTANCE.reportGameItem(gameList, "109", null, assPos);
        isReportingExposure = false;
    }

    /**
     * Keeps the last item clear of the navigation bar. With gesture navigation the bottom padding
     * is the larger of the default end dimension and the bar height, for example 24 px and 48 px
     * give 48 px; otherwise it is just the default end dimension. Does nothing without an
     * activity.
     */
    private void applyListPadding() {
        if (getActivity() != null) {
            final boolean gestureNavigation =
                    GestureNavigationUtilsKt.isGestureNavigation(getActivity());
            final int defaultEndPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_end);
            if (gestureNavigation) {
                mRvGameList.setPadding(0, 0, 0,
                        Math.max(defaultEndPadding, StatusBarUtilsKt.navigationBarHeight(getActivity())));
            } else {
                mRvGameList.setPadding(0, 0, 0, defaultEndPadding);
            }
        }
    }
    /**
     * Returns early when the adapter holds no items; otherwise it schedules the exposure report on
     * the UI executor, so the report is taken half a second later.
     */
    private void reportExposureByRefresh(HwRecyclerView gameList) {
        HLog.debug(logTag, "reportExposureByRefresh start");
        ArrayList<QuickGameInfo> tempList = new ArrayList<>();
        if (adapter.getDataList().isEmpty()) {
            HLog.debug(logTag, "reportExposureByRefresh return gameList is Empty");
            return;
        }
        Executors.ui().executeWithDelay(() -> reportGameItemExposure(gameList), DELAY_MILLIS);
    }

    /**
     * Registers the report helper's scroll listener with the same page and position as the refresh
     * report; onViewCreated calls it once.
     */
    private void addScrollExposureListener(HwRecyclerView gameList) {
        HLog.debug(logTag, "reportExposureByScroll start");
        MenuGameListReportHelper.INSTANCE.addMoreScrollViewListener(gameList, "109", null, assPos);
    }

    private void setData(Response<HttpResponse<List<QuickGameInfo>>> response) {
        // A missing body and a null or empty data list both lead to the failure text below.
        List<QuickGameInfo> dataList =
                response.body() == null ? null : response.body().getData();
        if (dataList == null || dataList.isEmpty()) {
            mRvGameList.setVisibility(View.GONE);
            mLlLoadState.setVisibility(View.GONE);
            mHtvLoadFail.setVisibility(View.VISIBLE);
        } else {
            // Request and impression ids are attached before sorting, so they travel with each
            // entry.
            GameMenuViewManager.addReqIdAndImpId(dataList);
            HLog.debug(logTag, "setData dataList size = " + dataList.size());
            // Cleared first so a later response replaces the previous list instead of appending to
            // it.
            allGameList.clear();
            // Uses QuickGameInfo's own ordering; the displayed order and all later slicing follow
            // this sort.
            Collections.sort(dataList);
            allGameList.addAll(dataList);
            ArrayList<QuickGameInfo> firstPageProductInfoList = new ArrayList<>();
            // A result of under 20 entries is shown whole and marks loading as finished. With 20
            // or more, only a leading slice goes to the adapter, and scrolling pages in the rest.
            if (allGameList.size() < 20) {
                firstPageProductInfoList.addAll(allGameList);
                isAllDataLoad = true;
            } else {
                firstPageProductInfoList.addAll(allGameList.subList(0, 20 - 1));
            }
            adapter.setData(firstPageProductInfoList);
            // Records where the next slice starts.
            displayedCount = firstPageProductInfoList.size();
            mLlLoadState.setVisibility(View.GONE);
            mRvGameList.setVisibility(View.VISIBLE);
            // Exposure is reported again because the list content was just replaced.
            reportExposureByRefresh(mRvGameList);
        }
    }

    /**
     * The position travels in the arguments bundle, which the fragment keeps when it is recreated;
     * readArguments reads it back.
     */
    public static DeveloperGameListFragment newInstance(int assPos) {
        Bundle args = new Bundle();
        args.putInt("ass_pos", assPos);
        DeveloperGameListFragment fragment = new DeveloperGameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves assPos at 0 when no arguments were set.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
           assPos = bundle.getInt("ass_pos");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read first because assPos is passed to the exposure listener registered below.
        readArguments();
        // allGameList and handler are created before any callback that uses them can be set up.
        allGameList = new ArrayList<>();
        handler = new Handler();
        // Must run before addScrollListener and requestData, whose callbacks use layoutManager and
        // adapter.
        initAdapter();
        addScrollListener();
        requestData();
        addScrollExposureListener(mRvGameList);
        applyListPadding();
    }

    /**
     * Each time the page becomes visible, exposure is reported again and a visit to page "109" is
     * recorded.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        HLog.debug(logTag, "onVisible call reportExposureByRefresh");
        reportExposureByRefresh(mRvGameList);
        AppStatisticsManager.getDefault()
                .recordVisitEvent(String.valueOf(109), "F01",
                        null);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Clears the items the report helper has collected while the page is hidden.
        MenuGameListReportHelper.INSTANCE.clearGameItemList();
    }

    @Override
    public void requestData() {
        super.requestData();
        if (!canRequestData(true, false)) {
            return;
        }
        String developerId = mAppItem.getDeveloperId();
        HLog.debug(logTag, "developerId = " + developerId);
        // Requests the developer's games, passing the installed package names, the value 500 and
        // terminal info. Both outcomes are moved to the UI executor and dropped if the fragment is
        // no longer attached to its context.
        GameListHttpManager.requestDeveloperGameInfo(developerId,
                GameMenuViewManager.getInstance().getInstalledPackageNameList(), 500,
                GameMenuViewManager.getInstance().getTerminalInfo(),
                new Callback<HttpResponse<List<QuickGameInfo>>>() {
            private void showLoadFailView() {
                setLoadDataFailView(R.drawable.ic_tips, R.string.game_bottom_sheet_load_fail);
            }

            // Data is applied first, then adapter.addLoadItem adds the item that removeLoadItem
            // takes away once everything is loaded.
            private void handleLoadedResponse(Response<HttpResponse<List<QuickGameInfo>>> response) {
                handleResponse(response);
                adapter.addLoadItem();
            }
                    @Override
                    public void onFailure(Call<HttpResponse<List<QuickGameInfo>>> call,
                            Throwable t) {
                        // A failure that arrives after the fragment has detached is dropped, so no
                        // view is touched.
                        if (!isAttached2Context()) {
                            return;
                        }
                        HLog.debug(logTag,
                                "requestDeveloperGameInfo onFailure message " + t.getMessage());
                        Executors.ui().execute(() ->
                                showLoadFailView()
                        );
                    }
                    @Override
                    public void onResponse(Call<HttpResponse<List<QuickGameInfo>>> call,
                            Response<HttpResponse<List<QuickGameInfo>>> response) {
                        HLog.debug(logTag, "requestDeveloperGameInfo onResponse");
                        if (!isAttached2Context()) {
                            return;
                        }
                        Executors.ui().execute(() -> {
                            handleLoadedResponse(response);
                        });

                    }
                    });
    }

    /**
     * Sets up a vertical linear layout and the game adapter; the scroll listener reads the
     * layoutManager kept here to find the last visible position.
     */
    private void initAdapter() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvGameList.setLayoutManager(layoutManager);
        adapter = new GameInfoAdapter(getContext(), RecyclerView.VERTICAL);
        adapter.setSourceType(1);
        mRvGameList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnListItemClick.OnItemClickListener<QuickGameInfo>() {
            @Override
            public void onClick(int position, View holder, QuickGameInfo item) {
                HLog.debug(logTag, "setOnGameStartClickListener quickGameInfo =  " + item);
                Source source = new Source();
                source.setPackageName(GameRuntime.getInstance().getPackageName());
                source.setType("other");
                source.putExtra("EXTRA_APP_NAME", item.getAppName());
                source.setPg("109");
                source.setPos(position);
                source.setSsd("F01");
                // Used only for the click statistics below.
                AssemblyInfo assemblyInfo = new AssemblyInfo();
                assemblyInfo.type = 25;
                assemblyInfo.style = 4;
                QuickGameBean quickGameBean = new QuickGameBean();
                quickGameBean.impId = item.getImpId();
                quickGameBean.traceId = item.getTraceId();
                String applicationParams =
                        DispatcherUtils.createTrackingParameter(source, null, quickGameBean.toQuickGameInfo());
                DispatcherUtils.startDeeplink(getContext(), item.getPackageName(), source, null,
                        applicationParams);
                AppStatisticsManager.getDefault()
                        .recordClickItemStartGameEvent("109", position, item, assemblyInfo, null, applicationParams, assPos, "F01");
            }
        });
    }

    /**
     * Skips all UI work when the activity is gone, finishing or destroyed. An unsuccessful HTTP
     * status shows the load-failure view; success goes to setData, which handles an empty body
     * itself.
     */
    private void handleResponse(Response<HttpResponse<List<QuickGameInfo>>> response) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (response.isSuccessful()) {
            setData(response);
        } else {
            setLoadDataFailView(R.drawable.ic_tips, R.string.game_bottom_sheet_load_fail);
        }
    }
    private void addScrollListener() {
        mRvGameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Runs 500 ms after the bottom is reached and copies the next slice of allGameList,
            // starting at displayedCount. If more than 20 entries remain, a partial slice is
            // taken; otherwise everything left is taken and isAllDataLoad is set. With 45 entries
            // and 19 shown, 26 remain, so a slice is added and displayedCount becomes 38; then 7
            // remain, so all are added and loading is complete.
            private void loadMoreItems() {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                ArrayList<QuickGameInfo> tempList = new ArrayList<>();
                if (allGameList.size() > displayedCount) {
                    if (allGameList.size() - displayedCount > 20) {
                        tempList.addAll(allGameList.subList(displayedCount,
                                displayedCount + 20 - 1));
                    } else {
                        tempList.addAll(allGameList.subList(displayedCount, allGameList.size()));
                        isAllDataLoad = true;
                        HLog.debug(logTag, "isAllDataLoad = " + isAllDataLoad);
                    }
                    displayedCount += tempList.size();
                } else {
                    isAllDataLoad = true;
                }
                // Called even with an empty list; isLoadingMore is reset last so the next bottom
                // stop can schedule another load.
                adapter.addData(tempList);
                isLoadingMore = false;
            }
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                            int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Acts only when scrolling has stopped and the list cannot move further
                        // down, that is, at the bottom.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !mRvGameList.canScrollVertically(
                                1)) {
                            if (isLoadingMore) {
                                return;
                            }
                            int newLastVisiblePosition =
                                    layoutManager.findLastVisibleItemPosition();
                            if (lastVisiblePosition == newLastVisiblePosition) {
                                return;
                            }
                            lastVisiblePosition = newLastVisiblePosition;
                            // Once everything is loaded, the loading item is removed and a toast
                            // is shown instead of scheduling more work.
                            if (isAllDataLoad) {
                                adapter.removeLoadItem();
                                showAllDataLoadedToast();
                                return;
                            }
                            // Set before posting, so bottom stops during the 500 ms wait are
                            // ignored.
                            isLoadingMore = true;
                            if (loadMoreRunnable == null) {
                                loadMoreRunnable = () -> loadMoreItems();
                            }
                            handler.postDelayed(loadMoreRunnable, DELAY_MILLIS);
                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A night-mode change recreates the activity; the list padding is reapplied after any
        // configuration change.
        boolean nightModeChange = adaptUiMode(newConfig);
        if (nightModeChange) {
            getActivity().recreate();
        }
        applyListPadding();
    }
    /**
     * Any minors-mode message, delivered on the main thread, recreates the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMinorsModelMessage(MinorsModelMessage event) {
        getActivity().recreate();
    }
}
