/*
 * Feeds a RecyclerView card list of recently played games, optionally followed by one load-more
 * footer row kept as the last element of dataList. Callers fill the list with setData or addData,
 * append or drop the footer with addLoadItem and removeLoadItem, and mark the end of paging with
 * setLoadFinished. While hasLoadItem is set, addData inserts new games ahead of the footer.
 * Binding picks a single, top, middle or bottom card background by position, and taps go to the
 * two listener interfaces. getDataList turns the games back into QuickGameInfo objects.
 */
package org.brivirel.game.menubar.recentGames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.GestureNavigationUtilsKt;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.common.utils.IconUtils;
import org.brivirel.honorcard.utils.StatusBarUtilsKt;

@NBSInstrumented
public class RecentGameInfoAdapter extends HnAbsCardAdapter {
    public final static int ITEM_TYPE_NORMAL = 1;
    public final static int ITEM_TYPE_LOAD_MORE = 2;
    /**
     * Chooses whether the footer shows the failure text, which can be tapped to retry, or the
     * loading indicator; it is read at bind time.
     */
    private boolean loadFailed;
    private ArrayList<RecentGameListItemInfo> dataList;
    private Context context;
    private OnLoadMoreClickListener onLoadMoreClickListener;
    private OnGameStartClickListener onGameStartClickListener;
    /**
     * True from addLoadItem until removeLoadItem, and tells addData that the last element is the
     * footer, so new games go before it.
     */
    private boolean hasLoadItem = false;
    /**
     * Set from outside; while true the last row is drawn as the bottom card with extra bottom
     * margin.
     */
    private boolean loadFinished;

