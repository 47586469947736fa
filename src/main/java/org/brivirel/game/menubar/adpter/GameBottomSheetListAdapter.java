/*
 * Feeds a vertical RecyclerView with a title tab, a category view, horizontal rows of games or
 * gifts and a trailing load-state footer, each bean's item type also serving as its view type.
 * Callers push beans through addData or changeData, which first drop beans lacking the data their
 * row needs and keep the footer last; addData also posts itself for later when the host list is
 * computing a layout. Binding dispatches on item type, then on the assembly's data type, building
 * a fresh inner adapter whose clicks open a game by deep link and record statistics.
 */
package org.brivirel.game.menubar.adpter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.DensityUtils;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.launch.LauncherManager;
import com.hihonor.gameengine.ui.activity.GameListActivity;
import com.hihonor.gameengine.ui.component.BaseRecyclerAdapter;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.GiftConfig;
import com.hihonor.pkiauth.pki.response.GiftInfo;
import com.hihonor.pkiauth.pki.response.JumpConfig;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.response.RedDot;
import com.hihonor.pkiauth.pki.response.VajraConfig;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.hwprogressbar.graphics.drawable.HwLoadingDrawableImpl;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.menubar.GameBottomSheetListItemBean;
import org.brivirel.game.menubar.GameBrieflyInfoItemDecoration;
import org.brivirel.game.menubar.GameCategoryListView;
import org.brivirel.game.menubar.GameTitleTabView;
import org.brivirel.game.menubar.gift.GiftBriefInfo;
import org.brivirel.game.menubar.gift.GiftBriefInfoKt;
import org.brivirel.game.menubar.gift.GiftBrieflyInfoAdapter;
import org.brivirel.game.menubar.gift.HalfScreenAssemblyInfoManager;
import org.brivirel.game.menubar.recentGames.RecentGameBrieflyInfoAdapter;
import org.brivirel.game.menubar.recentGames.RecentGameListActivity;
import org.brivirel.log.HLog;
import org.brivirel.runtime.DarkThemeUtil;
import org.brivirel.statistics.Source;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows live in the inherited mData list; one ViewHolder class serves every row kind, with the view
 * fields a layout lacks left null.
 */
@NBSInstrumented
public class GameBottomSheetListAdapter extends BaseRecyclerAdapter<GameBottomSheetListItemBean, RecyclerView.ViewHolder> {
    /**
     * Item types, which getItemViewType also returns as view types; the load-state type marks the
     * footer row that the add, change and load-state methods keep as the last element of mData.
     */
    public static final int TYPE_LOAD_STATE = 4;
    public static final int TYPE_TITLE_TAB = 1;
    public static final int TYPE_CATEGORY_LISTS = 2;
    public static final int TYPE_ASSEMBLY_LISTS = 5;
    public static final int TYPE_GIFT_LISTS = 6;
    public static final int TYPE_DEVELOPERS_LISTS = 8;
    public static final int TYPE_RECENTLY_LISTS = 7;
    private static final String logTag = "GameBottomSheetListAdapter";
    /**
     * Pool handed to every inner horizontal list by setupRecyclerView, so holders scrolled out of
     * one game row can be reused by another row.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Most recently created title-tab view; dismissUpdateDialog and refreshTitleTab reach the tab
     * only through this field.
     */
    private GameTitleTabView titleTabView;
    /**
     * Footer state read by bindLoadState: when loadComplete is true both the loading and failure
     * layouts are hidden, otherwise loadMoreFail picks between them.
     */
    private boolean loadComplete;
    private boolean loadMoreFail;
    /**
     * Set by onAttachedToRecyclerView; setLoadMoreStateViewHeight needs it to find the footer's
     * on-screen view.
     */
    private RecyclerView attachedRecyclerView;
    /**
     * The Activity given to the constructor, passed as the context of the gift "my reward" jump.
     */
    private Activity activity;
    /**
     * Ranking items survive removeInvalidItems only with a non-empty rank list.
     */
    public static final int TYPE_RANKING_TITLE_TAB = 3;
    /**
     * Filled in onCreateViewHolder and used by the bind methods for titles and "more" labels, so
     * they follow the theme current at the last holder creation.
     */
    private int textPrimaryColor;
    private int textSecondaryColor;
    private Drawable buttonBackground;
    private int dividerColor;
    /**
     * Compared with AssemblyInfo.dataType in bindAssemblyItem, not with item types: 1 routes to
     * the recent-play binding, 2 to the developer binding, any other value to the app-assembly
     * binding.
     */
    public static final int DATA_TYPE_RECENTLY_PLAY = 1;
    public static final int DATA_TYPE_DEVELOPER = 2;
    /**
     * Most recently created category view; refreshRecently reloads it through this field because
     * onBindViewHolder has no case for category items.
     */
    private GameCategoryListView categoryListView;
    private View.OnClickListener loadStateClickListener;
    /**
     * When non-empty, bindLoadState shows it in place of the default failure string and adds a
     * themed empty image.
     */
    private String loadStateFailString;
    /**
     * Recreated on every onCreateViewHolder call; bindLoadState starts whichever instance is
     * current.
     */
    private HwLoadingDrawableImpl loadingDrawable;
    private RankInfo rankInfo;
    private int lastTabType;
    private HwSubTabWidget.OnSubTabChangeListener subTabChangeListener;
    private boolean loadStateShown = false;
    /**
     * Held weakly so the adapter does not keep the host list alive; isNotComputingLayout and the
     * deferred retry in addData read it.
     */
    private WeakReference<RecyclerView> recyclerViewRef;
    /**
     * Application context used for colour, string and drawable lookups, while mContext is used for
     * inflation, layout managers and starting activities.
     */
    private Context context;

    /**
     * Prepares everything binding relies on: the weak host reference, the application context and
     * the pool shared by inner lists.
     */
    public GameBottomSheetListAdapter(@NonNull Activity context, FragmentManager manager, RecyclerView recyclerView) {
        super(context);
        recyclerViewRef = new WeakReference<>(recyclerView);
        this.context = mContext.getApplicationContext();
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Limits how many holders of view type 0 the shared pool keeps, to a count supplied by
        // DisplayUtil.
        recycledViewPool.setMaxRecycledViews(0, DisplayUtil.getRecycledViewPoolSizeForHorizontal());
        this.activity = context;
    }

