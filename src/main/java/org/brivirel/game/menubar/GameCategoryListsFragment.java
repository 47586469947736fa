/*
 * Shows a vertical stack of horizontally scrolling game sections. One is a recently played list
 * read from the local app database and inserted at the top. The other is a list of further games
 * fetched through GameMenuViewManager and appended at the end. On every resume both lists are
 * rebuilt. Each section view is created once and kept in a field, and later resumes only swap its
 * adapter and refresh its "more" button. Tapping an item starts that game through a deeplink and
 * records a click statistic. A "more" button, shown only when a list has over 10 entries, opens a
 * full-list activity. Each lifecycle method also reports to the tracing instrumentation.
 */
package org.brivirel.game.menubar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.launch.LauncherManager;
import com.hihonor.gameengine.ui.activity.GameListActivity;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.brivirel.game.GameRuntime;
import org.brivirel.game.menubar.adpter.GameBrieflyInfoAdapter;
import org.brivirel.game.menubar.recentGames.RecentGameBrieflyInfoAdapter;
import org.brivirel.game.menubar.recentGames.RecentGameListActivity;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GameCategoryListsFragment extends Fragment {

    public NBSTraceUnit _nbs_trace;

    private final String tag = GameCategoryListsFragment.class.getSimpleName();

    private GameBrieflyInfoAdapter.OnItemClickListener itemClickListener;
    private LinearLayout rootLayout;

    /**
     * These hold the section views once they are built. They are null until the first build, so
     * updateSection knows whether to create a section or reuse one.
     */
    private Section recentGamesSection;
    private Section otherGamesSection;
    private LinearLayout loadingView;
    private FrameLayout loadStateLayout;
    private HwTextView loadFailView;

    /**
     * Created once on the first bindRecentGames call and reused afterwards; later resumes only
     * replace its data.
     */
    private RecentGameBrieflyInfoAdapter recentAdapter;

    /**
     * Values accepted by setLoadState; any other value is only logged.
     */
    private final int STATE_LOADING = 1;
    private final int STATE_FAILED = 2;
    private final int STATE_COMPLETE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "org.brivirel.game.menubar.GameCategoryListsFragment", container);
        HLog.debug(tag, "onCreateView");
        // The view is inflated without a parent, and rootLayout is set only when the root is a
        // LinearLayout, because sections are later added to it as children.
        View view = inflater.inflate(R.layout.fragment_game_category_lists, null);
        if (view instanceof LinearLayout) {
            rootLayout = (LinearLayout) view;
        }
        // A newly inflated layout holds none of the earlier section views, so the cached sections
        // are dropped and rebuilt on the next resume.
        recentGamesSection = null;
        otherGamesSection = null;
        initLoadStateViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                "org.brivirel.game.menubar.GameCategoryListsFragment");
        return rootLayout;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(this.getClass().getName(),
                        "org.brivirel.game.menubar.GameCategoryListsFragment", this);
        HLog.debug(tag, "onStart");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
                "org.brivirel.game.menubar.GameCategoryListsFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "org.brivirel.game.menubar.GameCategoryListsFragment");
        HLog.debug(tag, "onResume");
        // The recent list is read synchronously and placed at index 0. The other games are then
        // requested asynchronously and appended when the response arrives, so the recent section
        // stays on top whichever finishes first.
        addRecentPlayList();
        loadOtherGames();
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
                "org.brivirel.game.menubar.GameCategoryListsFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        HLog.debug(tag, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The listener is created once and kept across view re-creation. onViewCreated runs before
        // onResume, so it is already set when loadOtherGames hands it to a new adapter.
        if (itemClickListener == null) {
            itemClickListener = new GameBrieflyInfoAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position, QuickGameInfo info) {
                    Source source = new Source();
                    source.setPackageName(getContext().getPackageName());
                    source.setType("other");
                    source.putExtra("EXTRA_APP_NAME", info.getAppName());
                    DispatcherUtils.startDeeplink(getContext(), info.getPackageName(), source, null);
                    PlatformStatisticsManager.getDefault()
                            .recordClickItemStartGameEvent(1, "5",
                                    position, info);
                }
            };
        }
    }

    private void loadOtherGames() {
        GameMenuViewManager.getInstance().requestOtherGames(11, new GameMenuViewManager.OnRequestResponse() {

            @Override
            public void onSuccess(List<QuickGameInfo> games) {
                // The response can arrive after the fragment has detached; without a context the
                // adapter and strings below cannot be built, so the result is dropped.
                if (!isAttached2Context()) {
                    return;
                }
                // A null or empty result changes nothing, so a section that is already shown keeps
                // its previous adapter and games.
                if (games != null && !games.isEmpty()) {
                    GameBrieflyInfoAdapter otherAdapter = new GameBrieflyInfoAdapter(getContext());
                    otherAdapter.setOnItemClickListener(itemClickListener);
                    otherAdapter.setData(games);
                    View.OnClickListener clickListener = view -> onMoreClick(view);
                    String gameListTitle = getString(R.string.game_bottom_sheet_other_games);
                    // position -1 appends the section at the end of the layout
                    SectionInfo otherViewInfo =
                            new SectionInfo(-1, gameListTitle, games.size(),
                                    clickListener, otherAdapter);
                    // The first non-empty response creates and appends the section and stores it.
                    // Later responses pass the stored section so that it is updated in place
                    // rather than added a second time.
                    if (otherGamesSection == null) {
                        otherGamesSection = updateSection(otherViewInfo);
                    } else {
                        otherViewInfo.section = otherGamesSection;
                        updateSection(otherViewInfo);
                    }
                }
            }

            public void onTitleMoreClick(View view) {
                onMoreClick(view);
            }

            private void onMoreClick(View view) {
                // The 1 is sent to the list activity as its listType extra.
                startGameListActivity(1);
            }

            @Override
            public void onFailure(Throwable throwable) {
                HLog.err(tag, "requestOtherGames error " + throwable.getMessage());
            }
        });
    }

    /**
     * Attachment is detected by catching the IllegalStateException that requireContext throws when
     * no context is present. The message is logged and false is returned.
     */
    private boolean isAttached2Context() {
        try {
            requireContext();
            return true;
        } catch (IllegalStateException e) {
            HLog.err(tag, e.getMessage());
            return false;
        }
    }

    private void addRecentPlayList() {
        LinkedList<AppItem> recentAppItems = new LinkedList<>();
        HLog.debug(tag, "addRecentPlayList");
        recentAppItems.addAll(
                AppsModel.queryAllAppsListSync(getContext(), GameRuntime.getInstance().getPackageName()));
        // The order comes from AppItem's own compareTo, which also sets the order in which the
        // list is passed to the full-list activity.
        Collections.sort(recentAppItems);
        // This must run before the SectionInfo is built, because on the first call it creates
        // recentAdapter; otherwise a null adapter would be passed to the section.
        bindRecentGames(recentAppItems);
        View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The click handler captures the list loaded on this resume, so the full-list
                // activity receives that snapshot.
                startRecentGameListActivity(recentAppItems);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        String gameListTitle = getString(R.string.game_bottom_sheet_recently_played);
        // Position 0 inserts this section as the first child of rootLayout.
        SectionInfo recentViewInfo =
                new SectionInfo(0, gameListTitle, recentAppItems.size(),
                        moreClickListener, recentAdapter);
        if (recentGamesSection == null) {
            recentGamesSection = updateSection(recentViewInfo);
        } else {
            recentViewInfo.section = recentGamesSection;
            updateSection(recentViewInfo);
        }
    }

    private Section createSection(String title, View.OnClickListener onMoreClick) {
        // The section is inflated without a parent; updateSection later attaches it to rootLayout
        // at the requested position.
        View sectionLayout =
                LayoutInflater.from(getContext()).inflate(R.layout.layout_app_list_item, null);
        HwTextView sectionHwTextView = sectionLayout.findViewById(R.id.htv_title);
        HwTextView moreHwTextView = sectionLayout.findViewById(R.id.htv_more);
        sectionHwTextView.setText(title);
        // Passing a null listener is how callers hide the "more" button for short lists.
        if (onMoreClick == null) {
            moreHwTextView.setVisibility(View.GONE);
        } else {
            moreHwTextView.setOnClickListener(onMoreClick);
            moreHwTextView.setVisibility(View.VISIBLE);
        }
        RecyclerView sectionList = sectionLayout.findViewById(R.id.rv_list);
        // Each call builds a new RecyclerView, so exactly one spacing decoration is added to each
        // list, using the two dimensions as its spacing values.
        sectionList.addItemDecoration(
                new GameBrieflyInfoItemDecoration(
                        getContext().getResources()
                                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large),
                        getResources().getDimensionPixelSize(R.dimen.margin_xl)));
        sectionList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,
                false));
        Section section = new Section();
        section.view = sectionLayout;
        section.recyclerView = sectionList;
        section.moreButton = moreHwTextView;
        return section;
    }

    private void bindRecentGames(LinkedList<AppItem> recentAppItemList) {
        if (recentAdapter == null) {
            recentAdapter = new RecentGameBrieflyInfoAdapter(getContext());
            recentAdapter.setOnItemClickListener(new RecentGameBrieflyInfoAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position, AppItem appItem) {
                    // Tapping the game that is currently running does nothing, so it is not
                    // launched again on top of itself.
                    if (appItem.getPackageName().equals(GameRuntime.getInstance().getPackageName())) {
                        return;
                    }
                    Source source = new Source();
                    source.setPackageName(getContext().getPackageName());
                    source.setType("other");
                    source.putExtra("EXTRA_APP_NAME", appItem.getAppName());
                    DispatcherUtils.startDeeplink(getContext(), appItem.getPackageName(), source, null);
                    PlatformStatisticsManager.getDefault()
                            .recordClickItemStartGameEvent(position,
                                    "1", appItem);
                }
            });
        }
        // Runs on every resume and replaces the adapter's list with the newly queried items.
        recentAdapter.setData(recentAppItemList);
    }

    private void initLoadStateViews() {
        // These lookups search inside rootLayout, so they must come after rootLayout is assigned
        // in onCreateView.
        loadStateLayout = rootLayout.findViewById(R.id.fl_load_state);
        loadingView = rootLayout.findViewById(R.id.ll_loading);
        loadFailView = rootLayout.findViewById(R.id.htv_load_fail);
    }

    /**
     * COMPLETE hides the whole state frame. FAILED shows the frame with only the failure text.
     * LOADING shows the frame with only the loading view. For example, setLoadState(2) hides
     * loadingView and shows loadFailView.
     */
    private void setLoadState(int loadState) {
        if (loadState == STATE_COMPLETE) {
            loadStateLayout.setVisibility(View.GONE);
        } else if (loadState == STATE_FAILED) {
            loadStateLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else if (loadState == STATE_LOADING) {
            loadStateLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        } else {
            HLog.debug(tag, "setLoadStateByType unknown type");
        }
    }

    private void startGameListActivity(int type) {
        Intent intent = new Intent();
        // A negative launcher id starts nothing; the current process name is only logged.
        int launcherId = LauncherManager.getCurrentLauncherId(getContext());
        if (launcherId >= 0) {
            String gameListActivity =
                    GameListActivity.getLauncherClass(launcherId,
                            getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            intent.setClassName(getContext(), gameListActivity);
            intent.putExtra("listType", type);
            intent.putExtra("screenOrientation",
                    getActivity().getRequestedOrientation());
            intent.putExtra("layoutType", 2);
            getActivity().startActivity(intent);
        } else {
            HLog.debug(tag,
                    "Illegal process name: " + ProcessUtils.getCurrentProcessName());
        }
    }

    private void startRecentGameListActivity(List<AppItem> recentAppItemList) {
        // Each item becomes an object with its last open time and package name, in the sorted
        // order. On a JSONException the loop stops, the error is logged, and the entries added so
        // far are still sent.
        JSONArray array = new JSONArray();
        try {
            for (AppItem item : recentAppItemList) {
                JSONObject json = new JSONObject();
                json.put("lastOpenTime", item.getLastOpenTime());
                json.put("rpkPkgName", item.getPackageName());
                array.put(json);
            }
        } catch (JSONException e) {
            HLog.err(tag, "Error of enter RecentGameListActivity");
        }

        Intent intent = new Intent();
        try {
            // If setting the package fails, the method logs and returns without starting anything.
            intent.setPackage(getContext().getPackageName());
        } catch (IllegalArgumentException e) {
            HLog.err(tag, "startRecentGameListActivity Failed to setPackage", e);
            return;
        }

        String gameListActivity = RecentGameListActivity.getRecentGameClass(
                LauncherManager.getCurrentLauncherId(getContext()),
                getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        intent.setClassName(getContext(), gameListActivity);
        // The array is passed as JSON text in the pkgInfoList extra; the receiving activity must
        // parse it back.
        intent.putExtra("pkgInfoList", NBSJSONArrayInstrumentation.toString(array));
        getContext().startActivity(intent);
    }

    /**
     * There are two paths. If no section is cached, a new one is built, given the adapter and
     * added to rootLayout. For example, listSize 12 wires up the "more" button, and position 0
     * inserts at the top while -1 appends. If a section is cached, its views are reused. The
     * adapter is swapped only when the RecyclerView already holds one. The "more" button is
     * toggled by the same over-10 test, so listSize 10 hides it and clears its listener. The
     * returned Section is the one callers should store.
     */
    private Section updateSection(SectionInfo updateViewInfoParams) {
        if (updateViewInfoParams.section == null) {
            HLog.debug(tag, "viewInfo is null");
            Section section;
            // the "more" button is only offered for lists with more than 10 entries
            if (updateViewInfoParams.listSize > 10) {
                section =
                        createSection(updateViewInfoParams.title, updateViewInfoParams.onMoreClick);
            } else {
                section = createSection(updateViewInfoParams.title, null);
            }
            section.recyclerView.setAdapter(updateViewInfoParams.adapter);
            if (updateViewInfoParams.position >= 0) {
                rootLayout.addView(section.view, updateViewInfoParams.position);
            } else {
                rootLayout.addView(section.view);
            }
            return section;
        } else {
            HLog.debug(tag, "viewInfo isn't null");
            if (updateViewInfoParams.section.recyclerView.getAdapter() != null) {
                updateViewInfoParams.section.recyclerView.setAdapter(updateViewInfoParams.adapter);
            }
            if (updateViewInfoParams.listSize > 10) {
                updateViewInfoParams.section.moreButton.setVisibility(View.VISIBLE);
                updateViewInfoParams.section.moreButton.setOnClickListener(updateViewInfoParams.onMoreClick);
            } else {
                updateViewInfoParams.section.moreButton.setVisibility(View.GONE);
                updateViewInfoParams.section.moreButton.setOnClickListener(null);
            }
            return updateViewInfoParams.section;
        }
    }

    /**
     * Holds the views of one built section so later updates can reach its list and "more" button
     * without searching the layout again.
     */
    public class Section {
        public View view;
        public HwTextView moreButton;
        public RecyclerView recyclerView;
    }

    /**
     * Parameters for updateSection. section is null to request a new section, or the cached one to
     * update it. position is the child index in rootLayout, where a negative value appends.
     * listSize decides whether onMoreClick is shown.
     */
    public static class SectionInfo {
        public Section section;
        public String title;
        public int listSize;
        public View.OnClickListener onMoreClick;
        public RecyclerView.Adapter adapter;
        public int position;

        private SectionInfo(int newPosition, String newTitle, int size, View.OnClickListener moreClick,
                            RecyclerView.Adapter newAdapter) {
            position = newPosition;
            title = newTitle;
            listSize = size;
            onMoreClick = moreClick;
            adapter = newAdapter;
        }
    }
}
