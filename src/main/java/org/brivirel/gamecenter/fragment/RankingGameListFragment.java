/*
 * Shows one ranking as a paged game list with an optional header, loads more pages as the user
 * scrolls, and opens a game by deeplink when a row is tapped. The rank arrives as JSON in the
 * arguments. initData either renders the rank's preloaded games through the view model or requests
 * them by rank id. Results and errors come back through two LiveData observers and are re-posted
 * to the UI executor before refreshUI or handleLoadError runs. The shared pageInfo and loading
 * flag coordinate paging between initData, showGameList, error handling and the trailing
 * load-state adapter.
 */
package org.brivirel.gamecenter.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.hihonor.gameengine.common.utils.GsonUtils;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.databinding.FragmentSingleRankingListBinding;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.utils.RequestParamsUtils;
import com.hihonor.pkiauth.pki.response.PageInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.gamecenter.adapter.RankingGameListAdapter;
import org.brivirel.gamecenter.adapter.RankingGameListHeaderAdapter;
import org.brivirel.gamecenter.adapterhelper.QuickAdapterHelper;
import org.brivirel.gamecenter.adapterhelper.loadState.LoadState;
import org.brivirel.gamecenter.adapterhelper.loadState.trailing.TrailingLoadStateAdapter;
import org.brivirel.gamecenter.bean.RankingGameBeanWrap;
import org.brivirel.gamecenter.report.RankReportHelper;
import org.brivirel.gamecenter.viewmodel.GameHomeViewModel;
import org.brivirel.log.HLog;
import org.brivirel.runtime.DarkThemeUtil;
import org.brivirel.statistics.Source;

public class RankingGameListFragment extends BaseGameCenterFragment {
    private static final String TAG = "RankingGameListFragment";
    /**
     * Decoded in onCreate and null when the fragment has no arguments; its rankId drives requests
     * and click tracking, and its gameList can seed the first page.
     */
    private RankInfo rankInfo;
    /**
     * Set to null in onDestroyView; the posted UI tasks check it so results arriving after the
     * view is gone are dropped.
     */
    private FragmentSingleRankingListBinding binding;
    private RankingGameListAdapter gameListAdapter;
    private RankingGameListHeaderAdapter headerAdapter;
    /**
     * Starts at page 1 with 25 per page; initData resets it and showGameList advances it, and
     * isFirstPage decides between replacing and appending rows and how empty or failed results are
     * shown.
     */
    private final PageInfo pageInfo = new PageInfo(1, 25);
    private QuickAdapterHelper adapterHelper;
    private GameHomeViewModel viewModel;
    /**
     * True while a page is being fetched or applied; isAllowLoading returns its negation so the
     * trailing adapter does not start a second fetch meanwhile.
     */
    private boolean loading = false;

