/*
 * Builds a panel with a "recently played" section, filled from the local apps database, and an
 * "other games" section, filled from a callback request to GameMenuViewManager. Each section is an
 * ItemViewInfo, made of a titled header with an optional "more" link above a horizontal
 * RecyclerView. applyViewInfo creates or updates a section from an UpdateViewInfoParams. The
 * constructor must run initView before loadData, because loading needs the context, the content
 * layout and the shared click listener that initView sets. Tapping an item opens that game by
 * deeplink and records a statistics event. Tapping "more" opens a full-list activity, and
 * refreshData reloads only the recent section.
 */
package org.brivirel.game.menubar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.launch.LauncherManager;
import com.hihonor.gameengine.ui.activity.GameListActivity;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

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

import unnamed.LogHelper;

public class GameCategoryListView extends LinearLayout {

    private static final int SOURCE_RECENT_PLAY = 0;
    /**
     * Source type passed to every other-games adapter through setSourceType.
     */
    private static final int SOURCE_OTHER_GAMES = 1;
    private final String logTag = GameCategoryListView.class.getSimpleName();

    /**
     * Container for the section views; the recent section is inserted at index 0 and the
     * other-games section is appended.
     */
    private LinearLayout contentLayout;
    private FrameLayout loadStateLayout;
    private LinearLayout loadingLayout;
    private HwTextView loadFailView;
    /**
     * Created on the first bind and kept afterwards, so later loads only replace its data.
     */
    private RecentGameBrieflyInfoAdapter recentGameAdapter;
    private Context context;
    /**
     * Null until the section is first built; later loads update this view in place rather than
     * adding a second one.
     */
    private ItemViewInfo recentPlayViewInfo;
    private ItemViewInfo otherGamesViewInfo;
    /**
     * Set once in initView and handed to each other-games adapter that requestOtherGames creates.
     */
    private GameBrieflyInfoAdapter.OnItemClickListener onItemClickListener;

    /**
     * The only values setLoadStateByType acts on; any other value is just logged.
     */
    private final int STATE_LOADING = 0x1;
    private final int STATE_FAILED = 0x2;
    private final int STATE_HIDDEN = 0x3;
    /**
     * Set only when the constructing context is an Activity; both list launchers read its
     * requested orientation.
     */
    private Activity activity;

    public GameCategoryListView(Context context) {
        super(context);
        // initView must come first: loadData uses the context, contentLayout and
        // onItemClickListener that it assigns.
        initView(context);
        loadData();
    }

    /**
     * Requests the other-games list, then in the success callback builds a new adapter and creates
     * or updates the other-games section.
     */
    private void requestOtherGames() {
        GameMenuViewManager.getInstance().requestOtherGames(11, new GameMenuViewManager.OnRequestResponse() {
            @Override
            public void onFailure(Throwable throwable) {
                LogHelper.logError(throwable, new StringBuilder("requestOtherGames error "), logTag);
            }

            @Override
            public void onSuccess(List<QuickGameInfo> appList) {
                // A null or empty reply adds no section, and an already shown section keeps its
                // old adapter.
                if (appList == null || appList.isEmpty()) {
                    return;
                }
                // A new adapter is built on every successful reply and receives the shared item
                // click listener.
                GameBrieflyInfoAdapter gameAdapter = new GameBrieflyInfoAdapter(
                        getContext());
                gameAdapter.setOnItemClickListener(onItemClickListener);
                gameAdapter.setData(appList);
                gameAdapter.setSourceType(SOURCE_OTHER_GAMES);

                // Records the "more" click, then opens the launcher game list with list type 1.
                View.OnClickListener onMoreClick = v -> {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    AssemblyInfo assemblyInfo = new AssemblyInfo();
                    assemblyInfo.type = 25;
                    assemblyInfo.style = 4;
                    AppStatisticsManager.getDefault().recordClickMoreButtonEvent("108",
                            assemblyInfo, 1, "F01");
                    startLauncherActivity(1);
                    NBSActionInstrumentation.onClickEventExit();
                };
                String title = context.getString(R.string.game_bottom_sheet_other_games);
                // Position -1 makes applyViewInfo append this section after the recent-play
                // section.
                UpdateViewInfoParams params = new UpdateViewInfoParams(-1,
                        title, appList.size(), onMoreClick, gameAdapter);
                // The first reply creates and inserts the section; later replies update the stored
                // view.
                if (otherGamesViewInfo == null) {
                    otherGamesViewInfo = applyViewInfo(params);
                } else {
                    params.viewInfo = otherGamesViewInfo;
                    applyViewInfo(params);
                }
            }
        });
    }

