/*
 * Shows a paged list of games for one ranking, in either a linear list or a staggered grid.
 * newInstance packs the display options into arguments, and onViewCreated unpacks them before
 * choosing the layout manager and adapter. It then wires up item clicks, load-more clicks, scroll
 * paging and the retry view, and requests the first page. Each page flows from requestGames
 * through processRankingResponse into refreshList, which appends rows and schedules exposure
 * reporting. The shared fields currentPage, isLoadingMore and isAllDataLoad decide which page
 * comes next and whether another load may start. Minors-mode events, and some configuration
 * changes, recreate the whole activity.
 */
package org.brivirel.game;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.GestureNavigationUtilsKt;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.pkiauth.pki.manager.GameListHttpManager;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.pkiauth.pki.response.RankingListResponse;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.brivirel.account.minors.event.MinorsModelMessage;
import org.brivirel.game.menubar.GameInfoGridItemDecoration;
import org.brivirel.game.menubar.GameMenuViewManager;
import org.brivirel.game.menubar.OnListItemClick;
import org.brivirel.game.menubar.adpter.GameInfoAdapter;
import org.brivirel.game.menubar.adpter.GameInfoGridAdapter;
import org.brivirel.game.menubar.adpter.LoadListDataBaseAdapter;
import org.brivirel.gamecenter.report.GameReportHelper;
import org.brivirel.honorcard.utils.StatusBarUtilsKt;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

public class GameListFragment extends BaseGameListFragment {


    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_LAYOUT_TYPE = "layoutType";
    private static final String KEY_ASSEMBLY_ID = "assemblyId";
    private static final String KEY_ASSEMBLY_INFO = "assemblyInfo";
    private static final String KEY_ASS_POS = "ass_pos";
    private static final String KEY_PAGE_TYPE = "page_type";
    /**
     * Delay before visible rows are reported after a refresh, so the list has laid out newly added
     * rows before they are measured.
     */
    private static final long EXPOSURE_DELAY_MS = 500L;

    private String logTag = GameListFragment.class.getSimpleName();
    private int spanCount; // 网格布局列数
    /**
     * Holds every converted item that has been appended to the adapter. It is reset only when the
     * view is created.
     */
    private ArrayList<QuickGameInfo> dataList;
    private int pageSize; // 分页大小
    private long assemblyId; // 榜单Id
    /**
     * Counts the pages received so far, so 0 means none. Every request asks for currentPage + 1.
     */
    private int currentPage; // 已加载的页码

    private RecyclerView.LayoutManager layoutManager; // 布局管理器
    private LoadListDataBaseAdapter adapter;
    private int orientation; // 方向信息
    /**
     * A value of 2 selects the grid and any other value selects the linear list.
     * hasVisibleItemChanged treats only 1 as linear.
     */
    private int layoutType; // 列表样式：1-线性，2-网格
    /**
     * Holds the last visible positions from the previous bottom-of-list check.
     * hasVisibleItemChanged compares against these to ignore repeated idle events at the same
     * spot.
     */
    private int[] lastStaggeredPositions;
    private int lastLinearPosition;
    private int gridWidth,assPos,pageType=104;
    /**
     * Both flags are set only in the phone-portrait branch of calculateGridLayout.
     * onConfigurationChanged uses them to detect fold-state changes.
     */
    private boolean isTahiti,isFoldingScreenFull;
    private AssemblyInfo assemblyInfo;// 榜单信息

    /**
     * 创建列表Fragment实例
     *
     */