    /**
     * Opens the full recent-games page: each app's last-open time and package name go into a JSON
     * array that travels as a string extra, together with a page type and the row position.
     */
    private void startRecentGameList(List<AppItem> recentAppItemList, int assPos) {
        JSONArray pkgInfoList = new JSONArray();
        try {
            for (AppItem itemApp : recentAppItemList) {
                JSONObject object = new JSONObject();
                object.put("lastOpenTime", itemApp.getLastOpenTime());
                object.put("rpkPkgName", itemApp.getPackageName());
                pkgInfoList.put(object);
            }
        } catch (JSONException e) {
            HLog.err(logTag, "Error of enter RecentGameListActivity");
        }

        Intent intent = new Intent();
        try {
            // Restricts the intent to this app's own package; if that call throws, no activity is
            // started.
            intent.setPackage(mContext.getPackageName());
        } catch (IllegalArgumentException ex) {
            HLog.err(logTag, "startRecentGameListActivity Failed to setPackage", ex);
            return;
        }

        // The page class depends on the current launcher id and on whether the requested
        // orientation is portrait, so the recent list opens in the matching form.
        int currentLauncherId = LauncherManager.getCurrentLauncherId(mContext);
        int orientation = mContext.getRequestedOrientation();
        String landClass = RecentGameListActivity.getRecentGameClass(currentLauncherId, orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        intent.setClassName(mContext, landClass);
        intent.putExtra("pkgInfoList", pkgInfoList.toString());
        intent.putExtra("key_page_type", 109);
        intent.putExtra("ass_pos", assPos);

        try {
            mContext.startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException e) {
            HLog.err(logTag, "startActivity error: "+e.getMessage());
        }
    }

    /**
     * Each notify call in this class is guarded by this check; the host list is read through the
     * weak reference on every call.
     */
    private boolean isNotComputingLayout() {
        return !recyclerViewRef.get().isComputingLayout();
    }

    /**
     * Filters the caller's list in place before it reaches mData, so each kept bean has what its
     * row binding reads. Nulls go; a title tab needs a button list; assembly and developer rows
     * need a non-empty game list; gift rows a non-empty gift list; ranking rows a non-empty rank
     * list; any other type, category included, needs an app item. Recent-play and load-state beans
     * are kept as they are. For example, a null, an empty assembly and a load-state bean leave
     * only the load-state bean.
     */
    private void removeInvalidItems(List<GameBottomSheetListItemBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator<GameBottomSheetListItemBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            GameBottomSheetListItemBean next = iterator.next();
            if (next == null) {
                iterator.remove();
                continue;
            }

            if (next.getItemType() == GameBottomSheetListAdapter.TYPE_TITLE_TAB) {
                if (next.getButtonInfoList() == null) {
                    iterator.remove();
                    continue;
                }
            } else if (next.getItemType() == GameBottomSheetListAdapter.TYPE_ASSEMBLY_LISTS) {
                AssemblyInfo itemAssemblyInfo = next.getAssemblyInfo();
                if (itemAssemblyInfo == null || itemAssemblyInfo.gameList == null || itemAssemblyInfo.gameList.isEmpty()) {
                    iterator.remove();
                    continue;
                }
            } else if (next.getItemType() == GameBottomSheetListAdapter.TYPE_RECENTLY_LISTS) {
                // Recent-play rows carry no list to check because bindRecentlyAssembly loads their
                // apps itself at bind time.
                continue;
            } else if (next.getItemType() == GameBottomSheetListAdapter.TYPE_DEVELOPERS_LISTS) {
                AssemblyInfo developerInfo = next.getAssemblyInfo();
                if (developerInfo == null || developerInfo.gameList == null || developerInfo.gameList.isEmpty()) {
                    iterator.remove();
                    continue;
                }
            } else if (next.getItemType() == GameBottomSheetListAdapter.TYPE_GIFT_LISTS) {
                AssemblyInfo giftInfo = next.getAssemblyInfo();
                if (giftInfo == null || giftInfo.giftConfig == null || giftInfo.giftConfig.getGiftInfoList() == null
                        || giftInfo.giftConfig.getGiftInfoList().isEmpty()) {
                    iterator.remove();
                    continue;
                }
            } else if (next.getItemType() == GameBottomSheetListAdapter.TYPE_RANKING_TITLE_TAB) {
                List<RankInfo> rankInfoList = next.getRankInfoList();
                if (rankInfoList == null || rankInfoList.isEmpty()) {
                    iterator.remove();
                    continue;
                }
            } else if (next.getItemType() != GameBottomSheetListAdapter.TYPE_LOAD_STATE) {
                // other types are only kept when they carry an app item
                if (next.getAppItem() == null) {
                    iterator.remove();
                }
            }


        }
    }

    /**
     * Turns the gift config into display items, one per gift in order, overlaying the received
     * state, code, type, instruction and purpose cached by HalfScreenAssemblyInfoManager for the
     * same gift id. Returns an empty list when the config or its gift list is missing or empty.
     */
    private List<GiftBriefInfo> buildGiftBriefList(AssemblyInfo item) {
        ArrayList<GiftBriefInfo> giftBriefInfoArrayList = new ArrayList<>();

        GiftConfig giftConfig = item.giftConfig;
        if (giftConfig == null || giftConfig.getGiftInfoList() == null
                || giftConfig.getGiftInfoList().isEmpty()) {
            return giftBriefInfoArrayList;
        }

        for (GiftInfo giftInfo : giftConfig.getGiftInfoList()) {
            GiftBriefInfo giftReceivedStatus = HalfScreenAssemblyInfoManager
                    .findGiftBriefInfoById(giftInfo.getGiftId());
            GiftBriefInfo giftBriefInfo = GiftBriefInfoKt.giftInfoToGiftBriefInfo(giftInfo);
            // Gifts with no cached entry keep the values converted from the config.
            if (giftReceivedStatus != null) {
                giftBriefInfo.setGiftReceived(giftReceivedStatus.getGiftReceived());
                giftBriefInfo.setGiftCode(giftReceivedStatus.getGiftCode());
                giftBriefInfo.setGiftType(giftReceivedStatus.getGiftType());
                giftBriefInfo.setReceiveInstruction(giftReceivedStatus.getReceiveInstruction());
                giftBriefInfo.setGiftPurpose(giftReceivedStatus.getGiftPurpose());
            }
            giftBriefInfoArrayList.add(giftBriefInfo);
        }

        return giftBriefInfoArrayList;
    }

