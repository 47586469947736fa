/*
 * Shows games as a vertical card list, where each row has an icon, a name, a short introduction, a
 * start button and a divider. A caller that loads pages can add one load-more footer at the end.
 * Game rows and the footer share dataList: the footer is a QuickGameInfo whose item type is 2, and
 * getItemViewType returns each entry's item type, so onCreateViewHolder inflates the matching
 * layout. The caller calls addLoadItem before a page request, then addData with the results, then
 * removeLoadItem. setLoadDataFail switches the footer between a loading indicator and a retry
 * text, and a tap on that text goes to the load click listener. Row backgrounds depend on
 * position, giving rounded top and bottom shapes, or a single full shape when there is only one
 * row.
 */
package org.brivirel.game.menubar.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.gameengine.utils.FontCompatUtils;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.game.menubar.OnListItemClick;

@NBSInstrumented
public class GameInfoAdapter extends LoadListDataBaseAdapter {
    /**
     * These values must match QuickGameInfo.getItemType: game entries carry 1 and the footer entry
     * carries 2.
     */
    public static final int ITEM_TYPE_NORMAL = 1;
    public static final int ITEM_TYPE_LOAD_MORE = 2;
    private ArrayList<QuickGameInfo> dataList;
    private Context context;
    private OnListItemClick.OnItemClickListener<QuickGameInfo> itemClickListener;
    private OnListItemClick.OnLoadClickListener loadClickListener;

    private int listType;

    /**
     * True from addLoadItem until removeLoadItem. addData reads it to know that the footer is the
     * last entry and that new items go in front of it.
     */
    private boolean loadingMore = false;
    /**
     * When true the footer shows the retry text, and when false it shows the loading indicator.
     */
    private boolean loadDataFail;
    private int sourceType;

    public GameInfoAdapter(Context mContext, int listType) {
        context = mContext;
        this.listType = listType;
        dataList = new ArrayList<>();
    }

