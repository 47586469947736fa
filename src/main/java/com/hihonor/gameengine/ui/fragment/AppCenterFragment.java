/*
 * Shows a fixed, environment-dependent list of app entries in a vertical RecyclerView.
 * onCreateView inflates the list, creates an AppCenterAdapter with no data and keeps it in a
 * field. onResume and refresh then rebuild the list through chooseAppItems and hand it to the
 * adapter, so every resume shows a freshly built list. The other lifecycle overrides wrap the
 * framework call with tracing calls keyed by the class name.
 */
package com.hihonor.gameengine.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A fragment listing the built-in app items for the current environment.
 */
@NBSInstrumented
public class AppCenterFragment extends Fragment {
    public NBSTraceUnit _nbs_trace;

    /**
     * Assigned only in onCreateView; updateAdapterData dereferences it, so data can be loaded only
     * after the view has been created.
     */
    private AppCenterAdapter adapter;

    private void updateAdapterData() {
        // chooseAppItems builds a new list on each call, so the adapter never gets the same list
        // instance twice.
        adapter.setData(chooseAppItems());
    }

    /**
     * The dev check runs first, then the SIT check, and any other environment falls back to the
     * test list. Every branch assigns a list, so the result is never null.
     */
    private List<AppItem> chooseAppItems() {
        List<AppItem> list = null;
        if (EnvironmentUtil.isDevEnvironment()) {
            list = devAppItems();
        }else if (EnvironmentUtil.isSitEnvironment()){
            list =  demoAppItems();
        }else{
            list =  testAppItems();
        }
        return list;
    }

    /**
     * Dev reuses the demo list, so the dev and SIT environments show the same six entries.
     */
    private List<AppItem> devAppItems() {
        return demoAppItems();
    }

    /**
     * Four entries: three game packages with a ".test" suffix and the shared "com.test.empty"
     * entry.
     */
    private List<AppItem> testAppItems() {
        ArrayList<AppItem> appItems = new ArrayList<>();
        appItems.add(new AppItem("com.zf.guaishou.fwz.test", "怪兽防卫战"));
        appItems.add(new AppItem("com.zf.shaonao.mukuai.test", "烧脑木块"));
        appItems.add(new AppItem("com.joym.h5mergefarm.honor21.test", "模拟农场"));
        appItems.add(new AppItem("com.test.empty", "Test[未上架]"));
        return appItems;
    }

    /**
     * Six entries: portrait and landscape demo packages, the same two game packages as the test
     * list without the ".test" suffix, "com.test.empty" and one more demo package.
     */
    private List<AppItem> demoAppItems() {
        ArrayList<AppItem> appItems = new ArrayList<>();
        appItems.add(new AppItem("com.dorbebex.portrait.demo", "全功能Demo[竖屏]"));
        appItems.add(new AppItem("com.dorbebex.landscape.demo", "全功能Demo[横屏]"));
        appItems.add(new AppItem("com.zf.guaishou.fwz", "怪兽防卫战"));
        appItems.add(new AppItem("com.zf.shaonao.mukuai", "烧脑木块"));
        appItems.add(new AppItem("com.test.empty", "Test[未上架]"));
        appItems.add(new AppItem("com.dorbebex.test", "Demo[分包]"));
        return appItems;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AppCenterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Begin and end tracing calls bracket view creation.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.AppCenterFragment", container);
        // inflate returns a plain View, so the layout's root must be an HwRecyclerView or this
        // cast throws ClassCastException.
        HwRecyclerView recyclerView = (com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView) inflater.inflate(R.layout.fragment_appitem_list,
                container, false);
        // Set the adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // requireNonNull throws if the fragment is not attached to an activity. The adapter starts
        // with null data and is filled in onResume.
        recyclerView.setAdapter(adapter = new AppCenterAdapter(Objects.requireNonNull(getActivity()), null));
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.AppCenterFragment");
        return recyclerView;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.AppCenterFragment");
        super.onResume();
        // Runs after super.onResume, so the list is rebuilt each time the fragment returns to the
        // foreground.
        updateAdapterData();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.AppCenterFragment");
    }

    /**
     * Lets the host reload the list without waiting for a resume. It relies on onCreateView having
     * set the adapter.
     */
    public void refresh() {
        updateAdapterData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation step is covered.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onStart() {
        // The session start is reported before super.onStart and its end after it.
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.hihonor.gameengine.ui.fragment.AppCenterFragment",
                this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.hihonor.gameengine.ui.fragment.AppCenterFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility change is reported first, then passed on to the framework.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