    /**
     * Chooses item spacing for inner game rows by device: the first matching check wins, with the
     * open-state check and equipment codes 102 and 119 using large_1, code 17 using large_2 and
     * any other device large_0. The start margin is the same in every branch.
     */
    private GameBrieflyInfoItemDecoration buildItemDecoration() {
        GameBrieflyInfoItemDecoration decoration;
        if (DeviceUtilsKt.isTahitiAndOpenState()) {
            decoration = new GameBrieflyInfoItemDecoration(mContext.getResources().getDimensionPixelSize(
                    R.dimen.magic_dimens_element_horizontal_large_1),
                    mContext.getResources().getDimensionPixelSize(R.dimen.half_screen_assembly_margin_start));
        } else if (DeviceUtilsKt.whatEquipment(mContext) == 17) {
            decoration = new GameBrieflyInfoItemDecoration(mContext.getResources().getDimensionPixelSize(
                    R.dimen.magic_dimens_element_horizontal_large_2),
                    mContext.getResources().getDimensionPixelSize(R.dimen.half_screen_assembly_margin_start));
        } else if (DeviceUtilsKt.whatEquipment(mContext) == 102) {
            decoration = new GameBrieflyInfoItemDecoration(mContext.getResources().getDimensionPixelSize(
                    R.dimen.magic_dimens_element_horizontal_large_1),
                    mContext.getResources().getDimensionPixelSize(R.dimen.half_screen_assembly_margin_start));
        }else if (DeviceUtilsKt.whatEquipment(mContext) == 119) {
            decoration = new GameBrieflyInfoItemDecoration(mContext.getResources().getDimensionPixelSize(
                    R.dimen.magic_dimens_element_horizontal_large_1),
                    mContext.getResources().getDimensionPixelSize(R.dimen.half_screen_assembly_margin_start));
        } else {
            decoration = new GameBrieflyInfoItemDecoration(mContext.getResources().getDimensionPixelSize(
                    R.dimen.magic_dimens_element_horizontal_large_0),
                    mContext.getResources().getDimensionPixelSize(R.dimen.half_screen_assembly_margin_start));
        }
        return decoration;
    }

    /**
     * Converts an assembly's game beans to game infos in order, skipping null beans; a null
     * assembly or a null or empty game list yields an empty list, never null.
     */
    private ArrayList<QuickGameInfo> toQuickGameInfoList(AssemblyInfo item) {
        ArrayList<QuickGameInfo> list = new ArrayList<>();
        if (item == null || item.gameList == null || item.gameList.isEmpty()) {
            return list;
        }
        for (QuickGameBean gameBean : item.gameList) {
            if (gameBean == null) {
                continue;
            }
            QuickGameInfo quickGameInfo = gameBean.toQuickGameInfo();
            list.add(quickGameInfo);
        }
        return list;
    }

    /**
     * Runs once per inflated row: shares the pool, turns off item animations and sets a horizontal
     * layout. A null list, as when a layout lacks the rv_list id, is ignored.
     */
    private void setupRecyclerView(RecyclerView view) {
        if (view == null) {
            return;
        }
        view.setRecycledViewPool(recycledViewPool);
        view.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        view.setLayoutManager(layoutManager);
    }

    /**
     * Binding reuses recycled holders, so old decorations are removed first; without this each
     * rebind would stack another decoration and widen the gaps.
     */
    private void clearItemDecorations(RecyclerView view) {
        while (view.getItemDecorationCount() > 0) {
            view.removeItemDecorationAt(0);
        }
    }

    /**
     * Records the "my reward" click with the row position and the assembly's type and style, then
     * opens the game-center page through the version-checked jump using the URL and jump type
     * resolved in bindGiftAssembly.
     */
    private void onGiftMoreClick(int assPos, AssemblyInfo item, String hapJumpUrl, int jumpType, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        PlatformStatisticsManager.getDefault().recordGiftAssemblyMyGiftClickEvent(assPos, item.type, item.style);

        DispatcherUtils.jumpToQuickGameCenterWithVersionCheck(activity, 160010000, hapJumpUrl, jumpType);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Forwards a tap on the footer's failure text to the listener set by
     * setOnLoadStateClickListener; with none set, the tap only records instrumentation.
     */
    private void onLoadStateClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (loadStateClickListener != null) {
            loadStateClickListener.onClick(view);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Selects the binding from the assembly's data type rather than the item type, so for example
     * an assembly-list bean whose data type is 1 is bound as a recent-play row.
     */
    private void bindAssemblyItem(AssemblyInfo assemblyInfo, ViewHolder vh, int assPos) {
        int assType = assemblyInfo.dataType;
        if (assType == DATA_TYPE_RECENTLY_PLAY) {
            bindRecentlyAssembly(assemblyInfo, vh, assPos);
        } else if (assType == DATA_TYPE_DEVELOPER) {
            bindGameAssembly(assemblyInfo, vh, assPos);
        } else {
            bindAppAssembly(assemblyInfo, vh, assPos);
        }
    }

    /**
     * Binds a developer row. Unlike the other row bindings it has no same-tag shortcut, so every
     * bind rebuilds the decoration, layout manager and adapter.
     */
    private void bindGameAssembly(AssemblyInfo assemblyInfo, ViewHolder vh, int assPos) {
        vh.itemView.setTag(assemblyInfo.id);
        vh.tvTitle.setText(assemblyInfo.name);
        // Hidden first because a recycled holder may still show "more" from an earlier row; it is
        // shown again below only for long lists.
        vh.tvMore.setVisibility(View.GONE);
        vh.tvTitle.setTextColor(textPrimaryColor);
        clearItemDecorations(vh.rvList);
        GameBrieflyInfoItemDecoration decoration = buildItemDecoration();
        vh.rvList.addItemDecoration(decoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        vh.rvList.setLayoutManager(layoutManager);

        GameBrieflyInfoAdapter adapter = new GameBrieflyInfoAdapter(mContext);
        // Source type 1 here, where bindAppAssembly passes 0 to the same adapter class.
        adapter.setSourceType(1);
        vh.rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new GameBrieflyInfoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, QuickGameInfo item) {
                Source source = new Source();
                source.setPackageName(GameRuntime.getInstance().getPackageName());
                source.setType("other");
                source.putExtra("EXTRA_APP_NAME", item.getAppName());
                source.setPg("108");
                source.setSsd("F01");
                source.setPos(pos);
                // These assignments change the assembly object itself before the tracking
                // parameter is built, so later uses of this assembly see type 25 and style 4.
                assemblyInfo.type = 25;
                assemblyInfo.style = 4;
                String exposeTrackingParam = DispatcherUtils.createTrackingParameter(source, assemblyInfo, item);
                DispatcherUtils.startDeeplink(mContext, item.getPackageName(), source, "", exposeTrackingParam);
                AppStatisticsManager.getDefault()
                        .recordClickItemStartGameEvent("108", pos, item, assemblyInfo, null, exposeTrackingParam, assPos);
            }
        });
        ArrayList<QuickGameInfo> data = toQuickGameInfoList(assemblyInfo);
        // "More" appears only above ten games: with 11 games it is shown and opens the title list,
        // with exactly 10 it stays hidden.
        if (data.size() > 10) {
            vh.tvMore.setVisibility(View.VISIBLE);
            vh.tvMore.setTextColor(textSecondaryColor);
            Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_arrow_right_bottom_sheet);
            vh.tvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            vh.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    AppStatisticsManager.getDefault()
                            .recordClickMoreButtonEvent("108", assemblyInfo, assPos, "F01");
                    openTitleList(assemblyInfo, assPos);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        adapter.setData(data);
    }

