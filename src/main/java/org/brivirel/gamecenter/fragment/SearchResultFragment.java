/*
 * Shows the games returned for the current search word in a vertical list and switches between
 * loading, result, empty-result and load-failure views. refreshUI checks the network, shows the
 * loading view and asks the activity-scoped SearchGameViewModel for results. The answer arrives
 * through the two LiveData observers registered in addObserve, which either fill the adapter or
 * show the failure view. Whenever results arrive or the page becomes visible, an exposure report
 * is scheduled after a delay, and a tap on a row reports the click and opens the game by deeplink.
 * binding and viewModel are set in onCreateView, so initView, addObserve and refreshUI must run
 * after it.
 */
package org.brivirel.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.databinding.FragmentSearchResultBinding;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.gamecenter.adapter.SearchResultAdapter;
import org.brivirel.gamecenter.search.report.SearchReportHelper;
import org.brivirel.gamecenter.viewmodel.SearchGameViewModel;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

/**
 * 搜索结果页
 */
@NBSInstrumented
public class SearchResultFragment extends BaseGameCenterFragment {
    private static final String TAG = "SearchResultFragment";
    private SearchGameViewModel viewModel;
    private FragmentSearchResultBinding binding;
    private SearchResultAdapter adapter;

    /**
     * Called by the adapter with the tapped row's bean and position, and a null bean is ignored.
     * The tracking parameter and external params are built once and passed both to the click
     * report and to the deeplink, so the report and the launch carry identical values.
     */
    private void onGameItemClick(QuickGameBean gameBean, int position) {
        if (gameBean == null) {
            return;
        }
        // create tracking parameter
        String trackingParameter = SearchReportHelper.createTrackingParameter(107, gameBean,
                viewModel.getResultAlgoInfo(), position, "F18");
        String externalParams = SearchReportHelper.createExternalParams(getEntrance(), searchWord);
        //report click
        SearchReportHelper.reportSearchGameClick(searchWord, 107, position,
                viewModel.getResultAlgoInfo(), trackingParameter, gameBean, entrance,
                "8833101829", externalParams, fromPageType);
        // Source and SourceInfo describe where the launch came from. The package name and app name
        // come from the tapped bean, and the other values are the same for every tap in this list.
        Source source = new Source();
        source.setPackageName(gameBean.packageName);
        source.setType("other");
        source.putExtra("EXTRA_APP_NAME", gameBean.appName);
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setFromAppPackage("com.hihonor.quickgame");
        sourceInfo.setChannel("gm00403");
        DispatcherUtils.startDeeplink(getContext(), gameBean.packageName, source, "", false,
                sourceInfo, trackingParameter, externalParams, null);
    }

