/*
 * Shows games as a grid driven by a StaggeredGridLayoutManager. Each cell has a square icon with a
 * click-effect overlay, a name and a short introduction. The constructor works out the usable
 * width and the square cell size from the given width, column count and margin dimensions, and
 * every bind then applies that size. Paging works as in the list adapter: a footer entry with item
 * type 2 sits at the end while loadingMore is set, addData inserts before it, and setLoadDataFail
 * switches it between loading and retry. The footer is stretched across all columns. Removal and
 * failure updates notify only the affected position where they can.
 */
package org.brivirel.game.menubar.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.game.menubar.OnListItemClick;
import org.brivirel.game.widget.RoundImageView;
import org.brivirel.log.HLog;

@NBSInstrumented
public class GameInfoGridAdapter extends LoadListDataBaseAdapter {
    public static final int ITEM_TYPE_NORMAL = 1;
    public static final int ITEM_TYPE_LOAD_MORE = 2;
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String logTag = this.getClass().getSimpleName();

    private ArrayList<QuickGameInfo> dataList;
    /**
     * Side length in pixels applied to both the icon and the click-effect view on every bind.
     */
    private int itemSize;
    /**
     * List width minus the start and end margins, also used as the footer width.
     */
    private int recyclerWidth;
    private Context context;
    private OnListItemClick.OnItemClickListener<QuickGameInfo> itemClickListener;
    private OnListItemClick.OnLoadClickListener loadClickListener;

    private boolean loadingMore = false;
    private int listType;
    private boolean loadDataFailed = false;

    /**
     * @param recycleWidth list width with margins included
     */
    public GameInfoGridAdapter(Context mContext, int listType, int column, int recycleWidth) {
        context = mContext;
        this.listType = listType;
        dataList = new ArrayList<>();
        Resources res = mContext.getResources();
        // Precondition: column must be at least 1. Example: with a width of 1080, margins of 24 +
        // 24 and a gap of 24 for 3 columns, recyclerWidth is 1032 and itemSize is (1032 − 2×24) /
        // 3 = 328.
        float extraMargin = res.getDimension(R.dimen.magic_dimens_max_start) + res.getDimension(R.dimen.magic_dimens_max_end);
        recyclerWidth = (int) (recycleWidth - extraMargin);
        itemSize = (int) ((recyclerWidth - (column - 1) * res.getDimension(R.dimen.magic_dimens_element_horizontal_middle)) / column);

        HLog.debug(logTag, "mRecyclerWidth = " + recyclerWidth + ",mItemSize = " + itemSize);
    }

