package unnamed;

import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import org.brivirel.gamecenter.fragment.SearchActivationFragment;

/**
 * Reports the search history words shown in a list, run a while after the list is refreshed or
 * shown.
 */
public final class ReportExposureRunnable implements Runnable {
    private final SearchActivationFragment fragment;
    private final HwRecyclerView recyclerView;

    public ReportExposureRunnable(SearchActivationFragment fragment, HwRecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        fragment.reportHistoryWordExposure(recyclerView);
    }
}