    /**
     * Retry handler for the load-failure layout. With no network it only shows a toast and leaves
     * the failure view up, otherwise refreshUI repeats the request. The click-enter call is paired
     * with an exit call on both return paths.
     */
    private void onRetryClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(R.string.str_network_connect_exception);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        refreshUI();
        NBSActionInstrumentation.onClickEventExit();
    }

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    /**
     * The report is queued with delay 500 instead of being run now. The lambda captures the
     * recycler view and reads the adapter only when it runs, so it reports whatever list is shown
     * at that moment.
     */
    private void scheduleResultExposureReport(HwRecyclerView recyclerView) {
        HLog.debug(TAG, "reportExposureByRefresh start");
        Executors.ui().executeWithDelay(() -> reportResultExposure(recyclerView), 500);
    }

    private void reportResultExposure(HwRecyclerView recyclerView) {
        // 列表为空时不上报
        if (adapter.getDataList().isEmpty()) {
            HLog.debug(TAG, "reportExposureByRefresh return data is empty");
            return;
        }
        // report exposure
        SearchReportHelper.reportSearchGameExposure(recyclerView, 107, searchWord,
                viewModel.getResultAlgoInfo(), entrance,
                "8833101802", fromPageType);
    }

    @Override
    public void addObserve() {
        // observe ties both observers to this fragment's lifecycle, so results and errors are
        // delivered only while it is at least started, and the observers are removed when it is
        // destroyed.
        viewModel.getSearchResultLiveData().observe(this, this::handleSearchResults);
        viewModel.getSearchResultErrorLiveData().observe(this, this::handleSearchError);
    }

    @Override
    public void retryRequestData() {
    }

    /**
     * Clears the shown list and the result algo info kept in the shared view model. The null
     * checks let it be called before initView or onCreateView has run.
     */
    public void emptySearchList() {
        if (adapter != null) {
            adapter.setDataList(new ArrayList<>());
        }
        if (viewModel != null) {
            viewModel.setResultAlgoInfo(null);
        }
    }

    @Override
    public void initView() {
        // Needs binding from onCreateView. The adapter created here is the one later filled by
        // handleSearchResults and read by the delayed exposure report.
        adapter = new SearchResultAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onGameItemClick);
        // A tap anywhere on the failure layout goes to onRetryClick.
        binding.loadFail.loadFailLayout.setOnClickListener(this::onRetryClick);
    }

    @Override
    public void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        binding = FragmentSearchResultBinding.inflate(inflater, container, false);
        // The view model is scoped to the host activity, not to this fragment, so fragments of the
        // same activity that ask for SearchGameViewModel share one instance and its LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(SearchGameViewModel.class);
        View root = binding.getRoot();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return root;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Clears the helper's result exposure state when the page is hidden, and onVisible then
        // schedules a fresh report.
        SearchReportHelper.clearResultGameExposure();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // 对曝光事件做延时处理
        scheduleResultExposureReport(binding.recyclerView);
        AppStatisticsManager.getDefault()
                .recordVisitEvent(String.valueOf(107),
                        "F18", null);
    }

    @Override
    public void refreshUI() {
        // Without network, the failure view is shown at once and no request is made. Otherwise the
        // loading view stays up until one of the observers from addObserve receives the result or
        // the error.
        HLog.debug(TAG, "refreshUI viewModel->" + viewModel);
        if (!NetworkUtils.isNetworkAvailable()) {
            showLoadFailView(true, strNetWorkError);
            HLog.debug(TAG, "refreshUI network is not ok->");
        } else {
            showLoadingView();
            viewModel.getSearchResultFromServer(searchWord);
        }
    }

    @Override
    public void showLoadFailView(boolean isNetworkError, String errorText) {
        // When isNetworkError is true, the passed text is replaced by strNetWorkError, so callers
        // cannot show another message for a network failure. Each call also records the shown text
        // as a page error.
        binding.setIsNetworkError(isNetworkError);
        if (isNetworkError) {
            errorText = strNetWorkError;
        }
        binding.recyclerView.setVisibility(View.GONE);
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.violationContent.getRoot().setVisibility(View.GONE);
        binding.loadFail.getRoot().setVisibility(View.VISIBLE);
        binding.loadFail.errorMessage.setText(errorText);
        PlatformStatisticsManager.getDefault()
                .recordPageError(errorText,
                        "107");
    }

    @Override
    public void hideLoadFailAndLoadingView() {
    }

    @Override
    public void showLoadingView() {
        binding.loading.getRoot().setVisibility(View.VISIBLE);
        binding.loadFail.getRoot().setVisibility(View.GONE);
        binding.violationContent.getRoot().setVisibility(View.GONE);
    }

    private void handleSearchResults(List<QuickGameBean> searchResults) {
        // A null or empty list shows the empty-result view in place of the list. Only a non-empty
        // list reports request success, and it takes the trace id from the first game.
        if (searchResults == null || searchResults.isEmpty()) {
            binding.violationContent.getRoot().setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
            binding.violationContent.tvSearchResultEmptyDescription1.setText(
                    getString(R.string.search_result_empty_description_1, 1));
            binding.violationContent.tvSearchResultEmptyDescription2.setText(
                    getString(R.string.search_result_empty_description_2, 2));
        } else {
            binding.violationContent.getRoot().setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
            SearchReportHelper.reportSearchResultReqSuccess(
                    searchWord, 107, searchResults.get(0).traceId, entrance,
                    fromPageType);
        }
        // Both branches end here: the failure and loading views are hidden and the list, empty or
        // not, goes to the adapter.
        binding.loadFail.getRoot().setVisibility(View.GONE);
        binding.loading.getRoot().setVisibility(View.GONE);
        adapter.setDataList(searchResults);
        // Exposure state is cleared before the scroll listener is set and a report is scheduled,
        // so exposures for the new list start from nothing. The algo info handed to the listener
        // is read now, when the results arrive.
        SearchReportHelper.clearResultGameExposure();
        SearchReportHelper.setSearchGameScrollViewListener(binding.recyclerView, 107,
                searchWord, viewModel.getResultAlgoInfo(), entrance,
                "8833101802", fromPageType);
        scheduleResultExposureReport(binding.recyclerView);
    }

    private void handleSearchError(Throwable throwable) {
        // All four views are hidden first, and showLoadFailView then makes only the failure layout
        // visible.
        binding.violationContent.getRoot().setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
        binding.loadFail.getRoot().setVisibility(View.GONE);
        binding.loading.getRoot().setVisibility(View.GONE);
        // The failure counts as a network failure if the device has no network, or if the network
        // is up and the handled exception carries code 1003. For example, any other code with the
        // network up gives isNetworkError false and the text strLoadFail.
        boolean isNetworkError = !NetworkUtils.isNetworkAvailable();
        if (!isNetworkError) {
            int errorCode = ExceptionUtils.handleException(throwable).getCode();
            isNetworkError = errorCode == 1003;
        }

        String errorText = isNetworkError ? strNetWorkError : strLoadFail;
        showLoadFailView(isNetworkError, errorText);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }
}
