/*
 * Shows a tabbed ranking page with a search bar. initData creates a ViewPagerController over the
 * indicator and pager, shows the loading view, and asks the fragment-scoped GameHomeViewModel for
 * ranks: from local storage when offline, from the server otherwise. The observers set in
 * addObserve post results and errors to the UI executor, where each RankInfo becomes a
 * RankingGameListFragment tab, or an empty or failure view is shown. The search bar shows only on
 * some device shapes, rolls hot words from the activity-scoped SearchGameViewModel, and opens
 * SearchGameActivity. onCreateView must run first, since every other step uses the binding and
 * view models it creates.
 */
package org.brivirel.gamecenter.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.databinding.FragmentRankingListBinding;
import com.hihonor.gameengine.utils.RequestParamsUtils;
import com.hihonor.pkiauth.pki.response.PageInfo;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;
import com.hihonor.quickgame.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.gamecenter.ViewPagerController;
import org.brivirel.gamecenter.bean.RetryClickMessage;
import org.brivirel.gamecenter.search.CommonMainTitleView;
import org.brivirel.gamecenter.search.SearchGameActivity;
import org.brivirel.gamecenter.search.report.SearchReportHelper;
import org.brivirel.gamecenter.viewmodel.GameHomeViewModel;
import org.brivirel.gamecenter.viewmodel.SearchGameViewModel;
import org.brivirel.log.HLog;
import org.brivirel.runtime.DarkThemeUtil;

import unnamed.LogHelper;

@NBSInstrumented
public class RankingListFragment extends BaseGameCenterFragment {

    private static final String TAG = "RankingListFragment";

    private FragmentRankingListBinding binding;

    private ViewPagerController viewPagerController;

    /**
     * Reset at the start of every initData call, so each load or retry starts from the same paging
     * state.
     */
    private final PageInfo pageInfo = new PageInfo(1, 2);

    /**
     * One child fragment per tab, in tab order. It is rebuilt by refreshUI(List), refreshed by
     * refreshUI(), and emptied in onDestroyView so a recreated view starts with no stale tabs.
     */
    private List<RankingGameListFragment> rankingGameListFragments = new ArrayList<>();

    private GameHomeViewModel gameHomeViewModel;

    /**
     * Taken from the activity's ViewModelProvider, so its LiveData is shared with other fragments
     * of the same activity; gameHomeViewModel belongs to this fragment alone.
     */
    private SearchGameViewModel searchGameViewModel;

    @Override
    public void initData() {
        this.viewPagerController = null;
        // A fresh controller on each call binds to the current binding's indicator and pager, so
        // tabs added later land on the live views even after the view was recreated.
        this.viewPagerController = new ViewPagerController(getChildFragmentManager(), this.binding.rankingListIndicator, this.binding.rankingListViewpager);
        showLoadingView();
        this.pageInfo.reset();
        if (!NetworkUtils.isNetworkAvailable()) {
            this.gameHomeViewModel.getRanksFromLocal();
        } else {
            this.gameHomeViewModel.getRanksFromServer(RequestParamsUtils.getTerminalInfo(getContext()));
        }
    }

    @Override
    public void retryRequestData() {
        // In this class dataInitState becomes DATA_INIT only when a non-empty list is shown while
        // online, so local-only or failed loads leave retry open.
        if (isDataInit()) {
            HLog.debug(TAG, "retryRequestData return isDataInit=true");
            return;
        }
        HLog.debug(TAG, LogHelper.newStringBuilder("retryRequestData start isDataInit=").append(isDataInit()).toString());
        initData();
    }

    @Override
    public void addObserve() {
        // Rank results and errors are observed with the view lifecycle owner, while hot words are
        // observed with the fragment itself as owner.
        this.gameHomeViewModel.rankInfoListLiveData.observe(getViewLifecycleOwner(), list -> refreshUIOnMain(list));
        this.gameHomeViewModel.errorRankListLiveData.observe(getViewLifecycleOwner(), throwable -> onRankListError(throwable));
        this.searchGameViewModel.getSearchHotWordLiveData().observe(this, list -> onHotWordsChanged(list));
    }

