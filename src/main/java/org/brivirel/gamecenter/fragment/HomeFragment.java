/*
 * Drives the home page of a game center: a paged list of "assemblies" (display components) in a
 * RecyclerView, followed by a paged list of games when the last assembly is a vertical-list style.
 * GameHomeViewModel LiveData results are observed in addObserve and re-posted to the UI executor,
 * then merged into GameComponentListAdapter through the refreshUiBy* methods. Paging is driven by
 * the trailing load-state footer of QuickAdapterHelper, whose onLoad and onFailRetry call
 * requestData. requestStage chooses between assembly pages and game pages. initView must run
 * before initData, because initData and the footer use adapterHelper, which is built there.
 */
package org.brivirel.gamecenter.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.databinding.FragmentHomeBinding;
import com.hihonor.gameengine.utils.RequestParamsUtils;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.PageInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.gamecenter.adapter.GameComponentListAdapter;
import org.brivirel.gamecenter.adapterhelper.QuickAdapterHelper;
import org.brivirel.gamecenter.adapterhelper.loadState.LoadState;
import org.brivirel.gamecenter.adapterhelper.loadState.trailing.TrailingLoadStateAdapter;
import org.brivirel.gamecenter.bean.AssemblyStyle;
import org.brivirel.gamecenter.bean.RetryClickMessage;
import org.brivirel.gamecenter.report.AssemblyReportHelper;
import org.brivirel.gamecenter.viewmodel.GameHomeViewModel;
import org.brivirel.gamecenter.viewmodel.SearchGameViewModel;
import org.brivirel.log.HLog;
import org.brivirel.runtime.DarkThemeUtil;

import unnamed.LogHelper;

/**
 * Fragment that owns the binding, adapter and paging state, and switches between loading, failure
 * and list views on one screen.
 */
@NBSInstrumented
public class HomeFragment extends BaseGameCenterFragment {
    private static final String logTag = "HomeFragment";
    /**
     * Set in onCreateView and cleared in onDestroyView, so the view-touching methods below rely on
     * being called while the view exists.
     */
    private FragmentHomeBinding binding;
    /**
     * Holds assemblies and game rows in one list; its item count and last item decide paging and
     * empty-state checks.
     */
    private GameComponentListAdapter adapter;
    /**
     * Scoped to this fragment, so it is recreated along with the fragment rather than shared with
     * the activity.
     */
    private GameHomeViewModel gameHomeViewModel;
    //根据pageInfo请求接口
    private final PageInfo assemblyPageInfo = new PageInfo(1, 10);
    /**
     * Game page state, constructed with 1 and 25; its pageSize is the threshold in
     * isGameListLastPage and is sent with pageIndex in requestData.
     */
    private final PageInfo gamePageInfo = new PageInfo(1, 25);
    //竖向列表样式组件
    private AssemblyInfo verticalListAssembly;