    /**
     * The rank is serialized to JSON under KEY_RANK_INFO so it travels in the arguments bundle and
     * is rebuilt in onCreate, including after fragment recreation.
     */
    public static RankingGameListFragment newInstance(RankInfo rankInfo) {
        RankingGameListFragment fragment = new RankingGameListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_RANK_INFO, GsonUtils.gsonString(rankInfo));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.rankInfo =
                    GsonUtils.gsonToBean(getArguments().getString(KEY_RANK_INFO), RankInfo.class);
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the ViewModel and its LiveData are kept across configuration
        // changes for as long as the fragment lives.
        viewModel = new ViewModelProvider(this).get(GameHomeViewModel.class);
        binding = FragmentSingleRankingListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void initView() {
        gameListAdapter = new RankingGameListAdapter();
        headerAdapter = new RankingGameListHeaderAdapter(getContext());
        headerAdapter.setRankInfo(rankInfo);
        // No item animator, so appended pages and notifyItemChanged calls update rows without
        // change animations.
        binding.list.setItemAnimator(null);
        binding.list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tapping the failure layout reruns the whole first-page load when the network is
        // available; otherwise only a toast is shown and the fail view stays.
        binding.loadFail.loadFailLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            showToast(R.string.str_network_connect_exception);
                        } else {
                            initData();
                        }
                    }
                });

        initAdapterHelper();
        RankReportHelper.INSTANCE.addRankScrollViewListener(binding.list, "102", rankInfo);
    }

    private void initAdapterHelper() {
        // The trailing load-state adapter drives paging: onLoad and onFailRetry both request the
        // page currently held in pageInfo, and isAllowLoading blocks them while a load is in
        // progress.
        adapterHelper =
                new QuickAdapterHelper.Builder(gameListAdapter)
                        .setTrailingLoadStateAdapter(
                                new TrailingLoadStateAdapter.OnTrailingListener() {
                                    @Override
                                    public boolean isAllowLoading() {
                                        HLog.debug(TAG, "isAllowLoading--------->" + !loading);
                                        return !loading;
                                    }

                                    @Override
                                    public void onFailRetry() {
                                        HLog.debug(TAG, "onFailRetry--------->");
                                        requestRankGameList();
                                    }

                                    @Override
                                    public void onLoad() {
                                        HLog.debug(TAG, "onLoad--------->");
                                        requestRankGameList();
                                    }
                                })
                        .build();
        setLoadStateViewSize(adapterHelper);
        binding.list.enableOverScroll(false);
        // The list gets the helper's combined adapter rather than gameListAdapter, so the header
        // and the trailing footer appear around the game rows.
        binding.list.setAdapter(adapterHelper.getAdapter());
        gameListAdapter.setOnItemClickListener(
                (adapter, view, position) -> {
                    // Guards against a position outside the adapter before the item is read.
                    if (position >= adapter.getItemCount()) {
                        HLog.debug(TAG, "ranking list onItemClick return: position >= adapter"
                                + ".getItemCount()");
                        return;
                    }
                    QuickGameBean quickGameInfo = adapter.getItem(position);
                    if (quickGameInfo == null) {
                        HLog.debug(TAG, "ranking list onItemClick return: quickGameInfo == null");
                        return;
                    }
                    Context context = binding.getRoot().getContext();
                    Source source = new Source();
                    source.setPackageName(context.getPackageName());
                    source.setType("other");
                    source.putExtra(
                            "EXTRA_APP_NAME",
                            (quickGameInfo.appName));
                    source.setPg("102");
                    source.setSsd("R" + rankInfo.rankId);
                    // The tracked position is the adapter position plus three, so tapping row 0
                    // reports 3; the same value goes into the deeplink source and the click
                    // statistic.
                    int pos = position + 3;
                    source.setPos(pos);
                    // Built once and passed to both the deeplink and the click event, so both
                    // carry the same tracking data.
                    String thirdPartData =
                            DispatcherUtils.createTrackingParameter(
                                    source, null, quickGameInfo.toQuickGameInfo());
                    DispatcherUtils.startDeeplink(
                            context,
                            quickGameInfo.packageName,
                            source,
                            "",
                            thirdPartData);
                    AppStatisticsManager.getDefault().recordClickItemStartGameEvent(
                            "102",
                            pos,
                            quickGameInfo.toQuickGameInfo(),
                            null,
                            rankInfo,
                            thirdPartData,
                            0);
                });
    }

    @Override
    public void hideLoadFailAndLoadingView() {
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.loadFail.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        binding.loading.getRoot().setVisibility(View.VISIBLE);
        binding.loadFail.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailView(boolean isNetwork, String errorMsg) {
        // For network errors the passed message is replaced by strNetWorkError; whichever text is
        // shown is also recorded as the page error.
        binding.setIsNetworkError(isNetwork);
        if (isNetwork) {
            errorMsg = strNetWorkError;
        }
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.loadFail.getRoot().setVisibility(View.VISIBLE);
        binding.loadFail.errorMessage.setText(errorMsg);
        PlatformStatisticsManager.getDefault()
                .recordPageError(errorMsg, "102");
    }

    @Override
    public void retryRequestData() {
        // Only logs; actual retries go through the fail-layout click or the trailing adapter's
        // onFailRetry.
        HLog.debug(TAG, "retryRequestData");
    }

    @Override
    public void initData() {
        // When offline, the fail view is shown without touching paging state or starting a
        // request.
        if (!NetworkUtils.isNetworkAvailable()) {
            showLoadFailView(true, strNetWorkError);
            return;
        }

        showLoadingView();
        // Marking a load in progress before resetting the page keeps the trailing adapter from
        // requesting another page while page 1 loads; the footer is also cleared.
        loading = true;
        pageInfo.reset();
        adapterHelper.setTrailingLoadState(LoadState.None.INSTANCE);
        // Without preloaded games the first page is fetched and returns through addObserve; with
        // them, changeRankGameList shapes the list and it is rendered at once without a request.
        if (rankInfo == null
                || rankInfo.gameList == null
                || rankInfo.gameList.isEmpty()) {
            requestRankGameList();
        } else {
            refreshUI(
                    viewModel.changeRankGameList(
                            pageInfo, rankInfo.gameList));
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Exposure is reported each time the page becomes visible, along with a visit event for
        // this rank.
        reportExposureByRefresh(binding.list);
        AppStatisticsManager.getDefault()
                .recordVisitEvent(
                        String.valueOf(102), null, rankInfo);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        RankReportHelper.INSTANCE.clear("102", rankInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HLog.debug(TAG, "onDestroyView");
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HLog.debug(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        HLog.debug(TAG, "onDetach");
    }

    @Override
    public void refreshUI() {
        HLog.debug(TAG, "refreshUI");
        // This no-argument overload only refreshes the header; the list is rendered by
        // refreshUI(List).
        if (headerAdapter != null) {
            headerAdapter.refreshUI();
        }
    }

    // The list ends once a page returns fewer games than a full page.
    private boolean isLastPage(PageInfo pageInfo, List<QuickGameBean> list) {
        if (pageInfo == null || list == null) {
            return true;
        }
        // The page test reads the field this.pageInfo, and the parameter is only null-checked. On
        // the first page fewer than 22 games ends the list, so 21 ends it and 22 keeps it open;
        // later pages need all 25. A null page or list also ends it.
        if (this.pageInfo.isFirstPage()) {
            return list.size() >= 22 ? false : true;
        }
        if (!this.pageInfo.isFirstPage()
                && list.size() >= 25) {
            return false;
        }
        return true;
    }

    public void refreshUI(List<RankingGameBeanWrap> rankingGameBeanWraps) {
        hideLoadFailAndLoadingView();
        // Two wraps mean header then games, one means games only; null or any other size is
        // treated as no data.
        if (rankingGameBeanWraps != null && rankingGameBeanWraps.size() == 2) {
            addHeader(rankingGameBeanWraps.get(0));
            showGameList(rankingGameBeanWraps.get(1));
        } else if (rankingGameBeanWraps != null && rankingGameBeanWraps.size() == 1) {
            showGameList(rankingGameBeanWraps.get(0));
        } else {
            boolean isOpenMinorsMode =
                    MinorsModelManager.getInstance().getMMkvMinorsModeEnabled();
            // In minors mode the empty image is swapped for a light or dark variant to match the
            // theme, and the message switches to strMinorsEmptyData.
            if (isOpenMinorsMode) {
                Drawable drawable =
                        DarkThemeUtil.isDarkMode(getContext())
                                ? AppCompatResources.getDrawable(
                                getContext(), R.drawable.ic_minors_game_empty_bold)
                                : AppCompatResources.getDrawable(
                                getContext(), R.drawable.ic_minors_game_empty_regular);
                binding.setIsMinorEmptyErrorImg(drawable);
            }
            // An empty first page shows the fail view with the empty message; an empty later page
            // just marks the list complete and turns off the footer.
            if (pageInfo.isFirstPage()) {
                showLoadFailView(false, isOpenMinorsMode ? strMinorsEmptyData : strEmptyData);
            } else {
                gameListAdapter.setLoadCompleted(true);
                // Re-binds the last row after setLoadCompleted changes so it reflects the
                // completed state.
                gameListAdapter.notifyItemChanged(gameListAdapter.getItemCount() - 1);
                adapterHelper.setTrailingLoadState(LoadState.None.INSTANCE);
                binding.list.enableOverScroll(true);
            }
        }
        HLog.debug(TAG, "refreshUI call reportExposureByRefresh");
        // Exposure is reported after every render, including empty results.
        reportExposureByRefresh(binding.list);
    }

    private void addHeader(RankingGameBeanWrap rankingGameBeanWrap) {
        // The header adapter is inserted at the front of the helper each time a two-wrap result is
        // rendered.
        adapterHelper.addBeforeAdapter(0, headerAdapter);
        headerAdapter.setItem(rankingGameBeanWrap);
    }

    private void showGameList(RankingGameBeanWrap rankingGameBeanWrap) {
        // An empty or null wrap ends the list and returns early with loading still true, so
        // isAllowLoading keeps returning false and no further page is requested.
        loading = true;
        if (rankingGameBeanWrap == null
                || rankingGameBeanWrap.getQuickGameInfoList().isEmpty()) {
            gameListAdapter.setLoadCompleted(true);
            gameListAdapter.notifyItemChanged(gameListAdapter.getItemCount() - 1);
            adapterHelper.setTrailingLoadState(LoadState.None.INSTANCE);
            binding.list.enableOverScroll(true);
            return;
        }
        gameListAdapter.setLoadCompleted(false);
        // The first page replaces the list content, which also covers a reload from initData;
        // later pages are appended.
        if (pageInfo.isFirstPage()) {
            gameListAdapter.submitList(rankingGameBeanWrap.getQuickGameInfoList());
        } else {
            gameListAdapter.addAll(rankingGameBeanWrap.getQuickGameInfoList());
        }
        if (adapterHelper.getTrailingLoadStateAdapter() != null) {
            adapterHelper.getTrailingLoadStateAdapter().checkDisableLoadMoreIfNotFullPage();
        }
        // On the last page the footer is set to None and overscroll is enabled; otherwise
        // NotLoading lets the trailing adapter call onLoad again.
        if (isLastPage(pageInfo, rankingGameBeanWrap.getQuickGameInfoList())) {
            gameListAdapter.setLoadCompleted(true);
            adapterHelper.setTrailingLoadState(LoadState.None.INSTANCE);
            binding.list.enableOverScroll(true);
        } else {
            adapterHelper.setTrailingLoadState(new LoadState.NotLoading(false));
        }
        // Clearing loading and then advancing the page makes the next onLoad fetch the following
        // page; after 25 games on page 1, the next request is for page 2.
        loading = false;
        pageInfo.nextPage();
    }

    private void reportExposureByRefresh(final HwRecyclerView recyclerView) {
        HLog.debug(TAG, "reportExposureByRefresh start " + rankInfo.rankName);
        // Hidden pages skip reporting, and isReportingExposure merges calls within the 500 ms
        // delay into one report; reportExposure clears the flag after reporting.
        if (!isPageVisible) {
            HLog.debug(TAG, "reportExposureByRefresh return mIsPageVisible = false");
            return;
        }
        if (isReportingExposure) {
            HLog.debug(TAG, "reportExposureByRefresh return isReportingExposure = true");
            return;
        }
        isReportingExposure = true;
        Executors.ui().executeWithDelay(() -> reportExposure(recyclerView), 500L);
    }

    private void reportExposure(HwRecyclerView recyclerView) {
        RankReportHelper.INSTANCE.reportRankGameItem(recyclerView, "102", rankInfo);
        isReportingExposure = false;
    }

    @Override
    public void addObserve() {
        // Observers are bound to the view lifecycle, and both forward to the UI executor, where
        // the binding null checks run.
        viewModel.rankGameListLiveData.observe(
                getViewLifecycleOwner(), list -> postRefreshUI(list));
        viewModel.errorRankGameListLiveData.observe(
                getViewLifecycleOwner(), throwable -> postLoadError(throwable));
    }

    private void postLoadError(Throwable throwable) {
        Executors.ui().execute(() -> {
            // Errors that arrive after the view is destroyed are dropped here.
            if (binding != null) {
                handleLoadError(throwable);
            }
        });
    }

    private void handleLoadError(Throwable throwable) {
        // Clearing loading lets the trailing adapter try again. On the first page the fail view is
        // shown, flagged as a network error when offline or when the handled exception's code is
        // 1003. On later pages the footer is set to Error, so the trailing adapter can call
        // onFailRetry.
        loading = false;
        binding.loading.getRoot().setVisibility(View.GONE);
        if (pageInfo.isFirstPage()) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showLoadFailView(true, strNetWorkError);
            } else {
                showLoadFailView(
                        ExceptionUtils.handleException(throwable).getCode() == 1003, strLoadFail);
            }
        } else {
            adapterHelper.setTrailingLoadState(new LoadState.Error(throwable));
        }
    }

    private void postRefreshUI(List rankingGameBeanWraps) {
        Executors.ui()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (binding == null) {
                                    return;
                                }
                                // Runs on the UI executor, so rendering and paging state changes
                                // happen on the UI thread even when LiveData delivers from
                                // elsewhere.
                                refreshUI(rankingGameBeanWraps);
                            }
                        });
    }

    private void requestRankGameList() {
        // Requests the page currently in pageInfo for this rank, with the device's terminal info;
        // the result arrives through the LiveData observers set up in addObserve.
        viewModel.getRankGameListById(
                rankInfo.rankId, pageInfo, RequestParamsUtils.getTerminalInfo(getContext()));
    }
}
