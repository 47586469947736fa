/*
 * Binds a list of GameTitleTabView.TabInfo entries into RecyclerView tabs, each showing an icon
 * and a name, with a badge on check-update tabs. setData copies the caller's entries into an
 * internal list and refreshes the view. Each entry's tabType becomes its view type, and
 * onCreateViewHolder uses it to choose the layout. onCreateViewHolder also loads the shared text
 * color and background, which binding then applies. Binding shows either a remote icon loaded with
 * Glide, using the dark or light variant by theme, or a local drawable, and reports clicks to one
 * OnItemClickListener.
 */
package org.brivirel.game.menubar.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.pkiauth.pki.response.VajraConfig;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.game.menubar.GameTitleTabView;
import org.brivirel.runtime.DarkThemeUtil;

/**
 * The adapter is raw-typed, so the framework binding call receives a plain ViewHolder, and the
 * overload below casts it.
 */
@NBSInstrumented
public class GameTabAdapter extends RecyclerView.Adapter {

    private final String TAG = GameTabAdapter.class.getSimpleName();

    private Context context;
    /**
     * This list is owned by the adapter. setData refills it in place, and getDataList hands out
     * this same live list.
     */
    private List<GameTitleTabView.TabInfo> dataList;
    /**
     * Derived from the magic_dimens_max_end dimension minus 6 dp, converted to pixels by
     * DisplayUtil.dip2Pixel.
     */
    private int endMargin;
    /**
     * Filled in onCreateViewHolder. A holder always exists before it is bound, so binding reads a
     * loaded color.
     */
    private int textColor;

    /**
     * Loaded together with textColor in onCreateViewHolder and applied at most once to each item
     * view.
     */
    private Drawable tabBackground;

    /**
     * The application context used to resolve colors and drawables, which keeps resource lookups
     * off the passed-in context.
     */
    private Context appContext;

    private OnItemClickListener onItemClickListener;

