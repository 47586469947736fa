/*
 * Shows up to ten recently played games as card items, each with a name and a round icon. setData
 * copies at most the first ten entries and ignores null or empty input. Every item shares one view
 * type and is its own group. Binding fills the views, forwards clicks to the listener with the
 * position and AppItem, and then hands off to the base card adapter's binding.
 */
package org.brivirel.game.menubar.recentGames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.common.utils.IconUtils;

@NBSInstrumented
public class RecentGameBrieflyInfoAdapter extends HnAbsCardAdapter {

    /**
     * The single view type returned for every position, since every item uses the same layout.
     */
    private static final int ITEM_VIEW_TYPE = 1001;

    private ArrayList<AppItem> dataList;

    private Context context;

    private OnItemClickListener onItemClickListener;

    public RecentGameBrieflyInfoAdapter(Context mContext) {
        this.context = mContext;
        this.dataList = new ArrayList<>();
    }

    private void loadAppIcon(AppItem appItem, HwImageView hivGameImage) {
        // The icon URI comes from IconUtils, and ImageUtil loads it into the view as a rounded
        // image. The 0 argument is passed through unchanged.
        ImageUtil.loadRoundImgForUri(context, IconUtils.getAppIconUri(appItem), 0, hivGameImage);
    }

    public ArrayList<AppItem> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        // The cast holds because onCreateViewHolder only returns a GameViewHolder.
        onBindViewHolder((GameViewHolder) holder, position);
    }

    public void setData(List<AppItem> dataList) {
        // For null or empty input, the previous items stay and no refresh is sent.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList.clear();
            // 最多展示10个最近游戏
            if(dataList.size() > 10){
                this.dataList.addAll(dataList.subList(0, 10));
            }else{
                this.dataList.addAll(dataList);
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void onBindViewHolder(@NonNull GameViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AppItem appItem = dataList.get(position);
        if (appItem != null) {
            holder.nameText.setText(appItem.getAppName());
            loadAppIcon(appItem, holder.iconView);
            // The click reports the position and item captured at this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position, appItem);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Called even when the item is null, so the base card adapter always runs its own binding
        // for the position.
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the item the parent's layout
        // params. The RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_brief_info, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public int getGroupId(int position) {
        // Each position gets its own group id, so no two items share a card group.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        public HwTextView nameText;
        public HwImageView iconView;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.htv_game_name);
            iconView = itemView.findViewById(R.id.hiv_game_image);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, AppItem appItem);
    }
}