    /**
     * Loads recent games for the running game's package, binds them to the shared adapter and
     * creates or updates the recent section at the top.
     */
    private void loadRecentPlayList() {
        LinkedList<AppItem> recentAppItemList = new LinkedList<>();
        HLog.debug(logTag, "addRecentPlayList");
        // The query returns synchronously, on the calling thread, before the list is sorted.
        recentAppItemList.addAll(AppsModel.queryAllAppsListSync(getContext(),
                GameRuntime.getInstance().getPackageName()));
        // Sorts in place by AppItem's natural ordering, before the adapter and the "more" handler
        // see the list.
        Collections.sort(recentAppItemList);
        bindRecentAppList(recentAppItemList);
        // Captures this load's list, so the recent-game activity gets the entries exactly as
        // sorted here.
        View.OnClickListener onMoreClick = v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            AssemblyInfo assemblyInfo = new AssemblyInfo();
            assemblyInfo.type = 25;
            assemblyInfo.style = 4;
            assemblyInfo.id = -1L;
            AppStatisticsManager.getDefault().recordClickMoreButtonEvent("108", assemblyInfo, 0);
            startRecentGameListActivity(recentAppItemList);
            NBSActionInstrumentation.onClickEventExit();
        };
        String title = context.getString(R.string.game_bottom_sheet_recently_played);
        // Position 0 puts the recent section above the other-games section, whichever of the two
        // is created first.
        GameCategoryListView.UpdateViewInfoParams params =
                new GameCategoryListView.UpdateViewInfoParams(0, title,
                        recentAppItemList.size(), onMoreClick, recentGameAdapter);

