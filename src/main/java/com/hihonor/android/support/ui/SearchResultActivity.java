/*
 * Shows knowledge search results. onCreate reads the query, category and offering codes from
 * intent extras, hosts a SearchFragment in the search area, builds the result list, and starts a
 * SearchTask. viewUpdate fills the list and toggles the no-result panel. A submit from the
 * fragment replaces q and reruns doSearch. The fields q, searchResultAdapter, noResultLayout and
 * searchResultRecyclerView are shared by the fragment callbacks, doSearch and viewUpdate, so
 * onCreate must read the extras and run initView before the first search.
 */
package com.hihonor.android.support.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.support.R;
import com.hihonor.android.support.adapter.base.BaseQuickAdapter;
import com.hihonor.android.support.adapter.base.viewholder.BaseViewHolder;
import com.hihonor.android.support.bean.HitItem;
import com.hihonor.android.support.global.CoreManager;
import com.hihonor.android.support.task.search.SearchTask;
import com.hihonor.android.support.ui.fragment.SearchFragment;
import com.hihonor.android.support.utils.device.ScreenUtil;
import com.hihonor.android.support.view.CustomDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogHelper;

/**
 * Search result activity.
 */
@NBSInstrumented
public class SearchResultActivity extends BaseActivity {

    /**
     * log tag.
     */
    private static final String TAG = "SearchResultActivity";

    /**
     * Empty string init.
     */
    private static final String EMPTY_STRING = "";

    /**
     * The constant QUERY_PARAM_KEY_Q.
     */
    public static final String QUERY_PARAM_KEY_Q = "q";
    /**
     * The constant QUERY_PARAM_KEY_CATEGORY.
     */
    public static final String QUERY_PARAM_KEY_CATEGORY = "c";
    /**
     * The constant QUERY_PARAM_KEY_OFFERING_CODES.
     */
    public static final String QUERY_PARAM_KEY_OFFERING_CODES = "o";

    private long startTime;

    /**
     * Current query text, taken from extra "q" and replaced on each fragment submit; null when the
     * extra is absent.
     */
    private String q;

    /**
     * Extra "c"; passed unchanged to every SearchTask this activity starts.
     */
    private String category;

    /**
     * Extra "o"; passed unchanged to every SearchTask, like category.
     */
    private String offerings;

    private LinearLayout noResultLayout;

    private SearchFragment searchFragment;

    private RecyclerView searchResultRecyclerView;


    /**
     * Created in initView; doSearch and viewUpdate call it, so it must exist before either runs.
     */
    private BaseQuickAdapter<HitItem, BaseViewHolder> searchResultAdapter;

    /**
     * Holds only the most recently started task, which is the one onDestroy cancels.
     */
    private SearchTask searchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The begin and end instrumentation calls bracket the whole creation, including the first
        // search.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        Log.i(TAG, "SEARCH_RESULT_VIEW_ON_CREATE");
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // If reading extras throws, q falls back to empty. category and offerings keep whatever
        // was read before the failure, or null.
        try {
            Intent intent = getIntent();
            q = intent.getStringExtra(QUERY_PARAM_KEY_Q);
            category = intent.getStringExtra(QUERY_PARAM_KEY_CATEGORY);
            offerings = intent.getStringExtra(QUERY_PARAM_KEY_OFFERING_CODES);
        } catch (Exception e) {
            LogHelper.warn(e, LogHelper.newBuilder("获取待查询参数失败 "), TAG);
            q = EMPTY_STRING;
        }
        // Static and shared by the process: the resource default is set only when no earlier value
        // exists.
        if (CoreManager.searchApiBaseUrl == null) {
            CoreManager.searchApiBaseUrl = getString(R.string.support_search_base_url);
        }