    @Override
    @NonNull
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == ITEM_TYPE_NORMAL) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_game_grid_list, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_load_more_foot, parent, false);
        }
        return new GridViewHolder(itemView, viewType);
    }

    /**
     * Entries with an item type other than 1 are bound as the footer, and a null entry is skipped.
     */
    public void onBindViewHolder(@NonNull GridViewHolder holder, @SuppressLint("RecyclerView") int position) {
        QuickGameInfo gameInfo = dataList.get(position);
        if (gameInfo != null) {
            if (ITEM_TYPE_NORMAL == gameInfo.getItemType()) {
                bindGameItem(gameInfo, holder, position);
            } else {
                bindLoadMoreFooter(holder);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            return 0;
        }
        return dataList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        NBSActionInstrumentation.setRowTagForList(viewHolder, i);
        onBindViewHolder((GridViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    private void loadImage(String imageUrl, ImageView imageView) {
        if (imageUrl != null) {
            ImageUtil.loadRoundImgForUri(ActivityUtils.findActivity(context), Uri.parse(imageUrl), 0, imageView, R.drawable.default_image, R.drawable.default_image);
        }
    }

    private void bindLoadMoreFooter(GridViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Full span and width are applied only when the layout params are staggered grid params.
        // Under another layout manager the footer keeps its inflated size.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
            layoutParams.setFullSpan(true);
            layoutParams.width = recyclerWidth;
            holder.itemView.setLayoutParams(layoutParams);
        }
        HLog.debug(logTag, "set fll span");
        if (loadDataFailed) {
            holder.loadFailText.setVisibility(View.VISIBLE);
            holder.loadingLayout.setVisibility(View.GONE);
        } else {
            holder.loadFailText.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.VISIBLE);
        }
        holder.loadFailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // The flag is read at click time, so the retry callback fires only while the
                // latest setLoadDataFail call passed true.
                if (loadDataFailed) {
                    if (loadClickListener != null) {
                        loadClickListener.onClick();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void bindGameItem(QuickGameInfo gameInfo, GridViewHolder holder, int position) {
        holder.nameText.setText(gameInfo.getAppName());
        holder.briefText.setText(gameInfo.getBriefIntroduction());

        // The same params object is resized and set back for both views, keeping the icon and its
        // click overlay square and the same size.
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.imageView.setLayoutParams(layoutParams);

        layoutParams = holder.clickEffectView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.clickEffectView.setLayoutParams(layoutParams);

        loadImage(gameInfo.getAppIcon(), holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, v, gameInfo);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public ArrayList<QuickGameInfo> getDataList() {
        return dataList;
    }

    @Override
    public void addLoadItem() {
        loadingMore = true;
        // A repeated call still sets the flag but does not add a second footer.
        if (dataList.size() > 0 && dataList.get(dataList.size() - 1).getItemType() == ITEM_TYPE_LOAD_MORE) {
            return;
        }
        QuickGameInfo gameInfo = new QuickGameInfo();
        gameInfo.setItemType(ITEM_TYPE_LOAD_MORE);
        dataList.add(gameInfo);
        notifyItemInserted(dataList.size() - 1);
    }

    @Override
    public void removeLoadItem() {
        // Clears the flag, then removes the footer only when it is the last entry, notifying that
        // single position rather than the whole list.
        loadingMore = false;
        if (dataList.size() == 0) {
            return;
        }
        if (dataList.get(dataList.size() - 1).getItemType() != ITEM_TYPE_LOAD_MORE) {
            return;
        }
        int removePosition = dataList.size() - 1;
        dataList.remove(removePosition);
        notifyItemRemoved(removePosition);
    }

    @Override
    public void addData(List data) {
        if (null != data && !data.isEmpty()) {
            if (loadingMore) {
                if (1 == dataList.size()) {
                    dataList.addAll(0, data);
                    notifyDataSetChanged();
                } else {
                    int loadFootIndex = dataList.size() - 1;
                    dataList.addAll(loadFootIndex, data);
                    notifyItemRangeInserted(loadFootIndex, data.size());
                }
            } else {
                int dataStartIndex = dataList.size();
                dataList.addAll(data);
                notifyItemRangeInserted(dataStartIndex, data.size());
            }
        }
    }

    @Override
    public void setData(List data) {
        // An empty list leaves the contents unchanged. Otherwise every entry, footer included, is
        // replaced, and loadingMore is not changed.
        if (data.isEmpty()) {
            return;
        }
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void setLoadDataFail(boolean loadDataFail) {
        this.loadDataFailed = loadDataFail;
        // While loadingMore is set, the footer is taken to be the last entry, so only that
        // position is redrawn. Otherwise the whole grid is refreshed.
        if (loadingMore) {
            notifyItemChanged(dataList.size() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void setOnItemClickListener(OnListItemClick.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnLoadClickListener(OnListItemClick.OnLoadClickListener listener) {
        loadClickListener = listener;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView imageView;
        public HwTextView nameText;
        public HwTextView briefText;
        public View clickEffectView;
        public LinearLayout loadingLayout;
        public HwTextView loadFailText;
        public int viewType;

        /**
         * Normal holders get the cell views and footer holders get the loading and retry views,
         * and the views of the other type stay null.
         */
        public GridViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == ITEM_TYPE_NORMAL) {
                imageView = itemView.findViewById(R.id.hiv_game_image);
                nameText = itemView.findViewById(R.id.htv_game_name);
                briefText = itemView.findViewById(R.id.htv_game_introduction);
                clickEffectView = itemView.findViewById(R.id.click_effect_view);
            } else {
                loadingLayout = itemView.findViewById(R.id.ll_loading_more);
                loadFailText = itemView.findViewById(R.id.htv_load_fail);
            }
        }
    }
}