    //卡片宽度
    private int cardViewWidth;
    //卡片高度
    private int cardViewHeight;
    //是否为平板
    private boolean isPad;
    //是否为展开状态
    private boolean isFoldOpen;
    /**
     * Read by the footer's isAllowLoading: while true, no further page request is started. Set by
     * initData and cleared when an assembly page or assembly error arrives.
     */
    private boolean isLoading = false;
    // 当前请求阶段
    private int requestStage = STAGE_ASSEMBLY;
    /**
     * Wraps the adapter with the trailing load-state footer; built in initQuickAdapterHelper, and
     * its adapter is the one attached to the RecyclerView.
     */
    private QuickAdapterHelper adapterHelper;
    /**
     * Activity-scoped, so the home visibility flag written here can be read by other screens of
     * the same activity.
     */
    private SearchGameViewModel searchGameViewModel;
    /**
     * STAGE_ASSEMBLY pages assemblies through assemblyPageInfo. STAGE_GAME_LIST pages the games of
     * verticalListAssembly through gamePageInfo.
     */
    private static final int STAGE_ASSEMBLY = 0;
    private static final int STAGE_GAME_LIST = 1;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Clears the shared visibility flag and the exposure helper's state, so items seen before
        // hiding are not counted again on the next show.
        searchGameViewModel.getHomeFragmentVisible().setValue(false);
        AssemblyReportHelper.INSTANCE.clear();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Exposure is reported 500 ms later, not at once, so the list has time to lay out its
        // visible items.
        scheduleRefreshExposureReport(binding.recyclerview);
        searchGameViewModel.getHomeFragmentVisible().setValue(true);
        // 获取默认统计单例进行事件上报
        AppStatisticsManager statisticsManager = AppStatisticsManager.getDefault();
        // 101 is the page identifier passed to the visit and show events; the exposure and
        // page-error reports below use the same "101".
        statisticsManager.recordVisitEvent(String.valueOf(101), null, null);
        statisticsManager.recordGameCenterShowEvent(101);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        HLog.debug(logTag, "onResume");
        //更新数据
        gameHomeViewModel.updateRecentlyPlayGameAssembly();
        NBSFragmentSession.fragmentResumeEnd(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        HLog.debug(logTag, "onStop");

    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        HLog.debug(logTag, "onCreateView");
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        gameHomeViewModel = new ViewModelProvider(this).get(GameHomeViewModel.class);
        searchGameViewModel = new ViewModelProvider(requireActivity()).get(SearchGameViewModel.class);
        // The title string is handed to the view model here because it must be read from resources
        // through the fragment's context.
        gameHomeViewModel.setRecentlyPlayedGameTitle(getString(R.string.game_bottom_sheet_recently_played));
        View view = binding.getRoot();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HLog.debug(logTag, "onDestroyView");
        // Releases the binding so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null;
    }

    /**
     * 组件列表数据
     */
    private void onAssemblyListLoaded(List<AssemblyInfo> assemblyList) {
        refreshUiByAssemblyList(assemblyList);
    }

    private void onAssemblyListLoadedOnUi(List<AssemblyInfo> assemblyList) {
        // LiveData callbacks are re-posted to the UI executor; the same pattern is used by every
        // *OnUi method below, so adapter and view updates happen on the UI thread.
        Executors.ui().execute(() -> onAssemblyListLoaded(assemblyList));
    }

    private void onAssemblyListError(Throwable throwable) {
        refreshUiByAssemblyError(throwable);
    }

    private void onAssemblyListErrorOnUi(Throwable throwable) {
        Executors.ui().execute(() -> onAssemblyListError(throwable));
    }

    /**
     * 最近游戏
     */
    private void refreshRecentlyPlayAssembly(AssemblyInfo assembly) {
        applyRecentlyPlayAssembly(assembly);
    }

    private void refreshRecentlyPlayAssemblyOnUi(AssemblyInfo assemblies) {
        Executors.ui().execute(() -> refreshRecentlyPlayAssembly(assemblies));
    }

    /**
     * 游戏列表数据
     */
    private void onGameListLoaded(List<QuickGameBean> quickGameBeanList) {
        refreshUiByGameList(quickGameBeanList);

    }

    private void onGameListLoadedOnUi(List<QuickGameBean> quickGameBeanList) {
        Executors.ui().execute(() -> onGameListLoaded(quickGameBeanList));
    }

    private void onGameListError(Throwable throwable) {
        showGameListLoadError(throwable);

    }

    private void onGameListErrorOnUi(Throwable throwable) {
        Executors.ui().execute(() -> onGameListError(throwable));
    }

    //列表曝光上报
    private void reportExposureByRefresh(HwRecyclerView recyclerView) {
        // Skips reporting when the adapter holds no items, for example when the delayed report
        // fires before the first page arrives.
        if (adapter.getItems().isEmpty()) {
            HLog.debug(logTag, "reportExposureByRefresh return data is empty");
            return;
        }
        AssemblyReportHelper.INSTANCE.reportHomeExposure(recyclerView, R.id.recyclerView, "101");
    }

    //列表滑动上报
    private void reportExposureByScroll(HwRecyclerView recyclerView) {
        HLog.debug(logTag, "reportExposureByScroll start");
        // Registers a scroll listener once, from initView, so that items scrolled into view are
        // reported under page "101".
        AssemblyReportHelper.INSTANCE.addScrollViewListener(recyclerView, R.id.recyclerView, "101");
    }

