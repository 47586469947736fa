/*
 * Renders a vertical feed in which each AssemblyInfo row becomes one of four layouts: a two-row
 * card grid, a section-name header, a ranked single-game row, or a horizontally scrolling game
 * list. getItemViewType picks the layout, onCreateViewHolder inflates the matching binding and
 * configures any nested RecyclerView once, and onBindViewHolder hands the row to the matching VH
 * bind method. Resources and the dark-mode flag are cached in onAttachedToRecyclerView and used by
 * every later create and bind. Size, pad and fold values come through the constructor and setters
 * and apply from the next bind on. Game and "more" taps build a Source, open a deeplink or list
 * screen, and record a statistics event.
 */
package org.brivirel.gamecenter.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.databinding.GameComponentsItemBinding;
import com.hihonor.gameengine.databinding.GameComponentsItemCardBinding;
import com.hihonor.gameengine.databinding.GameComponentsItemNameBinding;
import com.hihonor.gameengine.databinding.ItemGameVerticalListItemBinding;
import com.hihonor.gameengine.databinding.MergeGameInfoBinding;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.ui.activity.GameListActivity;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.gameengine.utils.FontCompatUtils;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import org.brivirel.game.menubar.GameBrieflyInfoItemDecoration;
import org.brivirel.game.menubar.recentGames.RecentGameListActivity;
import org.brivirel.gamecenter.adapterhelper.BaseQuickAdapter;
import org.brivirel.gamecenter.bean.AssemblyStyle;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each feed row is one AssemblyInfo, and every holder is a VH whose binding depends on the view
 * type.
 */
