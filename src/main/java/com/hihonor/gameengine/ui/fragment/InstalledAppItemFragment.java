/*
 * Lists the apps that AppManager currently holds in a vertical RecyclerView. onCreateView builds
 * the list and an empty InstalledAppItemAdapter. onResume and refresh then copy the manager's
 * items into a new ArrayList and pass it to the adapter. The remaining overrides only add tracing
 * around the framework lifecycle calls.
 */
package com.hihonor.gameengine.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A fragment listing the installed app items.
 */
@NBSInstrumented
public class InstalledAppItemFragment extends Fragment {
    public NBSTraceUnit _nbs_trace;

    /**
     * Set in onCreateView; both onResume and refresh use it, so they depend on the view having
     * been created.
     */
    private InstalledAppItemAdapter adapter;

    private void updateAdapterData() {
        // The ArrayList copy gives the adapter its own list, so later changes to the manager's
        // collection do not change what the adapter holds, although the AppItem objects themselves
        // are shared.
        adapter.setData(new ArrayList<>(AppManager.getInstance().getAppItems()));
    }


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public InstalledAppItemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.InstalledAppItemFragment", container);
        // The layout root must be an HwRecyclerView for this cast to succeed.
        HwRecyclerView recyclerView = (com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView) inflater.inflate(R.layout.fragment_appitem_list,
                container, false);
        // Set the adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment must be attached, or requireNonNull throws. Data is null until the first
        // onResume.
        recyclerView.setAdapter(adapter = new InstalledAppItemAdapter(Objects.requireNonNull(getActivity()), null));
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.InstalledAppItemFragment");
        return recyclerView;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.InstalledAppItemFragment");
        super.onResume();
        // Reloading after super.onResume picks up apps added or removed while the fragment was in
        // the background.
        updateAdapterData();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.InstalledAppItemFragment");
    }

    /**
     * Reloads on demand and, like onResume, needs the adapter from onCreateView.
     */
    public void refresh() {
        updateAdapterData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported before the framework pauses the fragment.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.InstalledAppItemFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.InstalledAppItemFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records the visibility change, then forwards it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