    //--------------------------ui刷新------------------------
    @Override
    public void refreshUI() {
        HLog.debug(logTag, "refreshUI setFoldChange(true)");
        // Re-measures the device state first, then pushes every size and flag into the adapter and
        // redraws all rows, because card sizes affect every visible item.
        updateCardSize();
        adapter.setPad(isPad);
        adapter.setFoldOpen(isFoldOpen);
        adapter.setCardViewWidth(cardViewWidth);
        adapter.setCardViewHeight(cardViewHeight);
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新组件列表数据
     * @param assemblyList 组件列表数据
     * 1）根据数据刷新ui
     * 2）判断是否为最后一页
     * * 如果为最后一页且最后一个组件不是竖列表样式：设置尾部状态View为无，底部不显示view，enableOverScroll true
     * * 否则尾部显示未加载状态
     * 3）加载完成 分页参数+1
     */
    public void refreshUiByAssemblyList(List<AssemblyInfo> assemblyList) {
        // 隐藏加载布局
        isLoading = false;
        hideLoadFailAndLoadingView();
        // Because && binds tighter than ||, this branch runs for a non-empty list or for any page
        // after the first. Only an empty or null first page falls through to the empty view below.
        if (assemblyList != null && !assemblyList.isEmpty() || !assemblyPageInfo.isFirstPage()) {
            // Marks the data as loaded, which makes retryRequestData return early from now on.
            dataInitState = DATA_INIT;
            if (assemblyPageInfo.isFirstPage()) {
                // The first page replaces the adapter's contents; later pages are appended.
                adapter.submitList(assemblyList);
            } else {
                if (assemblyList != null) {
                    adapter.addAll(assemblyList);
                } else {
                    HLog.debug(logTag, "assemblyInfoList is null");
                }
            }
            scheduleRefreshExposureReport(binding.recyclerview);
            // With pageSize 10, a page of 7 items or a null list counts as the last page, while a
            // page of exactly 10 does not.
            boolean isLastPage = isAssemblyListLastPage(assemblyList);
            // Runs before handleVerticalListAssembly appends game rows, so the stored size is the
            // item count before those rows are added.
            updateNotSingleGameListSize(isLastPage);
            //当前页面为最后一页，且最后一个组件不是竖列表样式，则没有下一页了
            if (isLastPage && isNotVerticalListAssembly(adapter.getItems()) &&
                    adapterHelper.getTrailingLoadStateAdapter() != null) {
                adapterHelper.getTrailingLoadStateAdapter().checkDisableLoadMoreIfNotFullPage();
            }

            // No more content is expected, so the footer is removed and overscroll is allowed. In
            // every other case the footer stays in NotLoading, so reaching it can trigger onLoad
            // and then requestData.
            if (isLastPage && isNotVerticalListAssembly(adapter.getItems())) {
                adapterHelper.setTrailingLoadState(LoadState.None.INSTANCE);
                binding.recyclerview.enableOverScroll(true);
            } else {
                adapterHelper.setTrailingLoadState(new LoadState.NotLoading(false));
            }
            //最后一页时处理竖列表样式组件
            handleVerticalListAssembly(isLastPage);
            isLoading = false;
            // Advances the page only after a page has been applied successfully; the error path
            // leaves the page index unchanged, so a retry requests the same page again.
            assemblyPageInfo.nextPage();
        } else {
            // In minors mode a different empty image and message are shown; the image has separate
            // dark and light variants.
            boolean minorsModelEnabled = MinorsModelManager.getInstance().getMMkvMinorsModeEnabled();
            if (minorsModelEnabled) {
                Drawable errorImg = DarkThemeUtil.isDarkMode(getContext())
                        ? AppCompatResources.getDrawable(getContext(), R.drawable.ic_minors_game_empty_bold)
                        : AppCompatResources.getDrawable(getContext(), R.drawable.ic_minors_game_empty_regular);
                binding.setIsMinorEmptyErrorImg(errorImg);
            }
            // With no network, showLoadFailView replaces the empty-data message with the network
            // error text.
            showLoadFailView(!NetworkUtils.isNetworkAvailable(), minorsModelEnabled ? strMinorsEmptyData : strEmptyData);
        }
    }


    private void updateNotSingleGameListSize(boolean isLastPage) {
        // Only the last assembly page records this count; earlier pages leave the adapter's value
        // untouched.
        if (isLastPage) {
            int notSingleGameListSize = adapter.getItemCount();
            adapter.setNotSingleGameListSize(notSingleGameListSize);
        }
    }


    private void markGameLoadComplete(boolean isLastPage, List<AssemblyInfo> assemblies) {
        if (isLastPage) {
            AssemblyInfo lastAssembly;
            // If the new page added nothing, the flag goes on the adapter's final existing item so
            // the row already on screen can reflect completion.
            if (assemblies == null || assemblies.isEmpty()) {
                lastAssembly = adapter.getItemCount() > 0 ? adapter.getItem(adapter.getItemCount() - 1) : null;
            } else {
                lastAssembly = (AssemblyInfo) LogHelper.getItemAt(assemblies, 1);
            }
            if (lastAssembly != null) {
                // The flag is set on the item object itself; refreshUiByGameList then adds rows or
                // calls notifyItemChanged on the last position so the change is redrawn.
                lastAssembly.isGameLoadComplete = true;
            }
        }
    }

    private void handleVerticalListAssembly(boolean isLastPage) {
        if (isLastPage) {
            List<AssemblyInfo> items = adapter.getItems();
            if (items.isEmpty()) {
                return;
            }
            // The item taken from the adapter's list is flagged as last and then checked for the
            // vertical-list style.
            AssemblyInfo lastItem = (AssemblyInfo) LogHelper.getItemAt(items, 1);
            lastItem.isLast = true;
            if (AssemblyStyle.isVerticalListStyle(lastItem)) {
                // Kept as the source of the game-list id used in requestData and of the games
                // already shown, which refreshUiByGameList removes from its first game page.
                verticalListAssembly = lastItem;
                //将gameList追加在后面显示
                List<AssemblyInfo> gameList = gameHomeViewModel.createAssemblyListByGameBeanList(lastItem.gameList, lastItem);
                if (gameList != null) {
                    adapter.addAll(gameList);
                }
                //标记开始加载游戏列表
                requestStage = STAGE_GAME_LIST;
            }
        }
    }


    /**
     * 传入数据刷新ui
     */
    private void refreshUiByGameList(List<QuickGameBean> quickGameBeanList) {

        HLog.debug(logTag, "refreshUiByGameList start");

        // Measured before duplicates are removed: with pageSize 25, a page of 25 games, 5 of them
        // already shown, still counts as not the last page.
        boolean isLastPage = isGameListLastPage(quickGameBeanList);
        if (gamePageInfo.isFirstPage() && quickGameBeanList != null && verticalListAssembly.gameList != null) {
            List<QuickGameBean> displayedGames = verticalListAssembly.gameList;
            // removeAll compares with equals, so only games equal to the embedded ones are dropped
            // from the first game page.
            quickGameBeanList.removeAll(displayedGames);
        }
        List<AssemblyInfo> assemblyList = gameHomeViewModel.createAssemblyListByGameBeanList(quickGameBeanList, verticalListAssembly);
        //没有新数据且列表只有一项时展示空数据页面
        if ((assemblyList == null || assemblyList.isEmpty()) && adapter.getItemCount() == 1) {
            boolean minorsModelEnabled = MinorsModelManager.getInstance().getMMkvMinorsModeEnabled();
            showLoadFailView(!NetworkUtils.isNetworkAvailable(), minorsModelEnabled ? strMinorsEmptyData : strEmptyData);
            return;
        }

        // 根据 isLastPage 设置底部加载状态
        if (isLastPage) {
            // 最后一页：尾部状态View设置为无，底部不显示view
            adapterHelper.setTrailingLoadState(LoadState.None.INSTANCE);
            binding.recyclerview.enableOverScroll(true);
        } else {
            // 不是最后一页：尾部显示未加载完成状态
            adapterHelper.setTrailingLoadState(new LoadState.NotLoading(false));
        }

        // 标记游戏加载完成并更新列表数据
        markGameLoadComplete(isLastPage, assemblyList);
        if (assemblyList != null && !assemblyList.isEmpty()) {
            adapter.addAll(assemblyList);
        } else if (adapter.getItemCount() > 0) {
            // Redraws the final row so the completion flag set by markGameLoadComplete becomes
            // visible even when no rows were added.
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        } else {
            HLog.debug(logTag, "mAdapter.getItemCount() < 0");
        }
        // Advanced after every handled page, including the last one.
        gamePageInfo.nextPage();
        return;
    }

    private void showGameListLoadError(Throwable throwable) {
        // An Error footer lets the user tap retry, which reaches onFailRetry and calls requestData
        // for the same game page.
        adapterHelper.setTrailingLoadState(new LoadState.Error(throwable));
    }

    private void refreshUiByAssemblyError(Throwable throwable) {
        isLoading = false;
        // Only the loading layout is hidden here; the list stays as it was unless the fail view is
        // shown below.
        binding.loading.getRoot().setVisibility(View.GONE);
        //首刷展示错误界面
        if (assemblyPageInfo.isFirstPage()) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showLoadFailView(true, strNetWorkError);
            } else {
                // Error code 1003 is shown as a network error, and showLoadFailView then replaces
                // the message with the network text. 1005 shows the certificate-not-found string,
                // and any other code shows the generic load-fail text.
                int errorCode = ExceptionUtils.handleException(throwable).getCode();
                String displayError = strLoadFail;
                // 错误码1003按网络错误展示，1005提示证书未找到
                showLoadFailView(errorCode == 1003,
                        errorCode == 1005 ?
                                getString(R.string.certificate_not_found) :
                                displayError
                );
            }
        } else {
            // After the first page, the items already loaded stay on screen and only the footer
            // shows the error with its retry.
            adapterHelper.setTrailingLoadState(new LoadState.Error(throwable));
        }

    }

    private void applyRecentlyPlayAssembly(AssemblyInfo newAssembly) {
        // The recently-played assembly is kept only at index 0, so inspecting and editing that
        // position is enough.
        AssemblyInfo firstItem = adapter.getItem(0);
        if (firstItem != null && firstItem.type == AssemblyStyle.TYPE_RECENTLY_PLAYED) {
            if (newAssembly == null) {
                //新数据为空，移除第一项
                adapter.removeAt(0);
            } else {
                //用新数据替换第一项
                adapter.set(0, newAssembly);
            }
        } else {
            // When getItem(0) yields null, nothing is inserted, even if newAssembly is not null;
            // the recent-games row is only added to a list that already has content.
            if (firstItem != null) {
                //原来数据中没有最近玩且新数据不为空，新增
                if (newAssembly != null) {
                    adapter.add(0, newAssembly);
                }
            } else {
                HLog.debug(logTag, "refreshUiByRecentlyPlayGame data is empty");
            }
        }
    }


    public void refreshAssemblyList(List<AssemblyInfo> assemblies) {
        refreshUiByAssemblyList(assemblies);
    }

    @Override
    public void retryRequestData() {
        // Once data is initialized, retries from the base class are ignored; the fail-view click
        // below calls initData directly and does not pass through this check.
        if (isDataInit()) {
            HLog.debug(logTag, "retryRequestData return isDataInit=true");
            return;
        }
        HLog.debug(logTag, "retryRequestData start isDataInit=" + isDataInit());

        initData();
    }

    //根据设备状态更新卡片尺寸
    private void updateCardSize() {
        boolean isVerticalInwardFoldDevice = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        // The fold is treated as open only for that fold state on a device that is not a vertical
        // inward-fold device.
        isFoldOpen = DeviceUtilsKt.isTahitiAndOpenState() && !isVerticalInwardFoldDevice;
        isPad = DeviceUtilsKt.isTablet();
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int windowWidth = displayMetrics.widthPixels;
        //获取竖向组件卡片长宽尺寸
        int subtractionOfMargin = windowWidth - resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start) * 2;
        int horizontalMiddleDimens = resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
        if (isFoldOpen) {
            cardViewHeight = resources.getDimensionPixelSize(R.dimen.card_view_height_fold);
            // Five cards with four gaps between them. With 1032 px and 12 px gaps, (1032 - 48) / 5
            // = 196 after integer division.
            cardViewWidth = (subtractionOfMargin - horizontalMiddleDimens * 4) / 5;
        } else if (isPad) {
            cardViewHeight = resources.getDimensionPixelSize(R.dimen.card_view_height_pad);
            cardViewWidth = (subtractionOfMargin - horizontalMiddleDimens * 4) / 5;
        } else {
            cardViewHeight = resources.getDimensionPixelSize(R.dimen.card_view_height_phone);
            // Phones fit three cards with two gaps. With 1032 px and 12 px gaps, (1032 - 24) / 3 =
            // 336.
            cardViewWidth = (subtractionOfMargin - horizontalMiddleDimens * 2) / 3;
        }
    }

    @Override
    public void addObserve() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are registered again for a new view.
        gameHomeViewModel.assemblyListLiveData.observe(getViewLifecycleOwner(), this::onAssemblyListLoadedOnUi);
        gameHomeViewModel.errorAssemblyListLiveData.observe(getViewLifecycleOwner(), this::onAssemblyListErrorOnUi);
        gameHomeViewModel.recentlyPlayGameLiveData.observe(getViewLifecycleOwner(), this::refreshRecentlyPlayAssemblyOnUi);
        gameHomeViewModel.gameBeanListLiveData.observe(getViewLifecycleOwner(), this::onGameListLoadedOnUi);
        gameHomeViewModel.errorGameBeanListLiveData.observe(getViewLifecycleOwner(), this::onGameListErrorOnUi);
    }

    @Override
    public void initData() {
        // 显示加载布局
        showLoadingView();
        // Blocks footer-triggered loads until the first assembly page or its error arrives.
        isLoading = true;
        // Resetting makes the next result count as the first page, so it replaces the adapter
        // contents instead of being appended.
        assemblyPageInfo.reset();
        // Hides the footer during the first load so it cannot start a second request.
        adapterHelper.setTrailingLoadState(LoadState.None.INSTANCE);
        // 加载首页数据
        loadHomePageData();
    }

    @Override
    public void initView() {
        updateCardSize();
        // Sizes are computed first because the adapter takes them in its constructor.
        adapter = new GameComponentListAdapter(cardViewWidth, cardViewHeight, isPad, isFoldOpen);
        adapter.setFoldOpen(isFoldOpen);
        // Item animations are turned off, so removals, inserts and full refreshes of the list
        // happen without transitions.
        binding.recyclerview.setItemAnimator(null);
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // A retry click reloads and posts RetryClickMessage(HOME_PAGE) only when the network is
        // available; otherwise it shows a toast.
        binding.loadFail.loadFailLayout.setOnClickListener(view -> {
            if (NetworkUtils.isNetworkAvailable()) {
                initData();
                EventBus.getDefault().post(new RetryClickMessage(RetryClickMessage.HOME_PAGE));
                return;
            }
            showToast(R.string.str_network_connect_exception);
        });
        // Overscroll stays off until a last page is reached and turns it on.
        binding.recyclerview.enableOverScroll(false);
        initQuickAdapterHelper();
        //为组件添加rv滚动监听
        reportExposureByScroll(binding.recyclerview);

    }

    private void initQuickAdapterHelper() {
        adapterHelper = new QuickAdapterHelper.Builder(adapter)
                .setTrailingLoadStateAdapter(new TrailingLoadStateAdapter.OnTrailingListener() {
                    @Override
                    public boolean isAllowLoading() {
                        // Reads the fragment's field; the local variable of the same name only
                        // shadows it inside this method.
                        boolean isLoading = HomeFragment.this.isLoading;
                        HLog.debug(logTag, "isAllowLoading--------->" + !isLoading);
                        return !isLoading;
                    }

                    @Override
                    public void onLoad() {
                        HLog.debug(logTag, "onLoad--------->");
                        requestData();
                    }

                    @Override
                    public void onFailRetry() {
                        HLog.debug(logTag, "onFailRetry--------->");
                        requestData();
                    }
                })
                .build();
        // Sizes the footer through the base class, and the wrapped adapter returned by the helper
        // is attached in place of the plain one, so the footer is shown.
        setLoadStateViewSize(adapterHelper);
        binding.recyclerview.setAdapter(adapterHelper.getAdapter());
    }

    private void loadHomePageData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            // Without a network, cached assemblies are read; both paths report back through the
            // same LiveData observed in addObserve.
            gameHomeViewModel.getGameAssemblyDataFromLocal();
        } else {
            gameHomeViewModel.getHomePageDataFromServer(RequestParamsUtils.getTerminalInfo(getContext()));
        }
    }

    //是否为组件列表最后一页
    private boolean isAssemblyListLastPage(List<AssemblyInfo> assemblyList) {
        return assemblyList == null || assemblyList.isEmpty() || assemblyList.size() < assemblyPageInfo.pageSize;
    }

    private boolean isGameListLastPage(List<QuickGameBean> gamesList) {
        return gamesList == null || gamesList.isEmpty() || gamesList.size() < gamePageInfo.pageSize;
    }

    /**
     * The fragment starts in the assembly stage; only handleVerticalListAssembly moves it to the
     * game-list stage.
     */
    private boolean isRequestingAssembly() {
        return requestStage == STAGE_ASSEMBLY;
    }

    private boolean isRequestingGameList() {
        return requestStage == STAGE_GAME_LIST;
    }

    //列表为空或最后一个组件不是竖列表样式
    private boolean isNotVerticalListAssembly(List<AssemblyInfo> assemblyList) {
        // An empty or null list counts as "not vertical", which lets the caller treat it as the
        // end of all content.
        if (assemblyList == null || assemblyList.isEmpty()) {
            return true;
        }
        return !AssemblyStyle.isVerticalListStyle((AssemblyInfo) LogHelper.getItemAt(assemblyList, 1));
    }

    //最后一个组件是否为竖列表样式
    private boolean isVerticalListAssembly(List<AssemblyInfo> assemblyList) {
        if (assemblyList != null && !assemblyList.isEmpty()) {
            // Checks the list's final element, found by its index.
            return AssemblyStyle.isVerticalListStyle(assemblyList.get(assemblyList.size() - 1));
        }
        return false;
    }

    private void requestData() {
        if (isRequestingAssembly()) {
            HLog.debug(logTag, "getGameAssemblyByIdFromServer");
            // Uses the page index advanced by nextPage after each applied page, with terminal info
            // taken from the runtime's context instead of the fragment's.
            gameHomeViewModel.getGameAssemblyByIdFromServer(assemblyPageInfo,
                    RequestParamsUtils.getTerminalInfo(org.brivirel.runtime.Runtime.getInstance().getContext()));
        } else if (isRequestingGameList()) {
            HLog.debug(logTag, "requestGameListData");
            // Uses the game page state and the id of the vertical-list assembly stored by
            // handleVerticalListAssembly.
            gameHomeViewModel.getGameListByAssemblyId(gamePageInfo.pageIndex, gamePageInfo.pageSize, verticalListAssembly.id);
        } else {
            HLog.debug(logTag, "request() nothing");
        }
    }


    @Override
    public void showLoadFailView(boolean netWorkException, String errorMsg) {
        // The binding flag tells the fail layout which kind of error to show; for network errors
        // the message is always replaced by the network text.
        binding.setIsNetworkError(netWorkException);
        if (netWorkException) {
            errorMsg = strNetWorkError;
        }
        // The list, loading and fail views are mutually exclusive: each of the three view methods
        // shows exactly one of them.
        binding.recyclerview.setVisibility(View.GONE);
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.loadFail.getRoot().setVisibility(View.VISIBLE);
        binding.loadFail.errorMessage.setText(errorMsg);
        // 页面错误上报
        PlatformStatisticsManager.getDefault().recordPageError(errorMsg, "101");
    }

    @Override
    public void showLoadingView() {
        binding.loading.getRoot().setVisibility(View.VISIBLE);
        binding.loadFail.getRoot().setVisibility(View.GONE);
        binding.recyclerview.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadFailAndLoadingView() {
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.loadFail.getRoot().setVisibility(View.GONE);
        binding.recyclerview.setVisibility(View.VISIBLE);
    }

    /**
     * 延迟500ms上报列表曝光
     */
    private void scheduleRefreshExposureReport(HwRecyclerView recyclerView) {
        HLog.debug(logTag, "reportExposureByRefresh start");
        // Called after each applied assembly page and on each show, so the visible items are
        // reported again after the list changes.
        Executors.ui().executeWithDelay(() -> reportExposureByRefresh(recyclerView), 500);
    }
}