public class GameComponentListAdapter extends
        BaseQuickAdapter<AssemblyInfo, GameComponentListAdapter.VH> {

    private static final String TAG = "GameComponentListAdapter";
    /**
     * Shared by every horizontal-list row, so the nested lists reuse each other's game views
     * instead of each keeping its own pool.
     */
    private final RecyclerView.RecycledViewPool listRecycledViewPool =
            new RecyclerView.RecycledViewPool();
    /**
     * Shared only by card-grid rows, kept apart from the list pool because the nested lists there
     * use a different adapter class.
     */
    private final RecyclerView.RecycledViewPool cardRecycledViewPool =
            new RecyclerView.RecycledViewPool();
    /**
     * Width and height are handed to each newly created card adapter, so a change through the
     * setters affects only adapters created afterwards.
     */
    private int cardViewWidth;
    private int cardViewHeight;
    /**
     * Read at bind time for the "more" button thresholds and for new card adapters.
     */
    private boolean isPad;
    private boolean isFoldOpen;
    /**
     * Adapter position of the first single-game row, that is, the number of rows before the ranked
     * list. Ranks and click positions are derived from it, so it must be set before single-game
     * rows bind.
     */
    private int notSingleGameListSize;
    /**
     * Stays null until onAttachedToRecyclerView, yet setupRecyclerView and onBindViewHolder
     * dereference it.
     */
    private Resources resources;
    /**
     * Computed once at attach time and not refreshed by the setters.
     */
    private boolean isDarkMode;

    public GameComponentListAdapter(int cardViewWidth, int cardViewHeight, boolean isPad,
            boolean isFoldOpen) {
        super();
        // Allows up to 50 scrapped views of nested view type 0 in each pool, so many game cells
        // can be shared across rows.
        listRecycledViewPool.setMaxRecycledViews(0, 50);
        cardRecycledViewPool.setMaxRecycledViews(0, 50);
        this.cardViewWidth = cardViewWidth;
        this.cardViewHeight = cardViewHeight;
        this.isPad = isPad;
        this.isFoldOpen = isFoldOpen;
    }

    /**
     * Configures a nested RecyclerView once, at holder creation, so the layout manager and item
     * decorations are not stacked again on every bind. The default is a horizontal linear list.
     * Card rows replace it with a two-row horizontal grid and middle spacing. Other rows keep the
     * linear list and get a decoration built from the large horizontal margin and margin_xl.
     */
    private void setupRecyclerView(int layoutType, HwRecyclerView recyclerView,
            RecyclerView.RecycledViewPool recycledViewPool) {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        int marginMiddle =
                resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        if (layoutType == AssemblyStyle.STYLE_CARD_VIEW) {
            final GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false) {
                        // Returning false pins the grid, so games beyond the visible cells cannot
                        // be reached by swiping.
                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    };
            layoutManager = gridLayoutManager;
            marginMiddle =
                    resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
            recyclerView.addItemDecoration(new GameBrieflyInfoItemDecoration(marginMiddle, 0));
        } else if (layoutType == AssemblyStyle.VERTICAL_LIST_VIEW) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            int marginLarge =
                    resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
            int measurementValue =
                    getContext().getResources().getDimensionPixelSize(R.dimen.margin_xl);
            recyclerView.addItemDecoration(new GameBrieflyInfoItemDecoration(marginLarge,
                    measurementValue));
        }

        // Returns the nested list's children to the shared pool when the nested RecyclerView is
        // detached, so other rows can pick them up.
        layoutManager.setRecycleChildrenOnDetach(true);

        recyclerView.setRecycledViewPool(recycledViewPool);
        // Item animations are off on nested lists, so the refreshes from onViewAttachedToWindow
        // and rebinding redraw without animating.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Gives the bottom-fixed margin only to the final adapter row whose item is flagged isLast,
     * and resets every other row to 0, because recycled holders keep the margins of their previous
     * position. Example: with 12 rows, position 11 with isLast true gets the margin, while
     * position 11 with isLast false, or position 10, gets 0. The cast needs
     * RecyclerView.LayoutParams, which views inflated against this RecyclerView carry.
     */
    private void updateBottomMargin(View itemView, int bottomMarginValue, int position,
            boolean isLast) {
        RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (position == getItemCount() - 1 && isLast) { // last item set margin bottom
            layoutParams.bottomMargin = bottomMarginValue;
        } else {
            layoutParams.bottomMargin = 0;
        }
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Uses the item's style as the view type, except that a VERTICAL_LIST_VIEW item that is not
     * last is drawn as a horizontal sliding list. Example: style VERTICAL_LIST_VIEW with isLast
     * false returns STYLE_LATERAL_SLIDING. So the VERTICAL_LIST_VIEW type reaches only isLast
     * items, and those show just the section name.
     */
    @Override
    public int getItemViewType(int position,
            @NonNull List<? extends AssemblyInfo> list) {
        AssemblyInfo assemblyInfo = list.get(position);
        int type = assemblyInfo.style;
        if (type == AssemblyStyle.VERTICAL_LIST_VIEW && !assemblyInfo.isLast) {
            type = AssemblyStyle.STYLE_LATERAL_SLIDING;
        }
        return type;
    }

    public int getNotSingleGameListSize() {
        return notSingleGameListSize;
    }

    /**
     * Caches resources and the night flag before any holder is created or bound; the flag tests
     * the UI_MODE_NIGHT_YES bit of uiMode.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        resources = getContext().getResources();
        isDarkMode = (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES)
                == Configuration.UI_MODE_NIGHT_YES;

    }

    /**
     * When a row scrolls back into view, its nested adapter redraws all cells. Each VH carries one
     * binding, so at most one of the two checks finds a list, and name and single-game holders
     * pass both. The cast holds because onCreateViewHolder returns only VH.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        VH vh = (VH) holder;
        if (vh.getListBinding(vh) != null) {
            GameBrieflyOneRowListAdapter listAdapter =
                    (GameBrieflyOneRowListAdapter) vh.getListBinding(vh).recyclerView.getAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
        if (vh.getCardBinding(vh) != null) {
            GameBrieflyCardListAdapter cardAdapter =
                    (GameBrieflyCardListAdapter) vh.getCardBinding(vh).recyclerView.getAdapter();
            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Affects only card adapters created on later binds; existing ones keep their size.
     */
    public void setCardViewHeight(int cardViewHeight) {
        this.cardViewHeight = cardViewHeight;
    }

    public void setCardViewWidth(int cardViewWidth) {
        this.cardViewWidth = cardViewWidth;
    }

    /**
     * Read on the next bind, and a changed value makes card holders build a new card adapter.
     */
    public void setFoldOpen(boolean foldOpen) {
        isFoldOpen = foldOpen;
    }

    /**
     * Must equal the number of rows before the first single-game row, or ranks, margins and
     * reported positions shift.
     */
    public void setNotSingleGameListSize(int itemCount) {
        notSingleGameListSize = itemCount;
    }

    public void setPad(boolean pad) {
        isPad = pad;
    }

    /**
     * Recomputes the view type for each branch, so a holder is only asked for the binding it was
     * created with. A null item leaves the holder unchanged. Card, single-game and list rows get
     * their bottom margin, while the header row only gets its text.
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position,
            @Nullable AssemblyInfo assemblyInfo) {
        HLog.debug(TAG, "onBindViewHolder");

        if (assemblyInfo == null) {
            return;
        }

        if (getItemViewType(position, getItems()) == AssemblyStyle.STYLE_CARD_VIEW) {
            holder.bindHorizontalCardView(assemblyInfo, cardViewWidth, cardViewHeight, isPad,
                    isFoldOpen, position);

            updateBottomMargin(holder.getCardBinding(holder).getRoot(),
                    resources.getDimensionPixelSize(
                            R.dimen.magic_dimens_default_bottom_fixed),
                    position, assemblyInfo.isLast);
        } else if (getItemViewType(position, getItems()) == AssemblyStyle.VERTICAL_LIST_VIEW
                && assemblyInfo.isLast) {
            holder.getNameBinding(holder).componentName.setText(assemblyInfo.name);
        } else if (getItemViewType(position, getItems()) == AssemblyStyle.SINGLE_GAME_VIEW) { //单个游戏
            // renderSingleGame then rewrites both margins on the same layout params, so its values
            // replace this bottom margin unless the row has no game bean.
            updateBottomMargin(holder.getSingleGameBinding(holder).getRoot(),
                    resources.getDimensionPixelSize(
                            R.dimen.magic_dimens_default_bottom_fixed),
                    position, assemblyInfo.isLast);
            holder.bindSingleGame(holder, assemblyInfo, position, getItemCount(),
                    notSingleGameListSize, isDarkMode);   //单个游戏
            FontCompatUtils.INSTANCE.handleFontCompat(getContext(), holder.getStartButton(holder));

        } else {
            // Covers STYLE_LATERAL_SLIDING and every style not matched above, all drawn as
            // horizontal lists, matching the fallback in onCreateViewHolder.
            updateBottomMargin(holder.getListBinding(holder).getRoot(),
                    resources.getDimensionPixelSize(
                            R.dimen.magic_dimens_default_bottom_fixed),
                    position, assemblyInfo.isLast);
            holder.bindHorizontalListView(assemblyInfo, getContext(), isPad, isFoldOpen, position);
        }

    }

    /**
     * Inflates one binding per view type, passing the parent without attaching, so each root gets
     * the RecyclerView.LayoutParams that the margin code casts. Any type not listed falls back to
     * the list layout.
     */
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent,
            int viewType) {
        HLog.debug(TAG, "onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == AssemblyStyle.STYLE_CARD_VIEW) {
            GameComponentsItemCardBinding cardBinding =
                    GameComponentsItemCardBinding.inflate(inflater, parent, false);
            // Card rows get the card pool, and every other nested list uses the list pool.
            setupRecyclerView(viewType, cardBinding.recyclerView, cardRecycledViewPool);
            return new VH(cardBinding);
        } else if (viewType == AssemblyStyle.VERTICAL_LIST_VIEW) {
            GameComponentsItemNameBinding nameBinding =
                    GameComponentsItemNameBinding.inflate(inflater, parent, false);
            return new VH(nameBinding);
        } else if (viewType == AssemblyStyle.SINGLE_GAME_VIEW) { //单个游戏
            ItemGameVerticalListItemBinding singleGameBinding =
                    ItemGameVerticalListItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                            parent, false);
            return new VH(singleGameBinding);
        } else {
            GameComponentsItemBinding listBinding =
                    GameComponentsItemBinding.inflate(inflater, parent, false);
            setupRecyclerView(viewType, listBinding.recyclerView, listRecycledViewPool);

            return new VH(listBinding);
        }
    }

    /**
     * Holds one of four bindings, chosen by the constructor that ran, and the accessors return
     * null for the other kinds, so callers must match them to the view type. Game and "more" click
     * handling and statistics live here, each handler wrapped in the instrumentation enter/exit
     * calls.
     */
    @NBSInstrumented
    public static class VH extends RecyclerView.ViewHolder {
        private final Context context;
        private final Resources resources;
        private GameComponentsItemCardBinding cardBinding;
        private GameComponentsItemNameBinding nameBinding;
        /**
         * Bound over the same root as singleGameBinding to reach the name, introduction, icon,
         * start button and divider views; set only for single-game holders.
         */
        private MergeGameInfoBinding mergeGameInfoBinding;
        private ItemGameVerticalListItemBinding singleGameBinding;
        private GameComponentsItemBinding listBinding;
        /**
         * Looked up by id only in single-game holders and null otherwise.
         */
        private HwTextView startButton;

        /**
         * Fold state the current card adapter was built for, where a different value on bind
         * forces a new adapter. Example: a holder first bound while folded open creates its
         * adapter through the null check and records true.
         */
        private boolean lastFoldOpen = false;

        /**
         * These static accessors return the field as is, which is null when the holder was built
         * from another binding.
         */
        public static GameComponentsItemCardBinding getCardBinding(VH vh) {
            return vh.cardBinding;
        }

        public static void bindSingleGame(VH vh, AssemblyInfo assemblyInfo, int position,
                int itemCount, int notSingleGameListSize, boolean isDarkMode) {
            vh.renderSingleGame(assemblyInfo, position, itemCount, notSingleGameListSize,
                    isDarkMode); //单个游戏
        }

        public static HwTextView getStartButton(VH vh) {
            return vh.startButton;
        }

        public static GameComponentsItemNameBinding getNameBinding(VH vh) {
            return vh.nameBinding;
        }

        public static ItemGameVerticalListItemBinding getSingleGameBinding(VH vh) {
            return vh.singleGameBinding;
        }

        public static GameComponentsItemBinding getListBinding(VH vh) {
            return vh.listBinding;
        }

        /**
         * Turns the adapter position into a 1-based rank, then sets the medal or number, margins,
         * texts, icon and theme, and wires the row click to launch the game. Rows with no game
         * bean are left untouched. Example: with notSingleGameListSize 3 and itemCount 13,
         * position 3 is rank 1 and gets the top margin. Position 12 is rank 10, the last, and gets
         * the bottom margin once loading is complete.
         */
        private void renderSingleGame(AssemblyInfo assemblyInfo, int position, int itemCount,
                int notSingleGameListSize, boolean isDarkMode) { //单个游戏
            final QuickGameBean bean = assemblyInfo.quickGameBean;
            if (bean == null) {
                return;
            }

            //第一个位置pos = 0
            //notSingleGameListSize=1, pos=1
            final int ithPosition = position - notSingleGameListSize + 1;
            updateOrdinal(singleGameBinding, ithPosition);

            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) singleGameBinding.getRoot().getLayoutParams();
            // The divider is reset to visible on every bind because a recycled row may still have
            // it GONE.
            mergeGameInfoBinding.itemLine.setVisibility(View.VISIBLE);
            // 首行(第一名)设置上间距
            if (ithPosition == 1) {
                layoutParams.topMargin = resources.getDimensionPixelSize(
                        R.dimen.magic_dimens_element_horizontal_middle);
                layoutParams.bottomMargin = 0;
                // 游戏数 == 1, 去除下分割线
                if (itemCount <= 1) {
                    mergeGameInfoBinding.itemLine.setVisibility(View.GONE);
                }
            } else if (ithPosition == itemCount - notSingleGameListSize
                    && assemblyInfo.isGameLoadComplete) {
                // 最后一行, 如果数据加载完成，则设置距离下间距
                layoutParams.topMargin = 0;
                // Without isGameLoadComplete the last row falls to the else branch and keeps zero
                // margins.
                layoutParams.bottomMargin = resources.getDimensionPixelSize(
                        R.dimen.magic_dimens_card_middle);
            } else {
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
            }
            // Margins are written in every branch, so a recycled row never keeps another rank's
            // spacing.
            singleGameBinding.getRoot().setLayoutParams(layoutParams);

            // The text is set even for ranks 1 to 3, where updateOrdinal hides it behind the medal
            // image.
            singleGameBinding.htvOrdinal.setText(String.valueOf(ithPosition));
            mergeGameInfoBinding.htvGameName.setText(bean.appName);
            mergeGameInfoBinding.htvGameIntroduction.setText(bean.briefIntroduction);
            loadGameIcon(mergeGameInfoBinding.hivGameImage, position, Uri.parse(bean.icon));
            applyTheme(mergeGameInfoBinding, singleGameBinding, isDarkMode);
            // Replaced on each bind, so the listener captures this row's bean, item and position.
            singleGameBinding.getRoot().setOnClickListener(
                    v -> {
                        // Reports a zero-based rank as the position, so rank 1 gives 0 to both the
                        // Source and the event; the event's last argument is notSingleGameListSize
                        // minus one.
                        NBSActionInstrumentation.onClickEventEnter(v);
                        // dispatch to game detail's route
                        Source source = new Source();
                        source.setPackageName(bean.packageName);
                        source.setType("other");
                        source.putExtra("EXTRA_APP_NAME", bean.appName);
                        source.setPg("101");
                        source.setSsd(assemblyInfo.id + "");
                        source.setPos(position - notSingleGameListSize);
                        String trackingParm = DispatcherUtils.createTrackingParameter(source,
                                assemblyInfo, bean.toQuickGameInfo());
                        DispatcherUtils.startDeeplink(v.getContext(), bean.packageName, source, "",
                                trackingParm);
                        AppStatisticsManager.getDefault()
                                .recordClickItemStartGameEvent(
                                        "101",
                                        position - notSingleGameListSize, bean.toQuickGameInfo(),
                                        assemblyInfo, null, trackingParm,
                                        notSingleGameListSize - 1);
                        NBSActionInstrumentation.onClickEventExit();
                    });
        }

        /**
         * Card sections need more than 10 games on pads or open foldables and more than 6
         * otherwise. Lateral, recently played and non-last vertical sections need more than 10.
         * Other styles and a null item return false. Example: a card section with 8 games shows
         * the button on a phone but not on a pad.
         */
        private boolean shouldShowMore(AssemblyInfo item, boolean isPad, boolean isFoldOpen) {
            if (item == null) {
                return false;
            }
            if (AssemblyStyle.isCardViewStyle(item)) {
                if (isPad || isFoldOpen) {
                    return item.gameList.size() > 10;
                } else {
                    return item.gameList.size() > 6;
                }
            }
            if (AssemblyStyle.isLateralSlidingList(item) || AssemblyStyle.isRecentlyPlayed(item) ||
                    AssemblyStyle.isNotLastVertical(item)) {
                return item.gameList.size() > 10;
            }
            return false;
        }

        /**
         * itemPosition is the game's index inside the grid and goes into the Source and
         * statistics, while position, the row's adapter position, is the event's last argument.
         * One tracking parameter is built and shared by the deeplink and the event.
         */
        private void startGameFromCard(AssemblyInfo assemblyInfo, int position,
                int itemPosition, QuickGameBean bean) {
            // dispatch to game detail's route
            Source source = new Source();
            source.setPackageName(bean.packageName);
            source.setType("other");
            source.putExtra("EXTRA_APP_NAME", bean.appName);
            source.setPg("101");
            source.setSsd(assemblyInfo.id + "");
            source.setPos(itemPosition);

            String trackingParam = DispatcherUtils.createTrackingParameter(source, assemblyInfo,
                    bean.toQuickGameInfo());

            // The context comes from the card RecyclerView, so this works only on card holders.
            DispatcherUtils.startDeeplink(cardBinding.recyclerView.getContext(),
                    bean.packageName, source, "", trackingParam);

            AppStatisticsManager.getDefault().recordClickItemStartGameEvent(
                    "101", itemPosition,
                    bean.toQuickGameInfo(), assemblyInfo, null, trackingParam, position);
        }

        /**
         * Opens the game list with layoutType 2 and records the click with the row position.
         */
        private void onMoreCardClick(AssemblyInfo assemblyInfo, int position, View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            startGameListActivity(view.getContext(), 2, assemblyInfo.id,
                    assemblyInfo.name, assemblyInfo, position);
            AppStatisticsManager.getDefault()
                    .recordClickMoreButtonEvent("101",
                            assemblyInfo, position);
            NBSActionInstrumentation.onClickEventExit();
        }

        /**
         * Recently played sections open their own screen built from the section's games, and every
         * other section opens the game list with layoutType 1. The click is recorded in both
         * cases.
         */
        private void onMoreListClick(AssemblyInfo assemblyInfo, int position, View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            if (AssemblyStyle.isRecentlyPlayed(assemblyInfo)) {
                startRecentGameList(v.getContext(), assemblyInfo);
            } else {
                startGameListActivity(v.getContext(), 1, assemblyInfo.id,
                        assemblyInfo.name, assemblyInfo, position);
            }
            AppStatisticsManager.getDefault()
                    .recordClickMoreButtonEvent("101",
                            assemblyInfo, position);
            NBSActionInstrumentation.onClickEventExit();
        }

        /**
         * Loads the icon rounded into the view through the activity found from the holder's
         * context, passing the default image for both drawable arguments.
         */
        private void loadGameIcon(HwImageView hivGameImage, int position, Uri uri) {
            ImageUtil.loadRoundImgForUri(ActivityUtils.findActivity(context),
                    uri, 0, hivGameImage, R.drawable.default_image,
                    R.drawable.default_image);
        }

        /**
         * For a card holder only cardBinding is set, and context and resources come from the
         * inflated root.
         */
        public VH(@NonNull GameComponentsItemCardBinding binding) {
            super(binding.getRoot());
            this.cardBinding = binding;
            this.context = itemView.getContext();
            this.resources = itemView.getResources();
        }

        /**
         * listType is fixed at 2, while layoutType tells card callers (2) from list callers (1). A
         * null context or a missing activity is logged instead of thrown.
         */
        private void startGameListActivity(Context context, int layoutType, long assemblyId,
                String titleName, AssemblyInfo assemblyInfo, int assPos) {
            try {
                Intent intent = new Intent(context, GameListActivity.class);
                intent.putExtra("listType", 2);
                intent.putExtra("layoutType", layoutType);
                intent.putExtra("assemblyId", assemblyId);
                intent.putExtra("titleName", titleName);
                intent.putExtra("assemblyInfo", assemblyInfo);
                intent.putExtra("ass_pos", assPos);
                context.startActivity(intent);
            } catch (NullPointerException | ActivityNotFoundException e) {
                HLog.err(TAG, "startActivity error: " + e.getMessage());
            }
        }

        /**
         * Passes the games as a JSON string array of objects with lastOpenTime and rpkPkgName,
         * plus the whole section. A null context or a null or empty list logs and returns without
         * starting anything. A JSONException stops filling the array, but the screen still starts
         * with the entries added so far.
         */
        private void startRecentGameList(Context context, AssemblyInfo assemblyInfo) {
            if (context == null || assemblyInfo == null || assemblyInfo.gameList == null
                    || assemblyInfo.gameList.isEmpty()) {
                HLog.err(TAG, "Error of enter RecentGameListActivity gameList is null");
                return;
            }

            JSONArray pkgInfoArray = new JSONArray();
            try {

                for (QuickGameBean bean : assemblyInfo.gameList) {
                    JSONObject pkgObject = new JSONObject();
                    pkgObject.put("lastOpenTime", bean.mLastOpenTime);
                    pkgObject.put("rpkPkgName", bean.packageName);
                    pkgInfoArray.put(pkgObject);
                }
            } catch (JSONException e) {
                HLog.err(TAG, "Error of enter RecentGameListActivity");
            }
            Intent intent = new Intent(context, RecentGameListActivity.class);
            try {
                // Restricts the intent to this app's own package, and nothing is launched if that
                // throws.
                intent.setPackage(context.getPackageName());
            } catch (IllegalArgumentException e) {
                HLog.err(TAG, "startRecentGameListActivity Failed to setPackage", e);
                return;
            }
            intent.putExtra("pkgInfoList", pkgInfoArray.toString());
            intent.putExtra("assemblyInfo", assemblyInfo);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HLog.err(TAG, "startActivity error: " + e.getMessage());
            }
        }

        /**
         * Reuses the holder's card adapter unless none exists or the fold state changed since it
         * was built; then a new one gets the current size and pad flag. Data, fold flag,
         * listeners, button visibility and title are reset on every bind, so a recycled holder
         * shows only the new section.
         */
        public void bindHorizontalCardView(AssemblyInfo assemblyInfo, int cardViewWidth,
                int cardViewHeight, boolean isPad, boolean isFoldOpen, int position) {
            GameBrieflyCardListAdapter adapter =
                    (GameBrieflyCardListAdapter) cardBinding.recyclerView.getAdapter();
            if (adapter == null || (isFoldOpen != lastFoldOpen)) {
                lastFoldOpen = isFoldOpen;
                adapter = new GameBrieflyCardListAdapter(cardViewWidth, cardViewHeight, isPad);
                cardBinding.recyclerView.setAdapter(adapter);
            }
            adapter.setFoldOpen(isFoldOpen);
            adapter.setData(assemblyInfo.gameList);
            // The row position is captured here so the statistics event also receives the section
            // row's position.
            adapter.setOnItemClickListener(
                    (itemPosition, model) -> {
                        startGameFromCard(assemblyInfo, position, itemPosition, model);
                    });
            // 设置更多按钮是否显示和点击事件
            cardBinding.moreBtn.setVisibility(shouldShowMore(assemblyInfo, isPad, isFoldOpen)
                    ? View.VISIBLE : View.GONE);
            cardBinding.moreBtn.setOnClickListener(
                    v -> onMoreCardClick(assemblyInfo, position, v));
            cardBinding.componentName.setText(assemblyInfo.name);
        }

        /**
         * Creates the one-row adapter lazily with the outer adapter's context and reuses it on
         * later binds. A new adapter receives the list through setData; a reused one gets setData
         * followed by changeData. Each tap builds a Source whose package name is a fixed constant
         * rather than the tapped game's, while the deeplink opens model.packageName and the event
         * gets the row position last.
         */
        public void bindHorizontalListView(AssemblyInfo assemblyInfo, Context context,
                boolean isPad, boolean isFoldOpen, int position) {
            GameBrieflyOneRowListAdapter adapter =
                    (GameBrieflyOneRowListAdapter) listBinding.recyclerView.getAdapter();
            boolean hasNullAdapter = false;
            if (adapter == null) {
                hasNullAdapter = true;
                adapter = new GameBrieflyOneRowListAdapter(context);
                listBinding.recyclerView.setAdapter(adapter);
            }
            adapter.setData(assemblyInfo.gameList);
            if (hasNullAdapter) {
                adapter.setData(assemblyInfo.gameList);
            } else {
                adapter.changeData(assemblyInfo.gameList);
            }
            adapter.setOnItemClickListener(
                    (itemPosition, model) -> {
                        Source source = new Source();
                        source.setPackageName("com.hihonor.quickgame");
                        source.setType("other");
                        source.putExtra("EXTRA_APP_NAME", model.appName);
                        source.setPg("101");

                        // SSD 实际上应该为 assemblyId
                        source.setSsd(assemblyInfo.id + "");
                        source.setPos(itemPosition);

                        String trackingParam = DispatcherUtils.createTrackingParameter(source,
                                assemblyInfo, model.toQuickGameInfo());

                        DispatcherUtils.startDeeplink(context,
                                model.packageName,
                                source, "", trackingParam);

                        AppStatisticsManager.getDefault()
                                .recordClickItemStartGameEvent(
                                        "101",
                                        itemPosition,
                                        model.toQuickGameInfo(), assemblyInfo, null, trackingParam,
                                        position);
                    });

            // 设置更多按钮是否显示和点击事件
            listBinding.moreBtn.setVisibility(shouldShowMore(assemblyInfo, isPad, isFoldOpen)
                    ? View.VISIBLE : View.GONE);
            // Recently played and other sections part ways only when the button is tapped, in
            // onMoreListClick.
            listBinding.moreBtn.setOnClickListener(
                    v -> onMoreListClick(assemblyInfo, position, v));
            listBinding.componentName.setText(assemblyInfo.name);
        }

        public VH(@NonNull GameComponentsItemBinding binding) {
            super(binding.getRoot());
            this.listBinding = binding;
            this.context = itemView.getContext();
            this.resources = itemView.getResources();
        }

        /**
         * A single-game holder also binds the merged game-info views on the same root and looks up
         * the start button that getStartButton returns for font handling.
         */
        public VH(@NonNull ItemGameVerticalListItemBinding binding) {
            super(binding.getRoot());
            this.context = itemView.getContext();
            this.singleGameBinding = binding;
            mergeGameInfoBinding = MergeGameInfoBinding.bind(binding.getRoot());
            this.resources = itemView.getResources();
            startButton = itemView.findViewById(R.id.hbtn_start);
        }

        public VH(@NonNull GameComponentsItemNameBinding binding) {
            super(binding.getRoot());
            this.nameBinding = binding;
            this.context = itemView.getContext();
            this.resources = itemView.getResources();
        }

        /**
         * Both views get their visibility set in every branch because a recycled row may have
         * shown a medal or a number before. Example: rank 4 hides the image and shows the text
         * that renderSingleGame fills.
         */
        private void updateOrdinal(ItemGameVerticalListItemBinding binding, int ithPosition) {
            // 前三名显示图标, 其余显示序号
            if (ithPosition == 1) {
                binding.htvOrdinal.setVisibility(View.GONE);
                binding.hivOrdinal.setVisibility(View.VISIBLE);
                binding.hivOrdinal.setImageResource(R.drawable.ic_game_first);
            } else if (ithPosition == 2) {
                binding.htvOrdinal.setVisibility(View.GONE);
                binding.hivOrdinal.setVisibility(View.VISIBLE);
                binding.hivOrdinal.setImageResource(R.drawable.ic_game_second);
            } else if (ithPosition == 3) {
                binding.htvOrdinal.setVisibility(View.GONE);
                binding.hivOrdinal.setVisibility(View.VISIBLE);
                binding.hivOrdinal.setImageResource(R.drawable.ic_game_third);
            } else {
                binding.hivOrdinal.setVisibility(View.GONE);
                binding.htvOrdinal.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Chooses dark or light drawables, colors and alphas for the start button, divider and
         * press effect. The start button and press-effect values are set in both branches, so a
         * recycled row does not keep the other theme's look.
         */
        private void applyTheme(MergeGameInfoBinding mergeGameInfoBinding,
                ItemGameVerticalListItemBinding singleGameBinding,
                boolean isDarkMode) {
            // apply theme
            if (isDarkMode) {
                mergeGameInfoBinding.hbtnStart.setBackground(
                        ContextCompat.getDrawable(context,
                                R.drawable.start_game_button_bg_dark));
                mergeGameInfoBinding.hbtnStart.setAlpha(0.9f);
                mergeGameInfoBinding.itemLine.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.divider_color_dark));
                singleGameBinding.clickEffectView.setAlpha(0.5f);
                singleGameBinding.clickEffectView.setBackground(
                        ContextCompat.getDrawable(context,
                                R.drawable.selector_game_item_pressed_dark));
            } else {
                mergeGameInfoBinding.hbtnStart.setBackground(
                        ContextCompat.getDrawable(context,
                                R.drawable.shape_game_list_button_bg));
                mergeGameInfoBinding.hbtnStart.setAlpha(1.0f);
                mergeGameInfoBinding.itemLine.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.magic_color_divider_horizontal));
                mergeGameInfoBinding.itemLine.setAlpha(1.0f);
                singleGameBinding.clickEffectView.setAlpha(1.0f);
                singleGameBinding.clickEffectView.setBackground(
                        ContextCompat.getDrawable(context,
                                R.drawable.selector_game_item_pressed_normal));
            }
        }
    }
}
