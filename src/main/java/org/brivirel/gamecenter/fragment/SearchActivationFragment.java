/*
 * Shows the locally stored search history as words laid out in wrapping rows. initData and
 * refreshUI both ask the activity-scoped SearchGameViewModel to load history from local storage.
 * The LiveData observer set in addObserve then hands a reversed copy to SearchHistoryAdapter and
 * schedules an exposure report. Word clicks go back to the view model and are reported with their
 * position, and the delete button asks the view model to clear the history. The loading and
 * failure hooks do nothing here. onCreateView must run before initView and addObserve, since both
 * use the binding and view model it creates.
 */
package org.brivirel.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.databinding.FragmentSearchActivationBinding;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brivirel.gamecenter.adapter.SearchHistoryAdapter;
import org.brivirel.gamecenter.search.report.SearchReportHelper;
import org.brivirel.gamecenter.viewmodel.SearchGameViewModel;
import org.brivirel.log.HLog;

import unnamed.LogHelper;
import unnamed.ReportExposureRunnable;

@NBSInstrumented
public class SearchActivationFragment extends BaseGameCenterFragment {

    private static final String TAG = "SearchActivationFragment";

    private FragmentSearchActivationBinding binding;

    private SearchHistoryAdapter searchHistoryAdapter;

    /**
     * Obtained from the activity's ViewModelProvider, so history changes made through it are seen
     * by any fragment of the same activity that requests it.
     */
    private SearchGameViewModel searchGameViewModel;

    @Override
    public void hideLoadFailAndLoadingView() {
    }

    @Override
    public void initData() {
        HLog.debug(TAG, LogHelper.newStringBuilder("initData viewModel->").append(this.searchGameViewModel).toString());
        SearchGameViewModel searchGameViewModel = this.searchGameViewModel;
        // Guards against a call made before onCreateView has created the view model.
        if (searchGameViewModel != null) {
            searchGameViewModel.getSearchHistoryFromLocal();
        }
    }

    @Override
    public void retryRequestData() {
    }

    @Override
    public void showLoadFailView(boolean isNetworkError, String errorMsg) {
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void refreshUI() {
        HLog.debug(TAG, LogHelper.newStringBuilder("refreshUI viewModel->").append(this.searchGameViewModel).toString());
        SearchGameViewModel searchGameViewModel = this.searchGameViewModel;
        if (searchGameViewModel != null) {
            searchGameViewModel.getSearchHistoryFromLocal();
        }
    }

    @Override
    public void addObserve() {
        // Observed with the fragment, not its view lifecycle, as owner.
        this.searchGameViewModel.getSearchHistoryLiveData().observe(this, list -> onSearchHistoryChanged(list));
    }

    public static SearchActivationFragment newInstance() {
        return new SearchActivationFragment();
    }

    private void onSearchHistoryChanged(List<String> searchHistory) {
        // A reversed copy of the delivered list is displayed. A null list reaches the adapter
        // unchanged.
        if (searchHistory != null) {
            searchHistory = new ArrayList<>(searchHistory);
            Collections.reverse(searchHistory);
        }
        // The adapter gets the reversed copy; the list held by the LiveData is not reordered.
        this.searchHistoryAdapter.setDataList(searchHistory);
        reportExposureByRefresh(this.binding.recyclerView);
    }

    private void reportExposureByRefresh(HwRecyclerView recyclerView) {
        HLog.debug(TAG, "reportExposureByRefresh start");
        // The report runs on the UI executor 500 ms later, through a ReportExposureRunnable
        // holding this fragment and the list.
        Executors.ui().executeWithDelay(new ReportExposureRunnable(this, recyclerView), 500L);
    }

    private void reportVisibleHistoryWords(HwRecyclerView recyclerView) {
        SearchReportHelper.reportSearchHistoryWord(recyclerView, this.fromPageType);
    }

    public void reportHistoryWordExposure(HwRecyclerView recyclerView) {
        SearchReportHelper.reportSearchHistoryWord(recyclerView, this.fromPageType);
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
    public void initView() {
        // Words run left to right, wrap onto new lines when a row is full, and pack toward the
        // start of each line.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        this.binding.recyclerView.setLayoutManager(flexboxLayoutManager);
        this.searchHistoryAdapter = new SearchHistoryAdapter();
        this.binding.recyclerView.setAdapter(this.searchHistoryAdapter);
        this.binding.deleteHistory.setOnClickListener(view -> onDeleteHistoryClick(view));
        this.searchHistoryAdapter.setItemClickListener((index, searchWord) -> onHistoryWordClick(index, searchWord));
        // Scrolling the history list also reports word exposure under the current fromPageType.
        SearchReportHelper.addSearchHistoryWordScrollViewListener(this.binding.recyclerView, this.fromPageType);
    }

    private void onDeleteHistoryClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        this.searchGameViewModel.deleteSearchHistory();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onHistoryWordClick(int index, String searchWord) {
        HLog.debug(TAG, "searchWord:" + searchWord + " index:" + index);
        this.searchGameViewModel.onClickHistoryWord(searchWord);
        // The adapter index is zero-based, but the report is one-based, so the first word is
        // reported as position 1.
        SearchReportHelper.reportSearchHistoryWordClick(index + 1, searchWord, this.fromPageType);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        this.binding = FragmentSearchActivationBinding.inflate(inflater, container, false);
        this.searchGameViewModel = new ViewModelProvider(requireActivity()).get(SearchGameViewModel.class);
        View v = this.binding.getRoot();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return v;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Exposure records are cleared while hidden, and onVisible schedules a fresh report.
        SearchReportHelper.clearHistoryWordExposure();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        reportExposureByRefresh(this.binding.recyclerView);
        // A visit event is recorded with page id "105" and no further fields.
        AppStatisticsManager.getDefault().recordVisitEvent(String.valueOf(105), null, null);
    }
}