        if (recentPlayViewInfo == null) {
            recentPlayViewInfo = applyViewInfo(params);
        } else {
            params.viewInfo = recentPlayViewInfo;
            applyViewInfo(params);
        }
    }

    /**
     * Inflates one section (title, "more" link and a horizontal RecyclerView) and returns its
     * parts without adding it to the layout.
     */
    private ItemViewInfo createItemViewInfo(String title, OnClickListener onMoreClick) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_app_list_item, null);
        TextView tvTitle = view.findViewById(R.id.htv_title);
        HwTextView tvMore = view.findViewById(R.id.htv_more);
        Context myContext = null;
        // Colors and the arrow icon are applied only when the context field is set, and they come
        // from the application context.
        if (context != null) {
            myContext = getContext().getApplicationContext();
            tvTitle.setTextColor(myContext.getColor(R.color.magic_color_text_primary));
        }
        tvTitle.setText(title);
        // A null handler hides "more"; applyViewInfo passes null when the list has 10 items or
        // fewer.
        if (onMoreClick == null) {
            tvMore.setVisibility(View.GONE);
        } else {
            tvMore.setOnClickListener(onMoreClick);
            tvMore.setVisibility(View.VISIBLE);
            if (myContext != null) {
                tvMore.setTextColor(myContext.getColor(R.color.magic_color_text_secondary));
                tvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        null,
                        AppCompatResources.getDrawable(myContext,
                                R.drawable.ic_arrow_right_bottom_sheet),
                        null);
            }
        }
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        // Spacing between the horizontal items comes from two dimension resources.
        rvList.addItemDecoration(new GameBrieflyInfoItemDecoration(getContext().getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large),
                getResources()
                .getDimensionPixelSize(R.dimen.half_screen_assembly_margin_start)));
        rvList.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        ItemViewInfo viewInfo = new ItemViewInfo();
        viewInfo.contentView = view;
        viewInfo.rvList = rvList;
        viewInfo.tvMore = tvMore;
        return viewInfo;
    }

    /**
     * Creates the recent-game adapter and its click handler on the first call, then replaces its
     * data on every call.
     */
    private void bindRecentAppList(LinkedList<AppItem> recentAppItemList) {
        if (recentGameAdapter == null) {
            recentGameAdapter = new RecentGameBrieflyInfoAdapter(getContext());
            recentGameAdapter.setOnItemClickListener((i, item) -> {
                String pkgName = item.getPackageName();
                // Tapping the game that is already running does nothing.
                if (pkgName.equals(GameRuntime.getInstance().getPackageName())) {
                    return;
                }
                Source source = new Source();
                source.setPackageName(GameRuntime.getInstance().getPackageName());
                source.setType("other");
                source.putExtra("EXTRA_APP_NAME", item.getAppName());
                source.setPg("108");
                source.setSsd("-1");
                source.setPos(i);
                AssemblyInfo assemblyInfo = new AssemblyInfo();
                assemblyInfo.type = 25;
                assemblyInfo.style = 4;
                assemblyInfo.id = -1L;
                QuickGameInfo quickGameInfo = item.toQuickGameInfo();
                // Builds the tracking value from the source, the assembly and the item, then
                // passes it both to the deeplink and to the click event.
                String to = DispatcherUtils
                        .createTrackingParameter(source, assemblyInfo, quickGameInfo);
                DispatcherUtils
                        .startDeeplink(context, pkgName, source, "", to);
                AppStatisticsManager.getDefault()
                        .recordClickItemStartGameEvent("108", i,
                                quickGameInfo, assemblyInfo,
                                null, to, 0);
            });
        }
        recentGameAdapter.setData(recentAppItemList);
    }

    /**
     * The recent list is filled straight away; the other-games section appears only when its
     * request succeeds.
     */
    private void loadData() {
        loadRecentPlayList();
        requestOtherGames();
    }

    private void initView(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Inflates the panel layout into this view and keeps its ll_content child as the container
        // for the sections.
        contentLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_game_category_lists, this)
                .findViewById(R.id.ll_content);
        loadStateLayout = contentLayout.findViewById(R.id.fl_load_state);
        loadingLayout = contentLayout.findViewById(R.id.ll_loading);
        loadFailView = contentLayout.findViewById(R.id.htv_load_fail);
        if (onItemClickListener == null) {
            // Shared handler for other-games items: it launches the tapped game by deeplink and
            // records the click.
            onItemClickListener = (i, item) -> {
                Source source = new Source();
                source.setPackageName(GameRuntime.getInstance().getPackageName());
                source.setType("other");
                source.putExtra("EXTRA_APP_NAME", item.getAppName());
                source.setPg("108");
                source.setSsd("F01");
                source.setPos(i);
                AssemblyInfo assemblyInfo = new AssemblyInfo();
                assemblyInfo.type = 25;
                assemblyInfo.style = 4;
                String pkgName = item.getPackageName();
                String to =
                        DispatcherUtils.createTrackingParameter(source, assemblyInfo, item);
                DispatcherUtils.startDeeplink(context, pkgName, source, "", to);
                AppStatisticsManager.getDefault()
                        .recordClickItemStartGameEvent("108", i, item, assemblyInfo,
                                null, to,
                                1, "F01");
            };
        }
    }

    /**
     * Opens the launcher's game list for the given list type, choosing the class from the launcher
     * id and portrait orientation.
     */
    private void startLauncherActivity(int type) {
        Intent intent = new Intent();
        int id = LauncherManager.getCurrentLauncherId(getContext());
        // A negative launcher id means no launcher class can be chosen, so only the process name
        // is logged.
        if (id >= 0) {
            String className =
                GameListActivity.getLauncherClass(id, activity.getRequestedOrientation() == 1);
            intent.setClassName(getContext(), className);
            intent.putExtra("listType", type);
            intent.putExtra("screenOrientation", activity.getRequestedOrientation());
            intent.putExtra("ass_pos", 1);
            intent.putExtra("layoutType", 2);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HLog.err(logTag, "startActivity error: " + e.getMessage());
            }
        } else {
            HLog.debug(logTag,
                        "Illegal process name: " + ProcessUtils.getCurrentProcessName());
        }
    }

    /**
     * Serializes the recent list to JSON and opens the recent-game list activity with it.
     */
    private void startRecentGameListActivity(List<AppItem> recentAppItemList) {
        JSONArray pkgInfoList = new JSONArray();
        try {
            // Each entry holds lastOpenTime and rpkPkgName, kept in the list's sorted order.
            for (AppItem appItem : recentAppItemList) {
                JSONObject tempPkg = new JSONObject();
                tempPkg.put("lastOpenTime", appItem.getLastOpenTime());
                tempPkg.put("rpkPkgName", appItem.getPackageName());
                pkgInfoList.put(tempPkg);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop early; the activity still opens with the entries built
            // so far.
            HLog.err(logTag, "Error of enter RecentGameListActivity");
        }
        Intent intent = new Intent();
        try {
            // If the package cannot be set, the method returns without starting anything.
            intent.setPackage(getContext().getPackageName());
        } catch (IllegalArgumentException e) {
            HLog.err(logTag, "startRecentGameListActivity " + "Failed to setPackage", e);
            return;
        }
        int id = LauncherManager.getCurrentLauncherId(getContext());
        // Unlike startLauncherActivity, a negative launcher id is passed through unchecked.
        String className =
                RecentGameListActivity.getRecentGameClass(id, activity.getRequestedOrientation() == 1);
        intent.setClassName(getContext(), className);
        intent.putExtra("pkgInfoList", pkgInfoList.toString());
        intent.putExtra("key_page_type", 109);
        intent.putExtra("ass_pos", 0);
        try {
            getContext().startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException e) {
            HLog.err(logTag, "startActivity error: " + e.getMessage());
        }
    }

    /**
     * Returns a section view: it builds and inserts a new one when params.viewInfo is null, and
     * otherwise updates the given one in place.
     */
    private ItemViewInfo applyViewInfo(UpdateViewInfoParams updateViewInfoParams) {
        if (updateViewInfoParams.viewInfo == null) {
            HLog.debug(logTag, "viewInfo is null");
            ItemViewInfo newViewInfo;
            // The "more" entry is only offered for lists with more than 10 items
            if (updateViewInfoParams.listSize > 10) {
                newViewInfo =
                        createItemViewInfo(updateViewInfoParams.title, updateViewInfoParams.onMoreClick);
            } else {
                newViewInfo = createItemViewInfo(updateViewInfoParams.title, null);
            }
            newViewInfo.rvList.setAdapter(updateViewInfoParams.listAdapter);
            // A non-negative position inserts at that index; for example, 0 puts the recent
            // section first.
            if (updateViewInfoParams.position >= 0) {
                contentLayout.addView(newViewInfo.contentView, updateViewInfoParams.position);
            } else {
                contentLayout.addView(newViewInfo.contentView);
            }
            return newViewInfo;
        } else {
            HLog.debug(logTag, "viewInfo isn't null");
            // The adapter is swapped only when the RecyclerView already has one, so an
            // adapter-less list stays empty.
            if (updateViewInfoParams.viewInfo.rvList.getAdapter() != null) {
                updateViewInfoParams.viewInfo.rvList.setAdapter(updateViewInfoParams.listAdapter);
            }
            // For example, a refresh that grows the list from 8 to 12 items shows "more" and
            // attaches the new handler, while 10 items hide it and clear the listener.
            if (updateViewInfoParams.listSize > 10) {
                updateViewInfoParams.viewInfo.tvMore.setVisibility(View.VISIBLE);
                updateViewInfoParams.viewInfo.tvMore.setOnClickListener(updateViewInfoParams.onMoreClick);
            } else {
                updateViewInfoParams.viewInfo.tvMore.setVisibility(View.GONE);
                updateViewInfoParams.viewInfo.tvMore.setOnClickListener(null);
            }
            return updateViewInfoParams.viewInfo;
        }
    }

    /**
     * Shows the loading indicator or the failure text inside the load-state area, or hides the
     * whole area.
     */
    private void setLoadStateByType(int type) {
        if (type == STATE_HIDDEN) {
            loadStateLayout.setVisibility(View.GONE);
        } else if (type == STATE_FAILED) {
            loadStateLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else if (type == STATE_LOADING) {
            loadStateLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        } else {
            HLog.debug(logTag, "setLoadStateByType unknown type");
        }
    }

    public ItemViewInfo getOtherGamesViewInfo() {
        return otherGamesViewInfo;
    }

    public ItemViewInfo getRecentPlayViewInfo() {
        return recentPlayViewInfo;
    }

    /**
     * Reloads only the recent section; the other-games section is left as it is.
     */
    public void refreshData() {
        loadRecentPlayList();
    }

    /**
     * References to one section's root view, list and "more" link, kept so later loads can update
     * them.
     */
    public static class ItemViewInfo {
        public View contentView;
        public RecyclerView rvList;
        public HwTextView tvMore;
    }

    public static class UpdateViewInfoParams {

        /**
         * Null makes applyViewInfo create and insert a new section; a non-null value updates that
         * section.
         */
        public ItemViewInfo viewInfo;
        public int position;
        public String title;
        public int listSize;
        public OnClickListener onMoreClick;
        public RecyclerView.Adapter listAdapter;

        private UpdateViewInfoParams(int position, String title,
                                     int listSize, OnClickListener onMoreClick,
                                     RecyclerView.Adapter listAdapter) {
            this.position = position;
            this.title = title;
            this.listSize = listSize;
            this.onMoreClick = onMoreClick;
            this.listAdapter = listAdapter;
        }
    }
}