    @Override
    @NonNull
    public GameInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Any view type other than 1, including the 0 returned for an empty list, inflates the
        // footer layout.
        if (viewType == ITEM_TYPE_NORMAL) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_load_more_foot, parent, false);
        }
        return new GameInfoViewHolder(itemView, viewType);
    }

    public void onBindViewHolder(@NonNull GameInfoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        QuickGameInfo gameInfo = dataList.get(position);

        // With a single row, including the case where that row is only the footer, it gets the
        // full card background and updateItemLayout is skipped.
        if (getItemCount() == 1) {
            holder.itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.shape_game_list_bg, null));
        } else {
            updateItemLayout(holder, position);
        }

        if (gameInfo != null) {
            // Any item type other than 1 is bound as the footer.
            if (ITEM_TYPE_NORMAL == gameInfo.getItemType()) {
                bindGameItem(holder, gameInfo, position);
            } else {
                if (loadDataFail) {
                    holder.loadFailText.setVisibility(View.VISIBLE);
                    holder.loadingLayout.setVisibility(View.GONE);
                } else {
                    holder.loadFailText.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                }
                holder.loadFailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        // The flag is checked at click time, so tapping the text does nothing
                        // unless the latest setLoadDataFail call passed true.
                        if (loadDataFail) {
                            if (loadClickListener != null) {
                                loadClickListener.onClick();
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // On an empty list this returns 0. Otherwise the stored item type becomes the view type
        // that onCreateViewHolder receives.
        if (dataList.isEmpty()) {
            return 0;
        }
        return dataList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        NBSActionInstrumentation.setRowTagForList(viewHolder, i);
        onBindViewHolder((GameInfoViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    private void loadImage(String imageUrl, HwImageView imageView) {
        if (imageUrl != null) {
            ImageUtil.loadRoundImgForUri(ActivityUtils.findActivity(context), Uri.parse(imageUrl), 0, imageView, R.drawable.default_image, R.drawable.default_image);
        }
    }

    /**
     * Sets each row's background and height by its position. Existing RecyclerView.LayoutParams
     * are reused, and new MATCH_PARENT params are used otherwise. Example: with an item height of
     * 64px and a spacing of 4px, the first and last rows get 68px and the middle rows get 64px.
     */
    private void updateItemLayout(@NonNull GameInfoViewHolder holder, int position) {
        Resources res = context.getResources();
        int itemHeight = res.getDimensionPixelSize(R.dimen.magic_primary_display_4);
        int itemSpace = res.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        RecyclerView.LayoutParams itemParam = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        if (params instanceof RecyclerView.LayoutParams) {
            itemParam = (RecyclerView.LayoutParams) params;
        }

        if (position == 0) {
            holder.itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.shape_game_item_top_bg, null));
            itemParam.height = itemHeight + itemSpace;
        } else if (position == getItemCount() - 1) {
            holder.itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.shape_game_item_bottom_bg, null));
            itemParam.height = itemHeight + itemSpace;
            itemParam.bottomMargin = 0;
            holder.itemView.setLayoutParams(itemParam);
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.magic_listcard_bg, null));
            itemParam.height = itemHeight;
            itemParam.bottomMargin = 0;
        }
        holder.itemView.setLayoutParams(itemParam);
    }

    /**
     * Binds text and icon, sets a click handler that reports position, view and game, and sets
     * divider visibility.
     */
    private void bindGameItem(GameInfoViewHolder holder, QuickGameInfo gameInfo, int position) {
        holder.nameText.setText(gameInfo.getAppName());
        holder.briefText.setText(gameInfo.getBriefIntroduction());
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

        // The divider hides only on the last entry of dataList. When a footer follows, the last
        // game row keeps its divider.
        holder.lineView.setVisibility(position == dataList.size() - 1 ? View.GONE : View.VISIBLE);
        FontCompatUtils.INSTANCE.handleFontCompat(context, holder.startButton);
    }

    public ArrayList<QuickGameInfo> getDataList() {
        return dataList;
    }

    @Override
    public void addLoadItem() {
        loadingMore = true;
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
        loadingMore = false;
        if (dataList.size() == 0) {
            return;
        }
        if (dataList.get(dataList.size() - 1).getItemType() != ITEM_TYPE_LOAD_MORE) {
            return;
        }
        dataList.remove(dataList.size() - 1);
        notifyDataSetChanged();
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
        if (data.isEmpty()) {
            return;
        }
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void setOnItemClickListener(OnListItemClick.OnItemClickListener listener) {
        // A raw listener type is stored in the typed field, so the element type is not checked
        // here.
        itemClickListener = listener;
    }

    @Override
    public void setOnLoadClickListener(OnListItemClick.OnLoadClickListener listener) {
        loadClickListener = listener;
    }

    @Override
    public void setLoadDataFail(boolean loadDataFail) {
        // A full refresh redraws the footer in its new state and also re-binds every game row.
        this.loadDataFail = loadDataFail;
        notifyDataSetChanged();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Only the views that belong to its view type are looked up and the rest stay null, so a
     * holder must only be bound to an entry of the same type.
     */
    public class GameInfoViewHolder extends RecyclerView.ViewHolder {
        public HwImageView imageView;
        public HwTextView nameText;
        public HwTextView briefText;
        public HwTextView startButton;
        public View lineView;
        public LinearLayout loadingLayout;
        public HwTextView loadFailText;
        public int viewType;

        public GameInfoViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == ITEM_TYPE_NORMAL) {
                imageView = itemView.findViewById(R.id.hiv_game_image);
                nameText = itemView.findViewById(R.id.htv_game_name);
                briefText = itemView.findViewById(R.id.htv_game_introduction);
                startButton = itemView.findViewById(R.id.hbtn_start);
                lineView = itemView.findViewById(R.id.item_line);
            } else {
                loadingLayout = itemView.findViewById(R.id.ll_loading_more);
                loadFailText = itemView.findViewById(R.id.htv_load_fail);
            }
        }
    }
}
