/*
 * Shows search suggestions for the current search word as a vertical list, with no loading or
 * failure views of its own. refreshUI asks the activity-scoped SearchGameViewModel for suggestions
 * when the network is up, and otherwise clears the list. The LiveData observers from addObserve
 * fill the adapter with suggestions or clear it on error. Exposure reports are scheduled after a
 * delay when suggestions arrive or the page becomes visible, and a tap reports the click and opens
 * the game by deeplink. binding and viewModel are set in onCreateView, before initView and
 * addObserve can use them.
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
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.databinding.FragmentSearchSuggestionBinding;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.gamecenter.adapter.SearchSuggestionAdapter;
import org.brivirel.gamecenter.search.report.SearchReportHelper;
import org.brivirel.gamecenter.viewmodel.SearchGameViewModel;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

/**
 * 搜索建议页
 */
@NBSInstrumented
public class SearchSuggestionsFragment extends BaseGameCenterFragment {
    private static final String TAG = "SearchSuggestionsFragment";
    private SearchGameViewModel viewModel;
    private SearchSuggestionAdapter adapter;
    private FragmentSearchSuggestionBinding binding;

    public static SearchSuggestionsFragment newInstance() {
        return new SearchSuggestionsFragment();
    }

    /**
     * Follows the same flow as a tap on a search result, but with code 106, the suggestion algo
     * info and its own click event id. A null bean is ignored, and one tracking parameter is
     * shared by the click report and the deeplink.
     */
    private void onSuggestionItemClick(QuickGameBean gameBean, int position) {
        if (gameBean == null) {
            return;
        }
        // create tracking parameter
        String trackingParameter = SearchReportHelper.createTrackingParameter(
                106,
                gameBean,
                viewModel.getSuggestAlgoInfo(),
                position,
                "F18");
        String externalParams = SearchReportHelper.createExternalParams(getEntrance(), searchWord);
        //report click
        SearchReportHelper.reportSearchGameClick(searchWord, 106, position,
                viewModel.getSuggestAlgoInfo(), trackingParameter, gameBean, entrance,
                "8833091829", externalParams, fromPageType);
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
     * Queued with delay 500. The adapter is read only when the task runs, so a list emptied in
     * between skips the report.
     */
    private void scheduleSuggestionExposureReport(HwRecyclerView recyclerView) {
        HLog.debug(TAG, "reportExposureByRefresh start");
        Executors.ui().executeWithDelay(() -> reportSuggestionExposure(recyclerView), 500);
    }

    private void reportSuggestionExposure(HwRecyclerView recyclerView) {
        if (adapter.getDataList().isEmpty()) {
            HLog.debug(TAG, "reportExposureByRefresh return data is empty");
            return;
        }
        SearchReportHelper.reportSearchGameExposure(recyclerView, 106, searchWord,
                viewModel.getSuggestAlgoInfo(), entrance,
                "8833091802", fromPageType);
    }

    @Override
    public void addObserve() {
        // Both observers follow this fragment's lifecycle, so suggestions and errors are handled
        // only while it is at least started.
        viewModel.getSuggestionBeanLiveData().observe(this, this::handleSuggestions);
        viewModel.getSuggestionErrorLiveData().observe(this, this::handleSuggestError);
    }

    @Override
    public void retryRequestData() {
    }

    /**
     * Clears the list and the suggestion algo info. The null checks let it be called before
     * initView or onCreateView has run.
     */
    public void emptySearchList() {
        if (adapter != null) {
            adapter.setDataList(new ArrayList<>());
        }
        if (viewModel != null) {
            viewModel.setSuggestAlgoInfo(null);
        }
    }

    @Override
    public void initData() {
        HLog.debug(TAG, "initData viewModel->" + viewModel);
    }

    @Override
    public void initView() {
        // Needs binding from onCreateView, and this adapter is the one handleSuggestions fills and
        // the exposure report reads.
        adapter = new SearchSuggestionAdapter();
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onSuggestionItemClick);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        binding = FragmentSearchSuggestionBinding.inflate(inflater, container, false);
        // Activity scope means the instance, including its suggestion algo info, is shared with
        // other fragments of the host activity that request the same class.
        viewModel = new ViewModelProvider(requireActivity()).get(SearchGameViewModel.class);
        View root = binding.getRoot();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return root;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Drops the suggestion exposure state when the page is hidden, so the report scheduled by
        // the next onVisible starts fresh.
        SearchReportHelper.clearSuggestGameExposure();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        scheduleSuggestionExposureReport(binding.recyclerView);
        AppStatisticsManager.getDefault()
                .recordVisitEvent(String.valueOf(106),
                        "F18", null);
    }

    @Override
    public void refreshUI() {
        HLog.debug(TAG, "refreshUI viewModel->" + viewModel);
        // Without network the list is simply cleared, because this fragment's loading and failure
        // view methods do nothing. The request result comes back through the observers from
        // addObserve.
        if (NetworkUtils.isNetworkAvailable()) {
            viewModel.getSuggestGameFromServer(searchWord);
        } else {
            HLog.debug(TAG, "refreshUI network is not ok->");
            emptySearchList();
        }
    }

    @Override
    public void hideLoadFailAndLoadingView() {
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showLoadFailView(boolean isNetworkError, String errorText) {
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

    /**
     * Any list, including null or empty, goes straight to the adapter, since this page has no
     * empty-state view. Exposure is cleared before the new scroll listener and the delayed report
     * are set up. Request success is reported only when there is at least one suggestion, using
     * the first item's trace id.
     */
    private void handleSuggestions(List<QuickGameBean> suggestions) {
        adapter.setDataList(suggestions);
        SearchReportHelper.clearSuggestGameExposure();
        SearchReportHelper.setSearchGameScrollViewListener(
                binding.recyclerView, 106, searchWord, viewModel.getSuggestAlgoInfo(),
                entrance, "8833091802", fromPageType);
        scheduleSuggestionExposureReport(binding.recyclerView);
        if (suggestions != null && !suggestions.isEmpty()) {
            SearchReportHelper.reportSearchSuggestReqSuccess(
                    searchWord, 106, suggestions.get(0).traceId, entrance
                    , fromPageType);
        }
    }

    private void handleSuggestError(Throwable throwable) {
        // A failed request logs the message and falls back to an empty list, and this also drops
        // the suggestion algo info.
        HLog.err(TAG, "getSuggestGameFromServer:" + throwable.getMessage());
        emptySearchList();
    }
}