    public RecentGameInfoAdapter(Context mContext) {
        this.context = mContext;
        dataList = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored. With a footer, the games go just before it: for 5 games plus
     * the footer (size 6), the new ones start at index 5 and only that range is announced. Without
     * a footer they are appended and the whole set is refreshed.
     */
    public void addData(List<RecentGameListItemInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (hasLoadItem) {
            if (1 == dataList.size()) {
                dataList.addAll(0, list);
                notifyItemRangeInserted(0, list.size());
            } else {
                int loadItemIndex = dataList.size() - 1;
                dataList.addAll(loadItemIndex, list);
                notifyItemRangeInserted(loadItemIndex, list.size());
            }

        } else {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addLoadItem() {
        hasLoadItem = true;
        // Repeated calls add no second footer, but the flag above is still set.
        if (dataList.size() > 0 && dataList.get(dataList.size() - 1).itemType == ITEM_TYPE_LOAD_MORE) {
            return;
        }
        RecentGameListItemInfo loadMoreData = new RecentGameListItemInfo(ITEM_TYPE_LOAD_MORE);
        dataList.add(loadMoreData);
        notifyItemInserted(dataList.size() - 1);

    }

    /**
     * Builds a new list on each call, skips the footer, and copies each row's impId and traceId
     * onto its converted game.
     */
    public ArrayList<QuickGameInfo> getDataList() {
        if (dataList == null || dataList.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<QuickGameInfo> returnedList = new ArrayList<>();
        for (RecentGameListItemInfo info : dataList) {
            if (info.itemType == ITEM_TYPE_LOAD_MORE) {
                continue;
            }
            QuickGameInfo item = info.appItem.toQuickGameInfo();
            item.setTraceId(info.traceId);
            item.setImpId(info.impId);
            returnedList.add(item);

        }
        return returnedList;
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        NBSActionInstrumentation.setRowTagForList(holder, i);
        onBindViewHolder((ViewHolder) holder, i);
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            return 0;
        }
        return dataList.get(position).itemType;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * Uses the position itself as the group id, so every row gets a distinct id.
     */
    @Override
    public int getGroupId(int position) {
        return position;
    }

    public void removeLoadItem() {
        // The flag is cleared even when no footer is present; a row is removed only if the last
        // element is the footer.
        hasLoadItem = false;
        if (dataList.size() == 0 || dataList.get(dataList.size() - 1).itemType != ITEM_TYPE_LOAD_MORE) {
            return;
        }
        this.dataList.remove(dataList.size() - 1);
        notifyDataSetChanged();
    }

    public void setData(List<RecentGameListItemInfo> list) {
        // An empty list leaves the current rows untouched, footer included. A non-empty one
        // replaces every row, footer included.
        if (list.isEmpty()) {
            return;
        }
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();

    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    public void setOnGameStartClickListener(OnGameStartClickListener onGameStartClickListener) {
        this.onGameStartClickListener = onGameStartClickListener;
    }

    public void setOnLoadMoreClickListener(OnLoadMoreClickListener onLoadMoreClickListener) {
        this.onLoadMoreClickListener = onLoadMoreClickListener;
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RecentGameListItemInfo item = dataList.get(position);
        // A lone row gets the full rounded background instead of the top, middle or bottom pieces.
        if (1 == getItemCount()) {
            holder.itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.shape_game_list_bg, null));
        } else {
            updateItemDecoration(holder, position);
        }
        if (item != null) {
            if (item.itemType == ITEM_TYPE_NORMAL) {
                holder.htvGameName.setText(item.appItem.getAppName());
                holder.htvGameIntroduction.setText(item.appItem.getBriefDesc());
                loadGameIcon(item.appItem, holder.hivGameImage);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        if (onGameStartClickListener != null) {
                            // Reports the holder's current binding position rather than the bound
                            // one, so the index stays right after rows are inserted above it.
                            onGameStartClickListener.onClick(holder.getBindingAdapterPosition(), item);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // The divider is hidden only on the final row of the list.
                holder.itemLine.setVisibility(position == dataList.size() - 1 ? View.GONE : View.VISIBLE);

            } else {
                if (loadFailed) {
                    holder.htvLoadMoreFail.setVisibility(View.VISIBLE);
                    holder.llLoading.setVisibility(View.GONE);

                } else {
                    holder.htvLoadMoreFail.setVisibility(View.GONE);
                    holder.llLoading.setVisibility(View.VISIBLE);
                }
                holder.htvLoadMoreFail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        // The retry listener fires only while loadFailed is set, so taps while
                        // loading do nothing.
                        if (loadFailed && onLoadMoreClickListener != null) {
                            onLoadMoreClickListener.onClick();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
        // The base card adapter's binding runs after this row's background and content are set.
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        // Any view type other than normal gets the footer layout, and ViewHolder picks its views
        // by the same test.
        if (viewType == ITEM_TYPE_NORMAL) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_game_list,
                    viewGroup, false);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_load_more_foot,
                    viewGroup, false);
        }
        return new ViewHolder(view, viewType);
    }

    private void loadGameIcon(AppItem appItem, HwImageView hivGameImage) {
        // Loads the icon by URI and passes a corner radius of 8 to the image helper.
        ImageUtil.loadRoundImgForUri(this.context, IconUtils.getAppIconUri(appItem), 8, hivGameImage);
    }

    private void updateItemDecoration(@NonNull ViewHolder holder, int position) {
        int itemTopBottomSpace = context.getResources().getDimensionPixelSize(R.dimen.magic_primary_display_4);
        int lineSpacing = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall);
        ViewGroup.LayoutParams itemViewLayoutParams = holder.itemView.getLayoutParams();
        // Fallback used only when the item view's current params aren't RecyclerView ones;
        // otherwise those existing params are edited in place.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemTopBottomSpace);
        if (itemViewLayoutParams instanceof RecyclerView.LayoutParams) {
            params = (RecyclerView.LayoutParams) itemViewLayoutParams;
        }
        // Position 0 is checked first, so with several rows the first always gets the top piece
        // with the extra line spacing.
        if (position == 0) {
            holder.itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.shape_game_item_top_bg, null));
            params.height = itemTopBottomSpace + lineSpacing;
            params.bottomMargin = 0;
        } else if (position == getItemCount() - 1 && loadFinished) {
            // Reached for the final row only after paging is finished; before that, the final row
            // takes the middle style.
            holder.itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.shape_game_item_bottom_bg, null));
            params.height = itemTopBottomSpace + lineSpacing;
            params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_end);
            if (GestureNavigationUtilsKt.isGestureNavigation(context)) {
                // Under gesture navigation the margin is at least the navigation bar height: a
                // 16px default against a 48px bar gives 48px.
                params.bottomMargin = Math.max(params.bottomMargin, StatusBarUtilsKt.navigationBarHeight(context));
            }
            holder.itemView.setLayoutParams(params);
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.magic_listcard_bg, null));
            // Middle rows get the base height only and no bottom margin.
            params.height = itemTopBottomSpace;
            params.bottomMargin = 0;
        }
        holder.itemView.setLayoutParams(params);
    }

    public interface OnLoadMoreClickListener {
        void onClick();
    }

    public interface OnGameStartClickListener {
        void onClick(int position, RecentGameListItemInfo gameInfo);
    }


    /**
     * Holds the views of one of the two layouts; the fields of the other type stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public HwImageView hivGameImage;
        public HwTextView htvGameName;
        public HwTextView htvGameIntroduction;
        public HwTextView htvLoadMoreFail;
        public LinearLayout llLoading;
        public View itemLine;
        public int viewType;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (ITEM_TYPE_NORMAL == viewType) {
                hivGameImage = itemView.findViewById(R.id.hiv_game_image);
                htvGameName = itemView.findViewById(R.id.htv_game_name);
                htvGameIntroduction = itemView.findViewById(R.id.htv_game_introduction);
                itemLine = itemView.findViewById(R.id.item_line);
            } else {
                llLoading = itemView.findViewById(R.id.ll_loading_more);
                htvLoadMoreFail = itemView.findViewById(R.id.htv_load_fail);

            }

        }
    }
}