    @Override
    public void refreshUI() {
        HLog.debug(TAG, "refreshUI");
        // Forwards the refresh to every child tab, then re-evaluates the search bar visibility and
        // the load-fail padding that depends on it.
        if (!this.rankingGameListFragments.isEmpty()) {
            Iterator<RankingGameListFragment> it = this.rankingGameListFragments.iterator();
            while (it.hasNext()) {
                it.next().refreshUI();
            }
        }
        updateSearchBarLayout();
        adjustLoadFailPadding();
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
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        HLog.debug(TAG, "onCreateView");
        this.binding = FragmentRankingListBinding.inflate(inflater, container, false);
        this.gameHomeViewModel = new ViewModelProvider(this).get(GameHomeViewModel.class);
        this.searchGameViewModel = new ViewModelProvider(requireActivity()).get(SearchGameViewModel.class);
        View view = this.binding.getRoot();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void initView() {
        this.binding.loadFail.loadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Offline, a retry click only shows a toast and keeps the fail view. Online, it
                // reloads and broadcasts RetryClickMessage(RANK_PAGE) on the default EventBus.
                if (!NetworkUtils.isNetworkAvailable()) {
                    RankingListFragment.this.showToast(R.string.str_network_connect_exception);
                    NBSActionInstrumentation.onClickEventExit();
                } else {
                    RankingListFragment.this.initData();
                    EventBus.getDefault().post(new RetryClickMessage(RetryClickMessage.RANK_PAGE));
                    NBSActionInstrumentation.onClickEventExit();
                }
            }
        });
        updateSearchBarLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HLog.debug(TAG, "onDestroyView");
        // Runnables already posted by refreshUIOnMain or onRankListError check this field and do
        // nothing once it is null.
        this.binding = null;
        if (!this.rankingGameListFragments.isEmpty()) {
            Iterator<RankingGameListFragment> it = this.rankingGameListFragments.iterator();
            while (it.hasNext()) {
                it.next();
            }
        }
        this.rankingGameListFragments.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void refreshUIOnMain(final List<RankInfo> rankInfoList) {
        // The work runs on a later UI turn, so the view may have been destroyed meanwhile; the
        // binding check skips it in that case.
        Executors.ui().execute(() -> {
            if (this.binding != null) {
                refreshUI(rankInfoList);
            }
        });
    }

    private void onRankListError(final Throwable throwable) {
        Executors.ui().execute(() -> {
            if (this.binding != null) {
                showLoadFailByException(throwable);
            }
        });
    }

    /**
     * Offline always shows the network-error view. Online, the throwable is mapped to a code: 1003
     * sets the network-error flag, 1005 shows certificate_not_found, and any other code shows
     * strLoadFail. For example, code 1005 gives showLoadFailView(false, certificate_not_found
     * text).
     */
    private void showLoadFailByException(Throwable throwable) {
        String loadFailText;
        boolean isNetworkErr;
        if (!NetworkUtils.isNetworkAvailable()) {
            showLoadFailView(true, strNetWorkError);
            return;
        }
        int errCode = ExceptionUtils.handleException(throwable).getCode();
        String defaultLoadFailText = this.strLoadFail;
        if (errCode == 1003) {
            isNetworkErr = true;
        } else {
            isNetworkErr = false;
        }
        if (errCode == 1005) {
            loadFailText = getString(R.string.certificate_not_found);
        } else {
            loadFailText = defaultLoadFailText;
        }
        showLoadFailView(isNetworkErr, loadFailText);
    }

    private void onRankListLoaded(List<RankInfo> rankInfos) {
        refreshUI(rankInfos);
    }

    private void refreshUI(final List<RankInfo> rankInfoList) {
        hideLoadFailAndLoadingView();
        // Old tabs, pager views and child references are cleared first, so a repeated delivery
        // replaces the tabs instead of appending to them.
        this.binding.rankingListIndicator.removeAllSubTabs();
        this.binding.rankingListViewpager.removeAllViews();
        if (this.rankingGameListFragments != null && !this.rankingGameListFragments.isEmpty()) {
            this.rankingGameListFragments.clear();
        }
        // For a null or empty list, minors mode picks the dark or light empty image. The fail
        // view's network flag is true only when offline. Example: online, minors mode on, empty
        // list gives showLoadFailView(false, strMinorsEmptyData).
        if (rankInfoList == null || rankInfoList.isEmpty()) {
            boolean isMinorsMode = MinorsModelManager.getInstance().getMMkvMinorsModeEnabled();
            if (isMinorsMode) {
                Drawable logo = DarkThemeUtil.isDarkMode(getContext()) ? AppCompatResources.getDrawable(getContext(), R.drawable.ic_minors_game_empty_bold) : AppCompatResources.getDrawable(getContext(), R.drawable.ic_minors_game_empty_regular);
                this.binding.setIsMinorEmptyErrorImg(logo);
            }
            showLoadFailView(true ^ NetworkUtils.isNetworkAvailable(), isMinorsMode ? strMinorsEmptyData : strEmptyData);
            return;
        }
        // Ranks shown while offline come from local data, so the state stays uninitialised and
        // retryRequestData can still reload them.
        if (NetworkUtils.isNetworkAvailable()) {
            this.dataInitState = DATA_INIT;
        }
        // One tab per RankInfo, titled with its rankName and added in list order.
        for (RankInfo rankInfo : rankInfoList) {
            RankingGameListFragment rankingGameFragment = RankingGameListFragment.newInstance(rankInfo);
            this.rankingGameListFragments.add(rankingGameFragment);
            this.viewPagerController.addSubTab(rankInfo.rankName, rankingGameFragment);
        }
    }

    /**
     * Lets the anonymous search-bar listener reach the private startSearchActivity.
     */
    public static void openSearchFromFragment(RankingListFragment fragment, String searchWord) {
        fragment.startSearchActivity(searchWord);
    }

    /**
     * The horizontal search bar is shown on tablets, or in the Tahiti open state unless the device
     * is a vertical inward fold. The right mask is pinned to the parent's end only while the bar
     * is hidden.
     */
    private void updateSearchBarLayout() {
        boolean isTahitiOpenState = DeviceUtilsKt.isTahitiAndOpenState();
        boolean isVerticalFold = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        boolean isTablet = DeviceUtilsKt.isTablet();
        if (this.binding.rightMaskView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.binding.rightMaskView.getLayoutParams();
            if (isTablet || (isTahitiOpenState && !isVerticalFold)) {
                this.binding.layoutSearchHorizontal.setVisibility(View.VISIBLE);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                this.binding.layoutSearchHorizontal.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            }
            this.binding.rightMaskView.setLayoutParams(layoutParams);
        }
        // Called from both initView and refreshUI, so these listeners are set again each time.
        // Root clicks and search-button clicks open the search the same way, passing the hot word
        // shown at that moment, which may be null.
        this.binding.layoutSearchHorizontal.setSearchChildViewClickListener(new CommonMainTitleView.SearchChildViewClickListener() {
            @Override
            public void onRootViewClick(@NonNull CommonMainTitleView commonMainTitleView, @Nullable String hotSearchWord) {
                RankingListFragment.openSearchFromFragment(RankingListFragment.this, hotSearchWord);
            }

            @Override
            public void onSearchBtnClick(@NonNull CommonMainTitleView commonMainTitleView, @Nullable String hotSearchWord) {
                RankingListFragment.openSearchFromFragment(RankingListFragment.this, hotSearchWord);
            }
        });
        // Each hot-word change in the bar is reported as an exposure.
        this.binding.layoutSearchHorizontal.setOnTextChangeListener(searchHotWord -> reportSearchHotWordExposure(searchHotWord));
    }

    /**
     * Skips null or empty words and reports only when the horizontal bar is shown under the same
     * device condition as updateSearchBarLayout, using page type 102.
     */
    private void reportSearchHotWordExposure(String searchHotWord) {
        if (TextUtils.isEmpty(searchHotWord)) {
            HLog.info(TAG, "startReportSearchHotWordExposure searchHotWord is empty");
            return;
        }
        boolean isTahitiOpenState = DeviceUtilsKt.isTahitiAndOpenState();
        boolean isVerticalFold = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        boolean isTablet = DeviceUtilsKt.isTablet();
        if (isTablet || (isTahitiOpenState && !isVerticalFold)) {
            SearchReportHelper.reportSearchViewExposure(102, searchHotWord);
        }
    }

    /**
     * Top padding is 0 when the bar is gone and load_fail_padding_top when it shows; left, right
     * and bottom padding are kept.
     */
    private void adjustLoadFailPadding() {
        View loadFailView = this.binding.loadFail.getRoot();
        if (this.binding.layoutSearchHorizontal.getVisibility() == View.GONE) {
            loadFailView.setPadding(loadFailView.getPaddingLeft(), 0, loadFailView.getPaddingRight(), loadFailView.getPaddingBottom());
        } else {
            loadFailView.setPadding(loadFailView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.load_fail_padding_top), loadFailView.getPaddingRight(), loadFailView.getPaddingBottom());
        }
    }

    private void startSearchActivity(String hotSearchWord) {
        FragmentActivity activity = getActivity();
        View shareView = this.binding.layoutSearchHorizontal.getMSearchBarParent();
        // The activity starts only when both the host activity and the shared search-bar view
        // exist, but the click is reported in either case.
        if (activity != null && shareView != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareView, getString(R.string.transition_name_search));
            Intent intent = new Intent(activity, SearchGameActivity.class);
            intent.putExtra(SearchGameActivity.KEY_FROM_PAGE_TYPE, 102);
            intent.putExtra(SearchGameActivity.HOT_SEARCH_WORD, hotSearchWord);
            startActivity(intent, options.toBundle());
        }
        SearchReportHelper.reportSearchViewClick(102, hotSearchWord);
    }

    private void onHotWordsChanged(List<String> hotWords) {
        // Each new list turns hot words on and restarts the rolling with that list.
        this.binding.layoutSearchHorizontal.setShowHotWord(true);
        this.binding.layoutSearchHorizontal.startHotWordsRolling(hotWords);
    }

    @Override
    public void hideLoadFailAndLoadingView() {
        this.binding.loading.getRoot().setVisibility(View.GONE);
        this.binding.loadFail.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        this.binding.loading.getRoot().setVisibility(View.VISIBLE);
        this.binding.loadFail.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailView(boolean networkError, String errorMsg) {
        this.binding.setIsNetworkError(networkError);
        // A network error always replaces the given message with strNetWorkError. The text
        // actually shown is what gets recorded as the page error under "102".
        if (networkError) {
            errorMsg = strNetWorkError;
        }
        adjustLoadFailPadding();
        this.binding.loading.getRoot().setVisibility(View.GONE);
        this.binding.loadFail.getRoot().setVisibility(View.VISIBLE);
        this.binding.loadFail.errorMessage.setText(errorMsg);
        PlatformStatisticsManager.getDefault().recordPageError(errorMsg, "102");
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // The visibility flag goes through the activity-scoped view model, so other observers of
        // that LiveData see it.
        this.searchGameViewModel.getRankingFragmentVisible().setValue(false);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        this.searchGameViewModel.getRankingFragmentVisible().setValue(true);
        // On each show, the hot word currently in the bar is reported again and a game center show
        // event is recorded for 102.
        reportSearchHotWordExposure(this.binding.layoutSearchHorizontal.getCurrShowText());
        AppStatisticsManager.getDefault().recordGameCenterShowEvent(102);
    }
}