    /**
     * Binds the gift row: resolves where "my reward" leads, decides the red dot and installs a
     * gift adapter with its own padding and spacing. This work runs only when the holder is not
     * already tagged with this assembly id.
     */
    private void bindGiftAssembly(AssemblyInfo assemblyInfo, ViewHolder vh, int assPos) {
        Object currentTag = vh.itemView.getTag();
        // Skips rebinding when this holder already shows the same assembly, which would only
        // rebuild the adapter for no change.
        if (currentTag != null && currentTag.equals(assemblyInfo.id)) {
            return;
        }
        // Default target used when the config gives no link content.
        String hapJumpUrl = "quickgamecenter://contents?trackingParameter=gm00403|pg=108|ssd=F22_1|pos=1&type=1001&pageid=1007&back_finish=1";
        int jumpType = 1;
        GiftConfig giftConfig = assemblyInfo.giftConfig;
        // An empty link keeps the default URL; the jump type stays 1 unless the config explicitly
        // gives 0, so null or any other value yields 1.
        if (giftConfig != null) {
            JumpConfig jumpConfig = giftConfig.getJumpConfig();
            if (jumpConfig != null) {
                String linkContent = jumpConfig.getLinkContent();
                if (!TextUtils.isEmpty(linkContent)) {
                    hapJumpUrl = linkContent;
                }
                Integer jumpConfigJumpType = jumpConfig.getJumpType();
                if (jumpConfigJumpType != null && jumpConfigJumpType == 0) {
                    jumpType = 0;
                }
            }
        }
        // The chosen URL is wrapped into a deep link for the game-center gift page before it
        // reaches the click handler.
        String rpGameCenterUrl = DispatcherUtils.assembleDeeplinkToQuickGameCenterGiftPage(hapJumpUrl);

        vh.itemView.setTag(assemblyInfo.id);
        vh.tvTitle.setText(context.getText(R.string.game_bottom_sheet_gift));
        vh.tvMore.setText(R.string.game_bottom_my_reward);
        // Lambdas can only capture effectively final locals, hence the copy of jumpType.
        int finalJumpType = jumpType;
        vh.tvMore.setOnClickListener((view) -> onGiftMoreClick(assPos, assemblyInfo, rpGameCenterUrl, finalJumpType, view));

        vh.tvTitle.setTextColor(textPrimaryColor);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        vh.rvList.setLayoutManager(layoutManager);

        List<GiftBriefInfo> data = buildGiftBriefList(assemblyInfo);
        // Reads giftConfig without a null check; rows reaching here passed removeInvalidItems,
        // which requires a gift config with a non-empty gift list.
        RedDot redDot = assemblyInfo.giftConfig.getRedDot();
        // The dot needs the config flag and a pass from shouldShowRedDot for the first gift's id;
        // when the flag is on but that check fails, the flag is switched off on the config so
        // later binds of the same object skip the check.
        if (redDot != null && redDot.getShow() != null && redDot.getShow()) {
            if (!data.isEmpty() && HalfScreenAssemblyInfoManager.shouldShowRedDot(data.get(0).getGiftId())) {
                vh.heb_gift_dot.setCount(1);   // shows the dot
            } else {
                redDot.setShow(false);
            }
        }
        GiftBrieflyInfoAdapter adapter = new GiftBrieflyInfoAdapter(data, mContext, assemblyInfo, assPos);
        // Side padding of 24 dp sets the first and last cards in from the edges; each card after
        // the first gets an 8 dp gap on its left, so the first card sits right at the padding.
        int horizontalPadding = DensityUtils.dp2px(24);
        vh.rvList.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        vh.rvList.setItemAnimator(null);
        vh.rvList.setClipToPadding(false); // allow item scroll out of the padding area
        int itemSpacing = DensityUtils.dp2px(8);
        clearItemDecorations(vh.rvList);
        vh.rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                // Position 0, and NO_POSITION (-1) for a view that has no adapter position, get no
                // left gap.
                if (itemPosition > 0) {
                    outRect.left = itemSpacing;
                }
                outRect.right = 0;
            }
        });
        vh.rvList.setAdapter(adapter);
    }

    /**
     * Sets the footer view's height in place; a view without layout params gets new RecyclerView
     * params at full width, and params of any other class are left untouched.
     */
    private void applyLoadMoreHeight(View loadMoreStateView, int height) {
        ViewGroup.LayoutParams layoutParams = loadMoreStateView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams rcLp = (RecyclerView.LayoutParams) layoutParams;
            rcLp.height = height;
            loadMoreStateView.setLayoutParams(rcLp);
        }
    }

    /**
     * Chooses among three footer states: loadComplete hides both layouts; otherwise a failure
     * shows the failure layout, and loading shows the spinner with the current loading drawable
     * started.
     */
    private void bindLoadState(@NonNull ViewHolder holder) {
        holder.htvLoadMoreFail.setOnClickListener(this::onLoadStateClick);

        if (!loadComplete) {
            if (loadMoreFail) {
                holder.llLoadFail.setVisibility(View.VISIBLE);
                holder.llLoading.setVisibility(View.GONE);
            } else {
                holder.llLoadFail.setVisibility(View.GONE);
                holder.llLoading.setVisibility(View.VISIBLE);
                holder.hPb.setIndeterminateDrawable(loadingDrawable);
                holder.hPb.setProgressDrawable(loadingDrawable);
                loadingDrawable.start();
                holder.hPb.setIndeterminate(true);
                holder.tvLoading.setTextColor(context.getColor(R.color.magic_color_text_secondary));
            }
            // The failure text and image are set whenever loading is incomplete, even while
            // loading, so they are ready once the failure layout is shown. A custom string also
            // brings the dark or light empty image; the default string leaves the image as it was.
            if (!TextUtils.isEmpty(loadStateFailString)) {
                holder.htvLoadMoreFail.setText(loadStateFailString);
                Drawable emptyImage;
                if (DarkThemeUtil.isDarkMode(context)) {
                    emptyImage = AppCompatResources.getDrawable(context, R.drawable.ic_minors_game_empty_bold);
                } else {
                    emptyImage = AppCompatResources.getDrawable(context, R.drawable.ic_minors_game_empty_regular);
                }
                holder.ivLoadMoreFail.setBackgroundDrawable(emptyImage);
            } else {
                holder.htvLoadMoreFail.setText(R.string.game_bottom_sheet_load_fail);
            }
        } else {
            holder.llLoadFail.setVisibility(View.GONE);
            holder.llLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the recent-play row from a synchronous AppsModel query rather than server data. The
     * tag stores the data type, so a holder already tagged 1 skips the rebind along with its
     * query.
     */
    private void bindRecentlyAssembly(AssemblyInfo assemblyInfo, ViewHolder vh, int assPos) {
        Object holderTag = vh.itemView.getTag();
        if (holderTag != null && holderTag.equals(assemblyInfo.dataType)) {
            return;
        }
        vh.itemView.setTag(assemblyInfo.dataType);
        List<AppItem> appList = new LinkedList<>();
        HLog.debug(logTag, "setRecentlyAssemblyItem");
        // The query runs on the thread that binds; its result is copied into a new list and sorted
        // with AppItem's own ordering before display.
        List<AppItem> allAppsList = AppsModel.queryAllAppsListSync(mContext, GameRuntime.getInstance().getPackageName());
        appList.addAll(allAppsList);
        Collections.sort(appList);
        RecentGameBrieflyInfoAdapter adapter = new RecentGameBrieflyInfoAdapter(mContext);
        vh.tvTitle.setText(assemblyInfo.name);
        vh.tvMore.setVisibility(View.GONE);
        vh.tvTitle.setTextColor(textPrimaryColor);
        clearItemDecorations(vh.rvList);
        GameBrieflyInfoItemDecoration decoration = buildItemDecoration();
        vh.rvList.addItemDecoration(decoration);
        vh.rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecentGameBrieflyInfoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, AppItem item) {
                // Tapping the game that is already running does nothing.
                if (item.getPackageName().equals(GameRuntime.getInstance().getPackageName())) {
                    return;
                }
                Source source = new Source();
                source.setPackageName(GameRuntime.getInstance().getPackageName());
                source.setType("other");
                source.putExtra("EXTRA_APP_NAME", item.getAppName());
                source.setPg("108");
                source.setSsd("-1");
                source.setPos(pos);
                // Recent apps have no server assembly, so a temporary assembly with id -1 and
                // fixed type and style feeds the tracking parameter and the statistics call.
                AssemblyInfo tempAssemblyInfo = new AssemblyInfo();
                tempAssemblyInfo.type = 25;
                tempAssemblyInfo.style = 4;
                tempAssemblyInfo.id = -1;
                QuickGameInfo gameInfo = item.toQuickGameInfo();
                String exposeTrackingParam = DispatcherUtils.createTrackingParameter(source, tempAssemblyInfo, gameInfo);
                DispatcherUtils.startDeeplink(mContext, item.getPackageName(), source, "", exposeTrackingParam);
                AppStatisticsManager.getDefault()
                        .recordClickItemStartGameEvent("108", pos, gameInfo, tempAssemblyInfo, null, exposeTrackingParam, assPos);
            }
        });

        // Same ten-item rule as the other rows; the "more" page receives the whole sorted list
        // captured here.
        if (appList.size() > 10) {
            vh.tvMore.setVisibility(View.VISIBLE);
            vh.tvMore.setTextColor(textSecondaryColor);
            Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_arrow_right_bottom_sheet);
            vh.tvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            vh.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    AssemblyInfo assemblyInfo = new AssemblyInfo();
                    assemblyInfo.type = 25;
                    assemblyInfo.style = 4;
                    assemblyInfo.id = -1;
                    AppStatisticsManager.getDefault().recordClickMoreButtonEvent("108", assemblyInfo, assPos);
                    startRecentGameList(appList, assPos);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        adapter.setData(appList);
    }

    /**
     * Binds a server assembly of games, reporting clicks with the assembly id as the ssd value and
     * "more" taps through openAssemblyList.
     */
    private void bindAppAssembly(AssemblyInfo assemblyInfo, ViewHolder vh, int assPos) {
        Object holderTag = vh.itemView.getTag();
        // Same holder and same assembly id: binding again would rebuild the decoration and
        // replace the adapter for no change.
        if (holderTag != null && holderTag.equals(assemblyInfo.id)) {
            return;
        }
        vh.itemView.setTag(assemblyInfo.id);
        vh.tvTitle.setText(assemblyInfo.name);
        vh.tvMore.setVisibility(View.GONE);
        vh.tvTitle.setTextColor(textPrimaryColor);
        clearItemDecorations(vh.rvList);
        GameBrieflyInfoItemDecoration decoration = buildItemDecoration();
        vh.rvList.addItemDecoration(decoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        vh.rvList.setLayoutManager(layoutManager);

        GameBrieflyInfoAdapter adapter = new GameBrieflyInfoAdapter(mContext);
        adapter.setSourceType(0);
        vh.rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new GameBrieflyInfoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, QuickGameInfo item) {
                Source source = new Source();
                source.setPackageName(GameRuntime.getInstance().getPackageName());
                source.setType("other");
                source.putExtra("EXTRA_APP_NAME", item.getAppName());
                source.setPg("108");
                // Unlike the developer row, the ssd value is the assembly id as a string and the
                // assembly object is reported unchanged.
                source.setSsd(assemblyInfo.id + "");
                source.setPos(pos);
                String exposeTrackingParam = DispatcherUtils.createTrackingParameter(source, assemblyInfo, item);
                DispatcherUtils.startDeeplink(mContext, item.getPackageName(), source, "", exposeTrackingParam);
                AppStatisticsManager.getDefault()
                        .recordClickItemStartGameEvent("108", pos, item, assemblyInfo, null, exposeTrackingParam, assPos);
            }
        });
        // More than ten games shows "more", which opens the assembly list page rather than the
        // title list.
        ArrayList<QuickGameInfo> data = toQuickGameInfoList(assemblyInfo);
        if (data.size() > 10) {
            vh.tvMore.setVisibility(View.VISIBLE);
            vh.tvMore.setTextColor(textSecondaryColor);
            Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_arrow_right_bottom_sheet);
            vh.tvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            vh.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    AppStatisticsManager.getDefault()
                            .recordClickMoreButtonEvent("108", assemblyInfo, assPos);
                    openAssemblyList(assemblyInfo, assPos);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        adapter.setData(data);
    }

    /**
     * Opens the game list page for the developer row with the title, orientation, row position and
     * layout type 2. It needs a non-negative launcher id; otherwise only the process name is
     * logged.
     */
    private void openTitleList(AssemblyInfo itemAssembly, int assPos) {
        Intent intent = new Intent();
        int currentLauncherId = LauncherManager.getCurrentLauncherId(mContext);
        if (currentLauncherId >= 0) {
            int orientation = mContext.getRequestedOrientation();
            String landClass = GameListActivity.getLauncherClass(currentLauncherId, orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            intent.setClassName(mContext, landClass);
            intent.putExtra("titleName", itemAssembly.name);
            intent.putExtra("screenOrientation", mContext.getRequestedOrientation());
            intent.putExtra("ass_pos", assPos);
            intent.putExtra("layoutType", 2);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HLog.err(logTag, "startActivity error: "+e.getMessage());
            }
        } else {
            HLog.debug(logTag, "Illegal process name: " + ProcessUtils.getCurrentProcessName());
        }
    }

    /**
     * Opens the game list page for an assembly with list type 2 and layout type 1. A null item
     * still starts the page, just without the assembly id and title extras.
     */
    private void openAssemblyList(AssemblyInfo item, int assPos) {
        Intent intent = new Intent();
        int currentLauncherId = LauncherManager.getCurrentLauncherId(mContext);
        try {
            if (currentLauncherId >= 0) {
                int orientation = mContext.getRequestedOrientation();
                String landClass = GameListActivity.getLauncherClass(currentLauncherId, orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                intent.setClassName(mContext, landClass);
                intent.putExtra("listType", 2);
                intent.putExtra("screenOrientation", mContext.getRequestedOrientation());
                intent.putExtra("layoutType", 1);
                if (item != null) {
                    // Assemblies whose data type is 2 send the fixed id "F01" in place of their
                    // own assemblyId.
                    if (item.dataType == DATA_TYPE_DEVELOPER) {
                        intent.putExtra("assemblyId", "F01");
                    } else {
                        intent.putExtra("assemblyId", item.assemblyId);
                    }
                    intent.putExtra("titleName", item.name);
                }
                intent.putExtra("key_page_type", 109);
                intent.putExtra("assemblyInfo", item);
                intent.putExtra("ass_pos", assPos);
                mContext.startActivity(intent);
            } else {
                HLog.debug(logTag, "Illegal process name: " + ProcessUtils.getCurrentProcessName());
            }
        } catch (NullPointerException | ActivityNotFoundException e) {
            HLog.err(logTag, "startActivity error: "+e.getMessage());
        }
    }

    /**
     * Adds beans after the existing rows. Invalid beans are dropped from the caller's list first,
     * and nothing happens if none remain. If the host list is computing a layout, a copy of the
     * list is posted to retry, so the update runs after that pass.
     */
    public void addData(List<GameBottomSheetListItemBean> list) {
        removeInvalidItems(list);
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!isNotComputingLayout()) {
            List<GameBottomSheetListItemBean> pending = new ArrayList<>(list);
            recyclerViewRef.get().post(() -> addData(pending));
            return;
        }
        if (mData.isEmpty()) {
            this.mData.addAll(list);
            // RecyclerView rejects change notifications while it is computing a layout or
            // scrolling, so an update arriving then is posted to run after that pass.
            if (isNotComputingLayout()) {
                notifyDataSetChanged();
            }
        } else {
            int lastPos = mData.size() - 1;
            GameBottomSheetListItemBean lastItem = mData.get(lastPos);
            // A trailing footer stays last: with six rows and the footer at 5, three new beans
            // land at 5 to 7, the footer moves to 8 and the insert is reported at 5 with count 3.
            if (lastItem.getItemType() == TYPE_LOAD_STATE) {
                this.mData.addAll(lastPos, list);
                if (isNotComputingLayout()) {
                    notifyItemRangeInserted(lastPos, list.size());
                }
            } else {
                // Without a footer, the beans go after the last row: with six rows they take
                // positions 6 to 8.
                this.mData.addAll(list);
                if (isNotComputingLayout()) {
                    notifyItemRangeInserted(lastPos + 1, list.size());
                }
            }

        }
    }

    /**
     * Adds the footer unless the last row already is one, so repeated calls keep a single trailing
     * footer.
     */
    public void addLoadStateItem() {
        loadStateShown = true;
        if (mData.isEmpty() || mData.get(mData.size() - 1).getItemType() != GameBottomSheetListAdapter.TYPE_LOAD_STATE) {
            GameBottomSheetListItemBean item = new GameBottomSheetListItemBean(GameBottomSheetListAdapter.TYPE_LOAD_STATE);
            this.mData.add(item);
            notifyItemInserted(mData.size() - 1);
        }
    }

    /**
     * Replaces everything from startPos onward with data, reporting a matching set of change,
     * remove and insert notifications. A startPos past the end is ignored, and an empty adapter
     * takes data whole.
     */
    public void changeData(int startPos, List<GameBottomSheetListItemBean> data) {
        removeInvalidItems(data);
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mData.isEmpty()) {
            this.mData.addAll(data);
            if (isNotComputingLayout()) {
                notifyDataSetChanged();
            }
        } else {
            if (startPos > mData.size()) {
                return;
            }
            int beforeSize = mData.size();
            GameBottomSheetListItemBean lastItem = mData.get(beforeSize - 1);
            // The existing footer is appended to the caller's data so it stays last after the
            // replacement.
            if (lastItem.getItemType() == TYPE_LOAD_STATE) {
                data.add(lastItem);
            }

            // Example with eight rows, the footer at 7 and startPos 5, so the old tail is 3 rows:
            // one bean plus the footer gives 2, reported as 7 removed and 5 to 6 changed; five
            // beans plus the footer give 6, reported as 5 to 7 changed and 3 inserted at 8.
            int beforeChangeCount = beforeSize - startPos;
            int afterChangeCount = data.size();
            int expandedRangeCount = Math.abs(beforeChangeCount - afterChangeCount);

            // The old tail is removed without notification; the notifications below describe the
            // whole swap.
            removeDataRange(startPos, mData.size(), false);
            if (beforeChangeCount > afterChangeCount) {
                this.mData.addAll(data);
                if (isNotComputingLayout()) {
                    notifyItemRangeRemoved(startPos + afterChangeCount, expandedRangeCount);
                    notifyItemRangeChanged(startPos, afterChangeCount);
                }
            } else {
                this.mData.addAll(data);
                if (isNotComputingLayout()) {
                    notifyItemRangeChanged(startPos, beforeChangeCount);
                    if (expandedRangeCount > 0) {
                        notifyItemRangeInserted(beforeSize, expandedRangeCount);
                    }
                }
            }
        }
    }

    /**
     * Forwards to the cached title-tab view; does nothing before a tab view has been created.
     */
    public void dismissUpdateDialog() {
        if (titleTabView != null) {
            titleTabView.dismissUpdateDialog();
        }
    }

    /**
     * A bean's item type is its view type; an empty list answers 0.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.isEmpty() ? 0 : mData.get(position).getItemType();
    }

    /**
     * Keeps the host list for setLoadMoreStateViewHeight, separately from the weak reference given
     * at construction.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedRecyclerView = recyclerView;
    }

    /**
     * Delegates to the typed overload; every holder this adapter creates is a ViewHolder, so the
     * cast holds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int assPos) {
        NBSActionInstrumentation.setRowTagForList(holder, assPos);
        onBindViewHolder((ViewHolder) holder, assPos);
    }

    /**
     * Same cast and delegation as the bind entry point, for the typed attach overload.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        onViewAttachedToWindow((ViewHolder) holder);
    }

    /**
     * Category rows have no bind case, so their data is reloaded through the cached view.
     */
    public void refreshRecently() {
        if (categoryListView != null) {
            categoryListView.refreshData();
        }
    }

    /**
     * Pushes position 0's config list to the cached tab view; does nothing when there are no rows
     * or no tab view yet.
     */
    public void refreshTitleTab() {
        if (titleTabView != null && !mData.isEmpty()) {
            titleTabView.setVajraPositionList(mData.get(0).getVajraConfigList());
        }
    }

    /**
     * Removes endPos - startPos rows starting at startPos, for example 3 and 7 remove rows 3 to 6.
     * endPos must not exceed the list size, since the iterator advances once per row. Equal
     * positions remove nothing and reversed positions return at once.
     */
    public void removeDataRange(int startPos, int endPos, boolean notify) {
        if (endPos < startPos) {
            return;
        }
        ListIterator<GameBottomSheetListItemBean> iterator = mData.listIterator(startPos);
        int removeCount = endPos - startPos;
        for (int index = 0; index < removeCount; index++) {
            iterator.next();
            iterator.remove();
        }
        if (notify) {
            notifyItemRangeRemoved(startPos, removeCount);
        }
    }

    /**
     * Removes the footer only when it is the last row; the flag is cleared either way.
     */
    public void removeLoadStateItem() {
        loadStateShown = false;
        if (mData.isEmpty()) {
            return;
        }
        int position = mData.size() - 1;
        if (mData.get(position).getItemType() != GameBottomSheetListAdapter.TYPE_LOAD_STATE) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes every recent-play row without sending any change notification.
     */
    public void removeRecntly() {
        if (mData.isEmpty()) {
            return;
        }
        mData.removeIf(temp -> temp.getItemType() == TYPE_RECENTLY_LISTS);
    }

    /**
     * Rebinds the last row, where the footer sits, so bindLoadState switches layouts; the flag
     * still changes when the notify is skipped during layout.
     */
    public void setLoadMoreFail(boolean loadMoreFail) {
        this.loadMoreFail = loadMoreFail;
        if (isNotComputingLayout()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Resizes the footer only while it is laid out: returns when the last row is not a footer,
     * when there is no layout manager or when the footer's view is off-screen.
     */
    public void setLoadMoreStateViewHeight(int height) {
        HLog.debug(logTag, "height = " + height);
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int position = mData.size() - 1;
        GameBottomSheetListItemBean item = mData.get(position);
        if (item == null || item.getItemType() != TYPE_LOAD_STATE) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = attachedRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        View loadMoreStateView = layoutManager.findViewByPosition(position);
        if (loadMoreStateView == null) {
            return;
        }
        applyLoadMoreHeight(loadMoreStateView, height);
    }

    /**
     * Read at footer bind time, so a new string shows on the next bind of the footer.
     */
    public void setLoadStateFailString(String loadStateFailString) {
        this.loadStateFailString = loadStateFailString;
    }

    /**
     * Stored for onLoadStateClick; passing null makes failure taps do nothing beyond
     * instrumentation.
     */
    public void setOnLoadStateClickListener(View.OnClickListener loadStateClickListener) {
        this.loadStateClickListener = loadStateClickListener;
    }

    /**
     * 绑定数据
     *
     * @param holder   {@link ViewHolder}
     * @param position 绑定的位置
     */
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bean comes from the holder's current adapter position, while the position parameter
        // is what reaches the bind methods as the row position for statistics.
        int currentPosition = holder.getBindingAdapterPosition();
        GameBottomSheetListItemBean listItemBean = mData.get(currentPosition);
        holder.itemBean = listItemBean;
        int itemType = listItemBean.getItemType();
        // Category and ranking rows have no case here, so binding leaves their views as they are.
        switch (itemType) {
             case GameBottomSheetListAdapter.TYPE_TITLE_TAB:
                 // Only the title-tab holder wraps a GameTitleTabView; a null config list leaves
                 // the tab as it was.
                 if (holder.contentView instanceof GameTitleTabView) {
                    List<VajraConfig> vajraConfigBeans = listItemBean.getVajraConfigList();
                    if (vajraConfigBeans != null) {
                        ((GameTitleTabView) holder.contentView).setVajraPositionList(vajraConfigBeans);
                    }
                }
                break;
            case GameBottomSheetListAdapter.TYPE_RECENTLY_LISTS:
                bindAssemblyItem(listItemBean.getAssemblyInfo(), holder, position);
                break;
            case GameBottomSheetListAdapter.TYPE_ASSEMBLY_LISTS:
                bindAssemblyItem(listItemBean.getAssemblyInfo(), holder, position);
                break;
            case GameBottomSheetListAdapter.TYPE_DEVELOPERS_LISTS:
                bindAssemblyItem(listItemBean.getAssemblyInfo(), holder, position);
                break;
            case GameBottomSheetListAdapter.TYPE_GIFT_LISTS:
                bindGiftAssembly(listItemBean.getAssemblyInfo(), holder, position);
                break;
            case GameBottomSheetListAdapter.TYPE_LOAD_STATE:
                bindLoadState(holder);
                break;
        }
    }

    /**
     * 列表项的 ViewHolder {@link androidx.recyclerview.widget.RecyclerView.ViewHolder}
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields are found by id in the constructor; an id absent from the inflated layout leaves
         * its field null, and the code-built title-tab and category views leave all of them null.
         * itemBean holds the bean last bound.
         */
        public final View contentView;
        public HwImageView hivGameImage;
        public HwEventBadge heb_gift_dot;
        public HwTextView htvGameName;
        public HwTextView htvGameIntroduction;
        public HwTextView htvOrdinal;
        public HwImageView hivOrdinalBg;
        public View vLine;
        public HwTextView hbtnStart;
        public HwProgressBar hPb;
        public LinearLayout llLoading;
        public HwTextView htvLoadMoreFail;
        public HwTextView tvTitle;
        public TextView tvLoading;
        public HwTextView tvMore;
        public RecyclerView rvList;
        public LinearLayout llLoadFail;
        public HwImageView ivLoadMoreFail;
        public LinearLayout ll_rank_tab;
        public GameBottomSheetListItemBean itemBean;

        /**
         * Looks up every possible child once per holder, so the set of non-null fields differs
         * from layout to layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView;
            this.hivGameImage = itemView.findViewById(R.id.hiv_game_image);
            this.htvGameName = itemView.findViewById(R.id.htv_game_name);
            this.htvGameIntroduction = itemView.findViewById(R.id.htv_game_introduction);
            this.htvOrdinal = itemView.findViewById(R.id.htv_ordinal);
            this.hivOrdinalBg = itemView.findViewById(R.id.hiv_ordinal);
            this.vLine = itemView.findViewById(R.id.item_line);
            this.hbtnStart = itemView.findViewById(R.id.hbtn_start);
            this.llLoading = itemView.findViewById(R.id.ll_loading_more);
            this.htvLoadMoreFail = itemView.findViewById(R.id.htv_load_fail);
            this.hPb = itemView.findViewById(R.id.hwPb);
            this.tvLoading = itemView.findViewById(R.id.tv_loading);

            this.tvTitle = itemView.findViewById(R.id.htv_title);
            this.tvMore = itemView.findViewById(R.id.htv_more);
            this.rvList = itemView.findViewById(R.id.rv_list);
            this.llLoadFail = itemView.findViewById(R.id.ll_load_fail);
            this.ivLoadMoreFail = itemView.findViewById(R.id.iv_error_image);
            this.ll_rank_tab = itemView.findViewById(R.id.ll_rank_tab);
            this.heb_gift_dot = itemView.findViewById(R.id.heb_gift_dot);
        }
    }

    /**
     * 创建 {@link androidx.recyclerview.widget.RecyclerView.ViewHolder}
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Colours and the loading drawable are refreshed on every holder creation, which comes
        // before any bind of that holder, where the bind methods read them.
        textPrimaryColor = context.getColor(R.color.magic_color_text_primary);
        textSecondaryColor = context.getColor(R.color.magic_color_text_secondary);
        buttonBackground = AppCompatResources.getDrawable(context, R.drawable.shape_game_list_button_bg);
        loadingDrawable = new HwLoadingDrawableImpl(context.getResources(), 250);
        dividerColor = context.getColor(R.color.magic_color_divider_horizontal);
        // Title-tab and category rows are views built in code and kept in fields; the other types
        // are inflated from layouts.
        if (viewType == GameBottomSheetListAdapter.TYPE_TITLE_TAB) {
            HLog.debug(logTag, "onCreateViewHolder TYPE_TITLE_TAB");
            titleTabView = new GameTitleTabView(mContext);
            return new ViewHolder(titleTabView);
        } else if (viewType == GameBottomSheetListAdapter.TYPE_CATEGORY_LISTS) {
            HLog.debug(logTag, "onCreateViewHolder TYPE_CATEGORY_LISTS");
            categoryListView = new GameCategoryListView(mContext);
            return new ViewHolder(categoryListView);
        } else if (viewType == GameBottomSheetListAdapter.TYPE_LOAD_STATE) {
            HLog.debug(logTag, "onCreateViewHolder TYPE_LOAD_STATE");
            View loadStateView = LayoutInflater.from(mContext).inflate(R.layout.layout_load_more_foot_menu, parent, false);
            return new ViewHolder(loadStateView);
        } else if (viewType == GameBottomSheetListAdapter.TYPE_GIFT_LISTS) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_gift_list_item, parent, false);
            ViewHolder result = new ViewHolder(contentView);
            setupRecyclerView(result.rvList);
            return result;
        } else {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_app_list_item, parent, false);
            ViewHolder result = new ViewHolder(contentView);
            setupRecyclerView(result.rvList);
            return result;
        }
    }

    /**
     * Called when a view created by this adapter has been attached to a window.
     * 当携带此adapter创建的视图附加到窗口时调用。
     *
     * @param holder {@link ViewHolder}
     */
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // Adds nothing to the base behaviour for any row type.
        super.onViewAttachedToWindow(holder);

    }

}