    public static GameListFragment newInstance(int curPageOrientation, int layoutType, long assemblyId,
            AssemblyInfo assemblyInfo, int assPos, int pageType) {
        // AssemblyInfo is stored as a Serializable, and parseArguments reads it back with a type
        // check.
        Bundle args = new Bundle();
        args.putInt(KEY_ORIENTATION, curPageOrientation);
        args.putInt(KEY_LAYOUT_TYPE, layoutType);
        args.putLong(KEY_ASSEMBLY_ID, assemblyId);
        args.putSerializable(KEY_ASSEMBLY_INFO, assemblyInfo);
        args.putInt(KEY_ASS_POS, assPos);
        args.putInt(KEY_PAGE_TYPE, pageType);
        GameListFragment fragment = new GameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Clears GameReportHelper's state when the page is hidden. onVisible reports exposure
        // again when it returns.
        GameReportHelper.INSTANCE.clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMinorsModelMessage(MinorsModelMessage event) {
        // Any minors-mode event rebuilds the activity, so the list and its data are fetched again
        // from scratch.
        getActivity().recreate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs first so that layoutType, orientation and pageType are set before the base setup
        // and the layout choice below read them.
        parseArguments();
        super.onViewCreated(view, savedInstanceState);

        dataList = new ArrayList<>();

        // 根据布局类型设置适配器
        if (layoutType == 2) {
            setupGridLayout();
        } else {
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            mRvGameList.setLayoutManager(layoutManager);
            adapter = new GameInfoAdapter(getContext(), 1);
        }

        // Both branches above assign adapter, so it is non-null from here on.
        mRvGameList.setAdapter(adapter);
        //关闭分页器的动画，以去除过渡效果
        mRvGameList.setItemAnimator(null);

        updateListPadding();

        // 设置点击事件监听器
        adapter.setOnItemClickListener(new OnListItemClick.OnItemClickListener<QuickGameInfo>() {
            @Override
            public void onClick(int position, View v, QuickGameInfo bean) {
                HLog.debug(logTag, "setOnGameStartClickListener quickGameInfo =  " + bean);
                Source source = new Source();
                source.setPackageName(GameRuntime.getInstance().getPackageName());
                source.setType("other");
                source.putExtra("EXTRA_APP_NAME", bean.getAppName());
                source.setPg("104");
                if (assemblyInfo != null) {
                    if (assemblyInfo.assemblyId != 0) {
                        source.setSsd("" + assemblyInfo.assemblyId);
                        source.setPg("109");
                    } else {
                        source.setSsd("" + assemblyInfo.id);
                    }
                }
                source.setPos(position);
                String strData = DispatcherUtils.createTrackingParameter(source, assemblyInfo, bean);


                DispatcherUtils.startDeeplink(getContext(), bean.getPackageName(), source, null, strData);
                // The statistics event uses pageType rather than the pg value above, together with
                // the slot position assPos.
                AppStatisticsManager.getDefault().recordClickItemStartGameEvent("" + pageType, position, bean,
                        assemblyInfo, null, strData, assPos);
            }



        });


        // 设置加载更多监听器
        adapter.setOnLoadClickListener(new OnListItemClick.OnLoadClickListener() {
            @Override
            public void onClick() {
                // The footer click has no isLoadingMore check, unlike the scroll path.
                requestGames(currentPage + 1);
            }
        });

        // 设置滚动监听
        setupScrollListener();

        // 设置加载失败重试
        setupLoadFailRetry();

        // 初始化分页大小
        initPageSize();


        // Starts the first page load, then registers scroll-driven exposure reporting on the list.
        requestData();
        reportExposureByScroll(mRvGameList);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        HLog.debug(logTag, "onVisible call reportExposureByRefresh");
        reportExposureByRefresh(mRvGameList);

        String ssd = null;
        // ssd is derived the same way as in the click handler: a non-zero assemblyId wins,
        // otherwise id is used, and it stays null without assemblyInfo.
        if (assemblyInfo == null) {
            HLog.debug(logTag, "onVisible assemblyInfo is null");
        } else if (assemblyInfo.assemblyId != 0) {
            ssd =  assemblyInfo.assemblyId +"";
        } else {
            ssd = assemblyInfo.id + "";
        }
        AppStatisticsManager.getDefault().recordVisitEvent("" + pageType, ssd, null);
    }


    private void refreshList(List<QuickGameBean> data) {
        // The local list shadows the field. Converted items go to both the field and the adapter
        // without de-duplication, so a retried page is appended again.
        ArrayList<QuickGameInfo> dataList = new ArrayList<>();
        for (QuickGameBean gameInfoBean : data) {
            dataList.add(gameInfoBean.toQuickGameInfo());
        }
        this.dataList.addAll(dataList);
        adapter.addData(dataList);

        HLog.debug(logTag, "refreshList call reportExposureByRefresh");
        reportExposureByRefresh(mRvGameList);
    }

    private void reportExposureByRefresh(HwRecyclerView rvGameList) {
        HLog.debug(logTag, "reportExposureByRefresh start");
        ArrayList<QuickGameInfo> gameList = new ArrayList<>();
        // Reads the rows currently held by the adapter. An adapter of any other type leaves the
        // list empty, so nothing is reported.
        if (adapter instanceof GameInfoAdapter) {
            gameList = ((GameInfoAdapter) adapter).getDataList();
        } else if (adapter instanceof GameInfoGridAdapter) {
            gameList = ((GameInfoGridAdapter) adapter).getDataList();
        } else {
            HLog.debug(logTag, "gameList is Empty");
        }
        if (gameList.isEmpty()) {
            HLog.debug(logTag, "reportExposureByRefresh return gameList is Empty");
            return;
        }
        // Reporting runs on the UI executor after EXPOSURE_DELAY_MS, not at once.
        Executors.ui().executeWithDelay(()->reportGameItemExposure(rvGameList), EXPOSURE_DELAY_MS);
    }

    private void reportGameItemExposure(HwRecyclerView rvGameList) {
        String pageId = String.valueOf(pageType);
        GameReportHelper.INSTANCE.reportGameItem(rvGameList,
                pageId, assemblyInfo, assPos);
        // Clears the base-class flag once a report has been handed to GameReportHelper.
        isReportingExposure = false;
    }

    private void reportExposureByScroll(HwRecyclerView rvGameList) {
        HLog.debug(logTag, "reportExposureByScroll start");
        String pageId = String.valueOf(pageType);
        // Registers a scroll listener with GameReportHelper, so rows scrolled into view are
        // reported as well as those shown on refresh.
        GameReportHelper.INSTANCE.addMoreScrollViewListener(rvGameList,
                pageId, assemblyInfo, assPos);
    }

    /**
     * 请求游戏数据
     */
    private void requestGames(int page) {
        GameListHttpManager.CommonRequestParam commonRequestParam = new GameListHttpManager.CommonRequestParam();
        commonRequestParam.id = assemblyId;
        commonRequestParam.pageNum = page;
        commonRequestParam.pageSize = pageSize;
        commonRequestParam.terminalInfo = GameMenuViewManager.getInstance().getTerminalInfo();

        GameListHttpManager.requestGamesByAssemblyId(commonRequestParam,
                new GameListHttpManager.GameListDataCallBack<RankingListResponse>() {
            @Override
            public void onSuccess(RankingListResponse response) {
                // Results that arrive after the fragment has lost its context are dropped, because
                // the views may no longer be usable.
                if (!isAttached2Context()) {
                    return;
                }

                // 处理响应数据
                processRankingResponse(response, page);
            }

            @Override
            public void onFail(Exception e) {
                if (!isAttached2Context()) {
                    return;
                }

                // Clearing the flag lets a later scroll to the bottom try again.
                isLoadingMore = false;
                // A failure on the first page replaces the list with the error view. A failure on
                // a later page only marks the adapter's footer as failed.
                if (page <= 1) {
                    setLoadDataFailView(R.drawable.ic_tips, R.string.game_bottom_sheet_load_fail);
                } else {
                    adapter.setLoadDataFail(true);
                }
            }
        });
    }

    /**
     * 设置加载失败重试
     */
    private void setupLoadFailRetry() {
        mHtvLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canRequestData comes from the base class and decides whether a retry may start
                // now.
                if (canRequestData(false, true)) {
                    mLlLoadState.setVisibility(View.VISIBLE);
                    mHtvLoadFail.setVisibility(View.GONE);
                    // Resetting to 0 makes the retry ask for page 1. dataList and the adapter are
                    // not cleared.
                    currentPage = 0;
                    requestGames(currentPage + 1);
                }
            }
        });
    }

    /**
     * 设置滚动监听
     */
    private void setupScrollListener() {
        mRvGameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging starts only when scrolling has stopped, the list cannot move further
                // down, and no load is already running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mRvGameList.canScrollVertically(1)
                        && !isLoadingMore){
                    // Repeated idle events at the same bottom position return here. For example,
                    // if the last visible item was 24 and is still 24, no new request is made.
                    if (!hasVisibleItemChanged()){
                        return;
                    }
                    // When every page is already loaded, the footer is removed and a toast is
                    // shown instead of a request.
                    if (isAllDataLoad) {
                        adapter.removeLoadItem();
                        showAllDataLoadedToast();
                    } else {
                        // The flag is set before the request, so idle events that arrive while it
                        // is running skip the block above.
                        isLoadingMore = true;
                        requestGames(currentPage + 1);
                    }
                }
            }
        });
    }

    private boolean hasVisibleItemChanged() {
        // Defaults to true, so an unexpected layout manager type never blocks paging.
        boolean visibleChanged = true;
        if (layoutType == 1) { // 线性布局
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return visibleChanged;
            }
            int currentLastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // Also stores the new position as a side effect, so calling this twice in a row gives
            // false the second time.
            visibleChanged = lastLinearPosition != currentLastPosition;
            lastLinearPosition = currentLastPosition;
        } else { // 网格布局
            if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
                return visibleChanged;
            }
            int[] currentPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // The first call, with no stored positions, always counts as changed.
            visibleChanged = lastStaggeredPositions == null ||
                    !Arrays.equals(lastStaggeredPositions, currentPositions);
            lastStaggeredPositions = currentPositions;
        }
        return visibleChanged;
    }

    /**
     * 初始化分页大小
     */

    private void initPageSize() {
        // Tablets in grid mode load 40 items per page, and every other case loads 25.
        if (DeviceUtilsKt.isTablet() && layoutType == 2) {
            pageSize = 40;
        } else {
            pageSize = 25;
        }
    }

    /**
     * 处理榜单响应数据
     */
    private void processRankingResponse(RankingListResponse response, int page) {
        isLoadingMore = false;
        // A null response shows the full-page error view whatever the page number is.
        if (response == null) {
            setLoadDataFailView(R.drawable.ic_tips, R.string.game_bottom_sheet_load_fail);
        } else {
            List<QuickGameBean> gameData = response.gameList;
            if (gameData != null) {
                // The counter advances for any non-null list, including an empty one, so an empty
                // page still counts as received.
                ++currentPage;

                if (gameData.isEmpty()) {
                    isAllDataLoad = true;
                    adapter.removeLoadItem();
                    showAllDataLoadedToast();
                } else {
                    // A short page marks the end of the data. For example, 24 items set
                    // isAllDataLoad, while exactly 25 leave it false so the next scroll asks for
                    // another page.
                    if (response.gameList.size() < 25) {
                        isAllDataLoad = true;
                    }
                    refreshList(response.gameList);
                    // The load-more footer is added only after the first page, and only when more
                    // data may follow.
                    if (page == 1 && !isAllDataLoad) {
                        adapter.addLoadItem();
                    }
                }
                mLlLoadState.setVisibility(View.GONE);
                mRvGameList.setVisibility(View.VISIBLE);
            } else if (page <= 1) {
                setLoadDataFailView(R.drawable.ic_tips, R.string.game_bottom_sheet_load_fail);
            } else {
                adapter.setLoadDataFail(true);
            }
        }
    }

    /**
     * 从参数中解析数据
     */
    private void parseArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // Missing keys read as 0, which selects the linear layout and zero ids.
        orientation = args.getInt(KEY_ORIENTATION);
        layoutType = args.getInt(KEY_LAYOUT_TYPE);
        assemblyId = args.getLong(KEY_ASSEMBLY_ID);
        // A failing or mistyped read is logged and leaves assemblyInfo null. The click and visit
        // reports then omit ssd.
        try {
            Serializable serializable = args.getSerializable(KEY_ASSEMBLY_INFO);
            if (serializable instanceof AssemblyInfo) {
                assemblyInfo = (AssemblyInfo) serializable;
            }
        } catch (Exception e) {
            HLog.err(logTag, "error get assembly", e);
        }
        assPos = args.getInt(KEY_ASS_POS);
        // Defaults to 104 when the key is absent.
        pageType = args.getInt(KEY_PAGE_TYPE, 104);
    }

    /**
     * 初始化网格布局
     */
    private void setupGridLayout() {
        // 设置根布局内边距
        mFlRoot.setPadding(
                getResources().getDimensionPixelOffset(R.dimen.magic_dimens_max_start), 0,
                getResources().getDimensionPixelOffset(R.dimen.magic_dimens_max_start), 0);
        // The list's bottom margin is zeroed only when it sits in a FrameLayout.
        ViewGroup.LayoutParams layoutParams = mRvGameList.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.bottomMargin = 0;
            mRvGameList.setLayoutParams(params);
        }

        // 计算网格参数
        calculateGridLayout();

        // 设置网格适配器
        layoutManager = new StaggeredGridLayoutManager(spanCount,
                StaggeredGridLayoutManager.VERTICAL);
        // The spacing decoration is built with the same spanCount as the layout manager, so its
        // column math matches.
        mRvGameList.addItemDecoration(new GameInfoGridItemDecoration(
                spanCount,
                getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle),
                getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_middle)));
        mRvGameList.setLayoutManager(layoutManager);
        // The adapter receives gridWidth, which calculateGridLayout sets from the screen size.
        adapter = new GameInfoGridAdapter(
                getContext(),
                1,
                spanCount,
                gridWidth
        );
    }

    /**
     * 计算网格布局参数
     */
    private void calculateGridLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // gridWidth starts as the current window width, and the phone-portrait branch below keeps
        // that value.
        gridWidth = width; // 初始宽度设置为屏幕宽度

        // 根据屏幕方向和设备类型计算列数
        if (orientation == 0
                || orientation == 8
                || orientation == 6
                || orientation == 11) { // 横屏
            // The four orientation codes checked above are treated as landscape, with five columns
            // across the longer screen side.
            spanCount = 5;
            gridWidth = Math.max(height, width);
        } else {
            if (DeviceUtilsKt.isTablet()) { // 平板竖屏
                spanCount = 5;
                // Tablet portrait also uses five columns, but across the shorter side.
                gridWidth = Math.min(height, width);
            } else {
                // On phones, isTahiti is forced false on vertical inward-fold devices. Five
                // columns are used only when isTahiti holds and the folding screen is fully open;
                // otherwise three are used.
                isTahiti = DeviceUtilsKt.isTahiti();
                if (CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
                    isTahiti = false;
                }
                isFoldingScreenFull = DeviceUtilsKt.isFoldingScreenFull();
                if (isTahiti && isFoldingScreenFull) {
                    spanCount = 5;
                } else {
                    spanCount = 3;
                }
            }
        }
    }


    @Override
    public void requestData() {
        super.requestData();
        // The base requestData always runs, but a page is requested only when canRequestData
        // allows it.
        if (!canRequestData(false, false)) {
            return;
        }
        requestGames(currentPage + 1);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateListPadding();
        boolean isFoldingScreenFullChanged = false;
        // Fold state is tracked only when isTahiti was set, because only that case chose its
        // column count from it.
        if (isTahiti) {
            boolean newState = DeviceUtilsKt.isFoldingScreenFull();
            if (isFoldingScreenFull != newState) {
                isFoldingScreenFull = newState;
                isFoldingScreenFullChanged = true;
            }
        }
        // Recreating rebuilds the layout, so the column count and gridWidth are recalculated for
        // the new mode or fold state.
        if (adaptUiMode(newConfig) || isFoldingScreenFullChanged) {
            getActivity().recreate();
        }
    }

    private void updateListPadding(){
        if (getActivity() != null) {
                    // Bottom padding is the default end dimension, raised to the navigation bar
                    // height under gesture navigation. For example, 16px and a 48px bar give 48px.
                    // Without an activity, the padding is left unchanged.
                    boolean isGestureNavigation = GestureNavigationUtilsKt.isGestureNavigation(this.getActivity());
                    int pedding = getActivity().getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_end);
                    if (isGestureNavigation) {
                        int navigationBarHeight = StatusBarUtilsKt.navigationBarHeight(getActivity());
                        pedding = Math.max(pedding, navigationBarHeight);
                        mRvGameList.setPadding(0, 0, 0, pedding);
                    } else {
                        mRvGameList.setPadding(0, 0, 0, pedding);
                    }
                }
    }
}
