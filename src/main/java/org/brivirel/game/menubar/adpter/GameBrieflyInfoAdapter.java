/*
 * Shows at most ten games as a compact list of rows, each with an icon and a name, and passes row
 * clicks to a registered listener. The caller fills it through setData, which keeps the first ten
 * games and refreshes the whole list, or leaves the list as it was when given null or an empty
 * list. The RecyclerView first calls onCreateViewHolder, which inflates one row layout into a
 * BrieflyViewHolder. It then calls the generic onBindViewHolder, which tags the row for
 * instrumentation and hands off to the typed overload, where text, image and click handler are
 * set.
 */
package org.brivirel.game.menubar.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.hastatistics.GamesShowEventStatisticsManager;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GameBrieflyInfoAdapter extends RecyclerView.Adapter {
    public static final int ASSEMBLY_GAME_LIST = 0;
    public static final int DEVELOP_GAME_LIST = 1;
    /**
     * Every position reports this one view type, so all rows share one layout and one holder pool.
     */
    private static final int ITEM_VIEW_TYPE = 1002;
    private ArrayList<QuickGameInfo> dataList;
    private Context context;
    private OnItemClickListener itemClickListener;
    private int sourceType;
    private int listType;
    private GamesShowEventStatisticsManager statisticsManager;

    public GameBrieflyInfoAdapter(Context mContext) {
        context = mContext;
        dataList = new ArrayList<>();
        statisticsManager = new GamesShowEventStatisticsManager();
    }

    @NonNull
    @Override
    public BrieflyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_game_brief_info, parent, false);
        return new BrieflyViewHolder(itemView);
    }

    /**
     * Typed overload reached only through the generic override. The position is captured when the
     * row is bound, so a click reports the index at that bind. A null entry skips every step,
     * leaving the holder's views as they were.
     */
    public void onBindViewHolder(@NonNull BrieflyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final QuickGameInfo gameInfo = dataList.get(position);
        if (gameInfo != null) {
            holder.nameText.setText(gameInfo.getAppName());
            loadImage(gameInfo.getAppIcon(), holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // The listener field is read when the click happens, so a listener set after
                    // binding still receives clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position, gameInfo);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        NBSActionInstrumentation.setRowTagForList(viewHolder, i);
        onBindViewHolder((BrieflyViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    /**
     * With a null URL the image view is not touched. Otherwise the icon loads as a rounded image,
     * with the default drawable passed for both fallback arguments.
     */
    private void loadImage(String imageUrl, HwImageView imageView) {
        if (imageUrl != null) {
            ImageUtil.loadRoundImgForUri(ActivityUtils.findActivity(context), Uri.parse(imageUrl), 0, imageView, R.drawable.default_image, R.drawable.default_image);
        }
    }

    public void setListType(int type) {
        this.listType = type;
    }

    /**
     * Example: a list of 15 games keeps the first 10 and a list of 3 keeps all 3. subList is only
     * a view, so addAll copies its entries into dataList.
     */
    public void setData(List<QuickGameInfo> data) {
        if (null != data && !data.isEmpty()) {
            dataList.clear();
            // show at most the first 10 games
            if (data.size() > 10) {
                dataList.addAll(data.subList(0, 10));
            } else {
                dataList.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so any change a caller makes skips the adapter's change
     * notifications.
     */
    public ArrayList<QuickGameInfo> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position, QuickGameInfo gameInfo);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public class BrieflyViewHolder extends RecyclerView.ViewHolder {
        public HwImageView imageView;
        public HwTextView nameText;

        public BrieflyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.hiv_game_image);
            nameText = itemView.findViewById(R.id.htv_game_name);
        }
    }
}
