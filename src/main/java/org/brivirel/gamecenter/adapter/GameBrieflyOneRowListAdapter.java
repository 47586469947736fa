/*
 * Lists at most ten games in one row, each item showing a name and a rounded icon loaded from the
 * bean's icon URL. setData replaces the contents and redraws every row. changeData instead
 * compares the new list with the current one position by position and sends per-item change,
 * insert and remove notifications. Binding sets each item's right margin from its position and
 * attaches a click handler that reports to the optional listener. Recycling clears the icon
 * bitmap.
 */
package org.brivirel.gamecenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.databinding.ItemGameOneRowListItemBinding;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GameBrieflyOneRowListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "GameBrieflyOneRowListAdapter";

    private static final int MAX_ITEMS = 10;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private OnItemClickListener listener;
    /**
     * Taken from the constructor's context and used to read the margin dimension during binding.
     */
    private Resources resources;

    private ArrayList<QuickGameBean> dataList;

    public static class OneRowViewHolder extends RecyclerView.ViewHolder {
        public ItemGameOneRowListItemBinding binding;

        public OneRowViewHolder(ItemGameOneRowListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    public interface OnItemClickListener {
        void onClick(int position, QuickGameBean quickGameBean);
    }


    public GameBrieflyOneRowListAdapter(Context context) {
        this.context = context;
        resources = context.getResources();
        this.dataList = new ArrayList<>();
    }

    /**
     * A null URL skips loading, leaving the view as the recycle step left it, with no bitmap. The
     * load uses the activity found from the constructor's context, not the parent view's context.
     */
    private void loadImage(String url, final HwImageView hivGameImage) {
        if (url != null) {
            ImageUtil.loadRoundImgForUri(ActivityUtils.findActivity(context), Uri.parse(url), 0, hivGameImage,
                    R.drawable.default_image, R.drawable.default_image);
        }
    }

    public ArrayList<QuickGameBean> getDataList() {
        return dataList;
    }

    @Override
    @NonNull
    public OneRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemGameOneRowListItemBinding oneRowItemBinding = ItemGameOneRowListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent,
                false);

        return new OneRowViewHolder(oneRowItemBinding);
    }

    public void onBindViewHolder(@NonNull OneRowViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Null entries are skipped: no text, no icon and no click handler.
        QuickGameBean data = dataList.get(position);
        if (null != data) {
            holder.binding.htvGameName.setText(data.appName);
            loadImage(data.icon, holder.binding.hivGameImage);

            @SuppressLint("RecyclerView") RecyclerView.LayoutParams linearParams =
                    (RecyclerView.LayoutParams) holder.binding.getRoot().getLayoutParams();
            // Chooses the margin by position because a recycled view may still carry the margin of
            // an earlier position. The last item gets the middle horizontal dimension and every
            // other item gets 0.
            if (position == getItemCount() - 1) {
                linearParams.rightMargin = resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
            } else {
                linearParams.rightMargin = 0;
            }
            holder.binding.getRoot().setLayoutParams(linearParams);
            applyRightMargin(holder.binding.getRoot(), 0, position);
            // The anonymous handler captures position and data as of this bind, and passes those
            // values to the listener.
            holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (GameBrieflyOneRowListAdapter.this.listener != null) {
                        GameBrieflyOneRowListAdapter.this.listener.onClick(position, data);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder,
            @SuppressLint("RecyclerView") int position) {
        // Entry point RecyclerView calls. It tags the row for instrumentation and then casts,
        // which works because onCreateViewHolder makes only OneRowViewHolder.
        NBSActionInstrumentation.setRowTagForList(holder, position);
        onBindViewHolder((OneRowViewHolder) holder, position);
    }

    /**
     * Sets rightMargin to padding for the last item and to 0 for every other item, replacing any
     * value already set. The call in onBindViewHolder passes 0.
     */
    private void applyRightMargin(View view, int padding, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if ((position == getItemCount() - 1)) {
            layoutParams.rightMargin = padding;
        } else {
            layoutParams.rightMargin = 0;
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Framework entry point; it forwards to the typed overload below.
        onViewRecycled((OneRowViewHolder) holder);
    }

    public void onViewRecycled(@NonNull OneRowViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the old icon so a reused view does not show it before a new load, or at all when
        // the next bean has no icon URL.
        holder.binding.hivGameImage.setImageBitmap(null);
    }

    public void setData(List<QuickGameBean> list) {
        dataList.clear();
        if (null == list || list.isEmpty()) {
            notifyDataSetChanged();
        } else {
            // Example: 15 games keeps the first ten.
            if (list.size() > MAX_ITEMS) {
                dataList.addAll(list.subList(0, MAX_ITEMS));
            } else {
                dataList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Updates in place when possible, so unchanged rows are not rebound. Null or empty input
     * clears the list, and an empty current list is refilled with a full refresh.
     */
    public void changeData(List<QuickGameBean> list) {
        if (null == list || list.isEmpty()) {
            dataList.clear();
            notifyDataSetChanged();
        } else {
            if (list.size() > MAX_ITEMS) {
                // Caps to the first ten in a new list; everything below reads only this capped
                // list.
                list = new ArrayList<>(list.subList(0, MAX_ITEMS));
            }
            if (dataList.isEmpty()) {
                dataList.addAll(list);
                notifyDataSetChanged();
            } else {
                int targetListSize = list.size();
                int dataListSize = dataList.size();
                // Example: the current list has 3 items and the new one has 5. Positions 0 to 2
                // are compared, then items 3 and 4 are appended with notifyItemRangeInserted(3,
                // 2).
                if (targetListSize >= dataListSize) {
                    for (int i = 0; i < dataListSize; i++) {
                        QuickGameBean item = list.get(i);
                        // A slot is replaced only when its old packageName is non-null and
                        // differs. A slot with the same packageName keeps the old bean even if its
                        // other fields changed, and a slot whose old packageName is null is never
                        // replaced.
                        if (dataList.get(i).packageName != null && !dataList.get(i).packageName.equals(item.packageName)) {
                            dataList.set(i, list.get(i));
                            notifyItemChanged(i);
                        }
                    }
                    // This sublist is empty when both lists have the same size, and then no insert
                    // is sent.
                    List<QuickGameBean> subList = list.subList(dataListSize, targetListSize);
                    if (!subList.isEmpty()) {
                        dataList.addAll(subList);
                        notifyItemRangeInserted(dataListSize, targetListSize - dataListSize);
                    }
                } else {
                    // Example: the current list has 7 items and the new one has 4. Positions 0 to
                    // 3 are compared, then positions 4 to 6 are dropped and reported with
                    // notifyItemRangeRemoved(4, 3).
                    for (int i = 0; i < targetListSize; i++) {
                        QuickGameBean item = list.get(i);
                        if (dataList.get(i).packageName != null && !dataList.get(i).packageName.equals(item.packageName)) {
                            dataList.set(i, list.get(i));
                            notifyItemChanged(i);
                        }
                    }
                    dataList.removeAll(dataList.subList(targetListSize, dataListSize));
                    notifyItemRangeRemoved(targetListSize, dataListSize - targetListSize);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