        // Order matters. The fragment is built with q from the extras, and initView creates the
        // adapter that doSearch uses.
        initSearchViewFragment();
        initView();
        ScreenUtil.updateView(this, findViewById(R.id.main_content_view));
        Log.i(TAG, "SEARCH_START");
        doSearch();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels with interruption allowed (true) so the last search stops working once the
        // activity is gone.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the screen-size adjustments after rotation or resize, as onCreate did.
        ScreenUtil.updateView(this, findViewById(R.id.main_content_view));
    }

    @Override
    public void setChildVisibility(int visibility) {
        // Toggles the whole fl_search_result container, not only the RecyclerView.
        View foundRecyclerView = findViewById(R.id.fl_search_result);
        foundRecyclerView.setVisibility(visibility);
    }

    @Override
    public void viewUpdate(List searchResultList, Class clazz) {
        // A null or empty list shows the no-result panel; for example, 3 hits hide it (GONE).
        searchResultAdapter.setList(searchResultList);
        searchResultAdapter.notifyDataSetChanged();
        if (searchResultList == null || searchResultList.isEmpty()) {
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            noResultLayout.setVisibility(View.GONE);
        }
        Log.i(TAG, "SEARCH_FINISH");
    }

    private void doSearch() {
        // Clears old hits first, so the previous query's results are not shown while the new task
        // runs.
        List<HitItem> searchResultList = new ArrayList<>();
        searchResultAdapter.setList(searchResultList);
        searchResultAdapter.notifyDataSetChanged();
        searchTask = new SearchTask(this, q, category, offerings);
        searchTask.execute();
    }

    private void initSearchViewFragment() {
        // Keeps a single fragment per activity instance even if this method is called again.
        if (searchFragment != null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        searchFragment = SearchFragment.newInstance(q, true, this);
        // INVISIBLE marks a no-result panel that was showing before the history panel opened.
        // showHostViewOnHistPanelGone restores only that case, so a GONE panel stays GONE.
        searchFragment.setHostViewOperator(new SearchFragment.HostViewOperator() {
            @Override
            public void hideHostViewOnHistPanelShow() {
                searchResultRecyclerView.setVisibility(View.GONE);
                if (noResultLayout.getVisibility() == View.VISIBLE) {
                    noResultLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void showHostViewOnHistPanelGone() {
                searchResultRecyclerView.setVisibility(View.VISIBLE);
                if (noResultLayout.getVisibility() == View.INVISIBLE) {
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        searchFragment.setCustomCancelOperator(new SearchFragment.CustomCancelOperator() {
            @Override
            public void onSearchCancel() {
                // Cancelling the search closes the results screen instead of only clearing the
                // field.
                finish();
            }
        });
        searchFragment.setSearchSubmitListener(new SearchFragment.SearchSubmitListener() {
            @Override
            public boolean doSearch(String query) {
                // Stores the new query and syncs the fragment's text before rerunning. Returning
                // true reports the submit as handled.
                q = query;
                if (searchFragment != null) {
                    searchFragment.setQuery(q);
                }
                SearchResultActivity.restartSearch(SearchResultActivity.this);
                return true;
            }
        });
        // Replaces any fragment in ll_search_area and tags it "search_view".
        transaction.replace(R.id.ll_search_area, searchFragment, "search_view");
        transaction.commit();
    }

    // Lets the submit listener reach doSearch(), which its own doSearch(String) hides.
    static void restartSearch(SearchResultActivity activity) {
        activity.doSearch();
    }

    private void initView() {
        noResultLayout = findViewById(R.id.no_result_found);
        setTopBarTitle(getString(R.string.support_search_res_title));
        searchResultRecyclerView = findViewById(R.id.rv_search_result_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        searchResultRecyclerView.setLayoutManager(layoutManager);
        CustomDecoration researchDecoration = new CustomDecoration(this, DividerItemDecoration.VERTICAL, false);
        // The divider drawable is built from a color resource, so each divider is a plain color
        // fill.
        researchDecoration.setDrawable(ContextCompat.getDrawable(this, R.color.magic_support_color_divider_horizontal));
        searchResultRecyclerView.addItemDecoration(researchDecoration);
        searchResultAdapter = new BaseQuickAdapter<HitItem, BaseViewHolder>(R.layout.activity_problem_item_list) {
            // Context.getColor(int) needs API level 23, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void convert(BaseViewHolder holder, HitItem item) {
                String title;
                // Uses the highlighted title when it has <em> marks, otherwise the highlighted
                // content. Each <em> becomes a font tag whose color is the int from getColor
                // written in decimal. For example, "<em>wifi</em> setup" becomes "<font
                // color='N'>wifi</font> setup", where N is that int.
                if (item.getHighlightTitle().contains("<em>")) {
                    title = item.getHighlightTitle()
                            .replace("<em>", LogHelper.newBuilder("<font color='")
                                    .append(SearchResultActivity.this.getColor(R.color.magic_functional_blue))
                                    .append("'>").toString())
                            .replace("</em>", "</font>");
                } else {
                    title = item.getHighlightContent()
                            .replace("<em>", LogHelper.newBuilder("<font color='")
                                    .append(SearchResultActivity.this.getColor(R.color.magic_functional_blue))
                                    .append("'>").toString())
                            .replace("</em>", "</font>");
                }
                // Html.fromHtml turns the font tags into styled spans for the title view.
                holder.setText(R.id.tv_title, Html.fromHtml(title));
            }
        };
        searchResultAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores clicks whose position is no longer within the current list, for example
            // after the list was replaced.
            if (position < searchResultAdapter.getItemCount()) {
                HitItem item = searchResultAdapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(SearchResultActivity.this, WebViewActivity.class);
                    // The detail URL is the knowledge base URL plus the hit's id. titleName is the
                    // highlighted title with its HTML markup removed.
                    intent.putExtra("url", getString(R.string.support_knowledge_details_base_url) + item.get_id());
                    intent.putExtra("titleName", Html.fromHtml(item.getHighlightTitle()).toString());
                    // SINGLE_TOP reuses a WebViewActivity that is already on top instead of
                    // stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });
        searchResultRecyclerView.setAdapter(searchResultAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is reported to instrumentation first; dispatch and its result stay with the
        // superclass.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code, then leaves handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The restart is bracketed by begin and end instrumentation calls.
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // The resume is bracketed by begin and end instrumentation calls.
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is bracketed by begin and end instrumentation calls.
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before the superclass handles it.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
