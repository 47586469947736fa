/*
 * Lists hot-ask knowledge articles in a vertical list that does not scroll by itself, and each row
 * opens the article's URL in WebViewActivity. onCreate builds a FindProblemKnowTask over a static
 * list and a fair lock that every instance shares. initProblemListView attaches the adapter and
 * then runs that task, rebuilding it first if it has already been started. refresh runs a separate
 * task over the same list. viewUpdate pushes the static list into the adapter and hides the
 * section title when the list is empty.
 */
package com.hihonor.android.support.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.support.R;
import com.hihonor.android.support.adapter.base.BaseQuickAdapter;
import com.hihonor.android.support.adapter.base.viewholder.BaseViewHolder;
import com.hihonor.android.support.bean.ProblemKnowBean;
import com.hihonor.android.support.task.basic.FindProblemKnowTask;
import com.hihonor.android.support.ui.WebViewActivity;
import com.hihonor.android.support.view.CustomDecoration;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@NBSInstrumented
public class HotAskFragment extends UpdatableFragment<ProblemKnowBean> {

    /**
     * Static list and lock are handed to every FindProblemKnowTask, and viewUpdate reads the same
     * list.
     */
    private static List<ProblemKnowBean> mProblemKnowList = new ArrayList<>();
    private static ReadWriteLock problemKnownReadWriteLock = new ReentrantReadWriteLock(true);
    private RecyclerView mProblemListView;
    /**
     * Two separate fields, so the initial load and a refresh each hold their own task instance.
     */
    private AsyncTask problemKnowRequesTask;
    private AsyncTask refreshProblemKnowTask;
    private BaseQuickAdapter<ProblemKnowBean, BaseViewHolder> mProblemAdapter = null;
    private View problemsTitle;

    private void initProblemListView(View view) {
        problemsTitle = view.findViewById(R.id.problems_title);
        mProblemListView = (RecyclerView) view.findViewById(R.id.rv_problem_list);
        // Vertical scrolling is turned off here and nested scrolling is disabled below, so the
        // RecyclerView itself does not scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mProblemListView.setLayoutManager(layoutManager);
        CustomDecoration customDecoration = new CustomDecoration(getActivity(), LinearLayoutManager.VERTICAL, false);
        customDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.color.magic_support_color_divider_horizontal));
        mProblemListView.addItemDecoration(customDecoration);
        mProblemAdapter = new BaseQuickAdapter<ProblemKnowBean, BaseViewHolder>(R.layout.activity_problem_item_list) {
            @Override
            public void convert(BaseViewHolder helper, ProblemKnowBean item) {
                // Titles may contain HTML. Html.fromHtml(...).toString() reduces them to plain
                // text for the row, and again for the web page title on click.
                helper.setText(R.id.tv_title, Html.fromHtml(item.getKnowledgeTitle()).toString());
            }
        };
        mProblemAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The position is checked against the adapter's data size, and the item for null,
            // before anything is launched.
            if (position < adapter.getData().size()) {
                ProblemKnowBean problemKnowEntity = mProblemAdapter.getItem(position);
                if (problemKnowEntity != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // 获取点击项url
                    intent.putExtra("url", problemKnowEntity.getUrl());
                    intent.putExtra("titleName", Html.fromHtml(problemKnowEntity.getKnowledgeTitle()).toString());
                    // setFlags replaces all flags with single-top only, so a WebViewActivity
                    // already on top of the task is reused rather than stacked again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });
        mProblemListView.setAdapter(mProblemAdapter);
        mProblemListView.setNestedScrollingEnabled(false);
        // The task is built in onCreate, rebuilt here if it has already run, and runs once the
        // adapter is attached.
        if (problemKnowRequesTask.getStatus() != AsyncTask.Status.PENDING) {
            // AsyncTask runs an instance only once, so a RUNNING or FINISHED task is replaced. The
            // new instance shares the same list and lock.
            problemKnowRequesTask = new FindProblemKnowTask(getActivity(), problemKnownReadWriteLock, mProblemKnowList);
        }
        problemKnowRequesTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so the first initProblemListView finds it PENDING and executes it
        // directly.
        problemKnowRequesTask = new FindProblemKnowTask(getActivity(), problemKnownReadWriteLock, mProblemKnowList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.fragment_hot_ask, container, false);
        initProblemListView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void preload() {

    }

    @Override
    public void refresh() {
        // The list is not cleared first. The task receives the static list as it is.
        refreshProblemKnowTask = new FindProblemKnowTask(getActivity(), problemKnownReadWriteLock, mProblemKnowList);
        refreshProblemKnowTask.execute();
    }

    @Override
    public void viewUpdate(List<ProblemKnowBean> list) {
        // Reads the static list, not the argument. The title is hidden when the list is empty, and
        // the adapter is given the list and notified in either case.
        if (mProblemKnowList == null || mProblemKnowList.size() == 0) {
            problemsTitle.setVisibility(View.GONE);
        } else {
            problemsTitle.setVisibility(View.VISIBLE);
        }
        mProblemAdapter.setList(mProblemKnowList);
        mProblemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        // The super call sits between the NBSFragmentSession begin and end calls, as in onResume.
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

}