    public GameTabAdapter(Context mContext) {
        this.context = mContext;
        this.dataList = new ArrayList<>();
        this.endMargin =
                mContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_end)
                        - DisplayUtil.dip2Pixel(mContext, 6);
        this.appContext = mContext.getApplicationContext();
    }

    public List<GameTitleTabView.TabInfo> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.isEmpty() ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!dataList.isEmpty()) {
            // The tabType doubles as the view type, so entries of different types get different
            // layouts in onCreateViewHolder.
            return dataList.get(position).tabType;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        // The cast holds because onCreateViewHolder only ever returns a TabViewHolder.
        onBindViewHolder((TabViewHolder) holder, position);
    }

    public void setData(List<GameTitleTabView.TabInfo> dataList) {
        // A null argument keeps the current entries but still triggers a full refresh. Entries are
        // copied into the adapter's own list, so later changes to the caller's list are not seen.
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void onBindViewHolder(@NonNull final TabViewHolder holder, final int position) {
        final GameTitleTabView.TabInfo tabInfo = dataList.get(position);
        if (tabInfo != null) {
            holder.itemView.setOnClickListener(tabInfo.onTabClick);
            holder.nameText.setTextColor(textColor);
            // This stays true unless a remote icon is shown. In that case iconView is hidden and
            // the local drawable is not loaded into it.
            boolean setImageResource = true;
            boolean isNightMode = DarkThemeUtil.isDarkMode();
            if (tabInfo.tabType == GameTitleTabView.TYPE_CHECK_UPDATE) {
                // settingsDot is non-null here only because this tab type selects the setting
                // layout, which is the only layout where the badge is looked up.
                holder.settingsDot.setCount(tabInfo.settingDotCount);
                if (tabInfo.vajraConfig != null && tabInfo.vajraConfig.getIcon() != null) {
                    // The activity found from the adapter context scopes the Glide request.
                    Activity activity = ActivityUtils.findActivity(context);
                    if (isNightMode) {
                        Glide.with((Context) activity)
                                .load(tabInfo.vajraConfig.getDarkIcon())
                                .placeholder(R.drawable.default_image)
                                .into(holder.remoteIconView);
                    } else {
                        Glide.with((Context) activity)
                                .load(tabInfo.vajraConfig.getIcon())
                                .placeholder(R.drawable.default_image)
                                .into(holder.remoteIconView);
                    }
                    holder.remoteIconView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.GONE);
                    setImageResource = false;
                } else if (tabInfo.tabDrawableId > 0) {
                    holder.remoteIconView.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                }

                // The name from the config wins; otherwise the string resource tabNameId is used.
                if (tabInfo.vajraConfig != null && tabInfo.vajraConfig.getName() != null) {
                    holder.nameText.setText(tabInfo.vajraConfig.getName());
                } else {
                    holder.nameText.setText(tabInfo.tabNameId);
                }
            } else if (tabInfo.tabType == GameTitleTabView.TYPE_REMOTE_CONFIG) {
                // Uses the same icon choice as the check-update branch but sets no badge. The name
                // is set only when the config supplies one, and otherwise the text is left as it
                // is.
                if (tabInfo.vajraConfig != null && tabInfo.vajraConfig.getIcon() != null) {
                    Activity activity = ActivityUtils.findActivity(context);
                    if (isNightMode) {
                        Glide.with((Context) activity)
                                .load(tabInfo.vajraConfig.getDarkIcon())
                                .placeholder(R.drawable.default_image)
                                .into(holder.remoteIconView);
                    } else {
                        Glide.with((Context) activity)
                                .load(tabInfo.vajraConfig.getIcon())
                                .placeholder(R.drawable.default_image)
                                .into(holder.remoteIconView);
                    }
                    holder.remoteIconView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.GONE);
                    setImageResource = false;
                } else if (tabInfo.tabDrawableId > 0) {
                    holder.remoteIconView.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                }
                if (tabInfo.vajraConfig != null && tabInfo.vajraConfig.getName() != null) {
                    holder.nameText.setText(tabInfo.vajraConfig.getName());
                }
            } else {
                // Any other tab type always uses the local icon and its string resource name.
                holder.remoteIconView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.nameText.setText(tabInfo.tabNameId);
            }

            if (setImageResource) {
                holder.iconView
                        .setImageDrawable(
                                AppCompatResources.getDrawable(appContext, tabInfo.tabDrawableId));
            }

            // A null tag marks a view that has not been styled yet. After the background is set,
            // the position is stored as the tag, so a recycled view skips this step.
            if (holder.backgroundContainer != null && holder.backgroundContainer.getTag() == null) {
                holder.backgroundContainer.setBackground(tabBackground);
                holder.backgroundContainer.setTag(position);
            }
            // The listener captures the position and entry at bind time. Each rebind replaces it,
            // so a click reports the latest binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position, tabInfo);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reloaded on each view creation, and the results are shared through fields by every later
        // bind.
        textColor =
                appContext.getColor(R.color.magic_color_text_primary);
        tabBackground = AppCompatResources.getDrawable(
                appContext, R.drawable.layer_tab_gb);

        TabViewHolder viewHolder = null;
        // 设置类型的标签使用带红点的布局
        if (viewType == GameTitleTabView.TYPE_CHECK_UPDATE) {
            viewHolder = new TabViewHolder(
                    LayoutInflater
                            .from(context)
                            .inflate(R.layout.item_game_tab_setting, null));
            // The badge is looked up only for the setting layout, so settingsDot stays null on
            // holders of other types.
            viewHolder.settingsDot = viewHolder.itemView.findViewById(R.id.heb_settings_dot);
        } else {
            viewHolder = new TabViewHolder(
                    LayoutInflater
                            .from(context)
                            .inflate(R.layout.item_game_tab, null));
        }
        return viewHolder;
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        public HwTextView nameText;
        public HwImageView iconView;
        public LinearLayout container;
        public HwEventBadge settingsDot;

        public HwImageView remoteIconView;

        /**
         * The lookup may find no view, which is why binding checks it for null before use.
         */
        public ViewGroup backgroundContainer;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.htv_name);
            iconView = itemView.findViewById(R.id.hiv_icon);
            remoteIconView = itemView.findViewById(R.id.hiv_icon_remote);
            container = itemView.findViewById(R.id.ll_container);
            backgroundContainer = itemView.findViewById(R.id.layout_bg_contain);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, GameTitleTabView.TabInfo tabInfo);
    }

}
