/*
 * Adapts a list of PermissionGroupBean rows into a card RecyclerView for one game. The rows are a
 * header with the name, icon, data and cache sizes and two buttons; subheader titles; and
 * permission rows with a switch. Each bean's type picks the view type, the layout, the views the
 * holder looks up (the type is stored as the view tag before the holder is built) and the bind
 * method. Clicks, switch changes and touches on denied runtime permissions go out through
 * OnGameManagerListener together with the package name given to the constructor. Until a non-empty
 * setData call, groups is null and getItemCount is 0.
 */
package com.hihonor.gameengine.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.ui.bean.PermissionGroupBean;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.common.utils.IconUtils;
import org.brivirel.log.HLog;

@NBSInstrumented
public class GameManagerAdapter extends HnAbsCardAdapter implements View.OnClickListener {
    /**
     * Types 1 to 3 come from the beans. SWITCHER_TYPE is never a bean type; only getCardType
     * reports it, for title rows.
     */
    public static final int HEADER_TYPE = 3;

    public static final int TITLE_TYPE = 1;

    public static final int ITEM_TYPE = 2;

    public static final int SWITCHER_TYPE = 4;

    /**
     * Compared exactly with the header's size strings. A size equal to this text disables the
     * matching button.
     */
    public static String EMPTY_DATA_SIZE = "0B";

    private static final String TAG = "QuickGameManagerAdapter";

    /**
     * Null until the first non-empty setData. getList hands out this same list object.
     */
    private ArrayList<PermissionGroupBean> groups;

    private String packageName;

    private OnGameManagerListener listener;

    private Context context;

    /**
     * the constructor of GameManagerAdapter
     *
     * @param context context
     * @param pkg pkg
     * @param listener listener
     */
    public GameManagerAdapter(Context context, String pkg, OnGameManagerListener listener) {
        this.context = context;
        this.packageName = pkg;
        this.listener = listener;
    }

    /**
     * is need set interface color
     *
     * @return boolean
     */
    @Override
    public boolean isNeedSetInterfaceColor() {
        return false;
    }

    @Override
    public int getCardType(int cardIndex) {
        // Reads groups without a null or range check, so it must only be called for positions that
        // exist after data is set.
        if (groups.get(cardIndex).getType() == TITLE_TYPE) {
            // 标题行设为SWITCHER_TYPE
            return SWITCHER_TYPE;
        }
        return super.getCardType(cardIndex);
    }

    @Override
    public int getGroupId(int cardIndex) {
        // A group id of 0 counts as "no group" and gives -1, the same as a null list or an index
        // out of range.
        if (groups != null && cardIndex < groups.size()
            && groups.get(cardIndex).getGroupId() != 0) {
            return groups.get(cardIndex).getGroupId();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * getItemViewType
     *
     * @param position position
     * @return int
     */
    @Override
    public int getItemViewType(int position) {
        // A bean type of 0 defers to the card base class for the view type.
        if (groups != null && position < groups.size()
            && groups.get(position).getType() != 0) {
            return groups.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    public ArrayList<PermissionGroupBean> getList() {
        return groups;
    }

    /**
     * OnBindViewHolder
     *
     * @param holder holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder,position);
        // The cast holds because onCreateViewHolder always returns a PermissionViewHolder.
        this.onBindViewHolder((PermissionViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        // networkbench 列表点击事件
        NBSActionInstrumentation.onClickEventEnter(view);
        // Only bindHeader registers this listener, on the delete-data and clean-cache buttons. So
        // any id other than delete_data_button is the clean-cache button.
        if (view.getId() == R.id.delete_data_button) {
            listener.onShowDeleteDataDialog();
        } else {
            listener.onDeleteCache();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * setData
     *
     * @param data data
     */
    public void setData(List<PermissionGroupBean> data) {
        // An empty list is ignored, so the previous rows stay shown. setData cannot clear the
        // adapter.
        if (data.isEmpty()) {
            return;
        }
        if (groups == null) {
            groups = new ArrayList<>();
        }
        // Replaces the whole contents and refreshes every row.
        groups.clear();
        groups.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * OnBindViewHolder
     *
     * @param holder holder
     * @param position position
     */
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        // Lets the card base bind first, then dispatches on the bean type. Rows of any other type
        // are hidden with GONE.
        super.onBindViewHolder(holder, position);
        PermissionGroupBean groupBean = groups.get(position);
        if (groupBean != null) {
            int type = groupBean.getType();
            if (type == HEADER_TYPE) {
                bindHeader(holder, groupBean);
            } else if (type == TITLE_TYPE) {
                bindTitle(holder, groupBean);
            } else if (type == ITEM_TYPE) {
                bindPermission(holder, groupBean, position);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onCreateViewHolder
     *
     * @param parent parent
     * @param viewType viewType
     * @return viewType
     */
    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Unknown view types reuse the subheader layout. Their holder logs "Unknown tagValue" and
        // looks up no views.
        if (viewType == HEADER_TYPE) {
            itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_game_manager_header, parent, false);
        } else if (viewType == TITLE_TYPE) {
            itemView = LayoutInflater.from(context)
                .inflate(R.layout.hwsubheader_title_single, parent, false);
        } else if (viewType == ITEM_TYPE) {
            itemView = LayoutInflater.from(context)
                .inflate(R.layout.layout_list_item_game_manager_permission, parent, false);
        } else {
            itemView = LayoutInflater.from(context)
                .inflate(R.layout.hwsubheader_title_single, parent, false);
        }
        // The tag must be set before the holder is constructed, because PermissionViewHolder reads
        // it to decide which child views to find.
        itemView.setTag(viewType);
        return new PermissionViewHolder(itemView);
    }

    // accessors
    public static String getPackageName(GameManagerAdapter instance) {
        return instance.packageName;
    }

    public static OnGameManagerListener getListener(GameManagerAdapter instance) {
        return instance.listener;
    }

    public static Context getContext(GameManagerAdapter instance) {
        return instance.context;
    }

    /**
     * For a permission that is runtime-denied, every touch is consumed by returning true, so the
     * switch never toggles. On ACTION_UP it reports onRuntimeDeniedOpen if a package name and a
     * listener exist. Other permissions return false and the switch behaves normally.
     */
    private boolean onRuntimeDeniedTouch(final PermissionGroupBean permission, View view,
                                         MotionEvent event) {
        if (permission.getRuntimeAndDenied()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!TextUtils.isEmpty(packageName) && listener != null) {
                    listener.onRuntimeDeniedOpen(packageName, permission.getPermissionKey());
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private void bindHeader(PermissionViewHolder holder, PermissionGroupBean groupBean) {
        // More than one item means there are rows besides this header, so the no-permission hint
        // is hidden.
        if (getItemCount() > 1) {
            // 有权限或规则时，移除提示
            holder.noPermissionLayout.setVisibility(View.GONE);
        }
        String name = groupBean.getAppName();
        if (!TextUtils.isEmpty(name)) {
            holder.appNameView.setText(name);
        }
        if (holder.appIconView != null) {
            IconUtils.loadAppIcon(context, 8, holder.appIconView);
        }
        holder.dataSizeView.setText(groupBean.getDataSize());
        holder.cacheSizeView.setText(groupBean.getCacheSize());
        // Example: a data size of "0B" disables delete, while "12KB" enables it. The clean-cache
        // button follows the cache size the same way.
        holder.deleteDataButton
            .setEnabled(!TextUtils.equals(EMPTY_DATA_SIZE, groupBean.getDataSize()));
        holder.deleteDataButton.setOnClickListener(this);
        holder.cleanCacheButton
            .setEnabled(!TextUtils.equals(EMPTY_DATA_SIZE, groupBean.getCacheSize()));
        holder.cleanCacheButton.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindPermission(PermissionViewHolder holder, final PermissionGroupBean groupBean,
                                int position) {
        holder.itemView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(groupBean.getPermissionName())) {
            holder.permissionNameView.setText(groupBean.getPermissionName());
        } else {
            holder.permissionNameView.setText("");
        }
        // Picks the card shape by adapter position, counting every row. With 5 items, position 1
        // gets the top shape, 2 and 3 the middle shape, and 4 the bottom shape. With 2 items or
        // fewer, the row gets the single shape.
        if (getItemCount() > 2) {
            if (position == 1) {
                // top layout
                holder.permissionContainer.setBackgroundResource(R.drawable.card_layout_top_background);
            } else if (position == getItemCount() - 1) {
                // bottom layout
                holder.permissionContainer.setBackgroundResource(R.drawable.card_layout_bottom_background);
            } else {
                // middle layout
                holder.permissionContainer.setBackgroundResource(R.drawable.card_layout_middle_background);
            }
        } else {
            // single layout
            holder.permissionContainer.setBackgroundResource(R.drawable.card_layout_single_background);
        }

        // Clears the old listener before setChecked, so restoring the state of a recycled row does
        // not fire onClickPermissionDetail for the wrong permission. The listener is attached
        // again afterwards.
        holder.permissionSwitch.setOnCheckedChangeListener(null);
        // A value of 1 means granted. Any other value shows the switch off.
        holder.permissionSwitch.setChecked(groupBean.getValue() == 1);
        holder.permissionSwitch.setOnTouchListener(
            (view, event) -> onRuntimeDeniedTouch(groupBean, view, event));
        holder.permissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports the new switch state with this row's permission key. Without a package
                // name or listener, the change is only logged.
                if (!TextUtils.isEmpty(packageName) && listener != null) {
                    listener.onClickPermissionDetail(context, packageName,
                        groupBean.getPermissionKey(), isChecked);
                } else {
                    HLog.warn(TAG, "pkg or listener is null");
                }
            }
        });
    }

    private void bindTitle(PermissionViewHolder holder, PermissionGroupBean groupBean) {
        holder.itemView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(groupBean.getTitle())) {
            holder.titleView.setText(groupBean.getTitle());
        } else {
            // Writes an empty string so a recycled holder does not keep the previous row's title.
            holder.titleView.setText("");
        }
    }

    // inner class ViewHolder
    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        public HwButton deleteDataButton;

        public HwButton cleanCacheButton;

        public HwTextView appNameView;

        public HwImageView appIconView;

        public HwTextView dataSizeView;

        public HwTextView cacheSizeView;

        public HwTextView titleView;

        public HwTextView permissionNameView;

        public HwSwitch permissionSwitch;

        public LinearLayout permissionContainer;

        public LinearLayout noPermissionLayout;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            Object tag = itemView.getTag();
            if (tag instanceof Integer) {
                int tagValue = (Integer) tag;
                if (tagValue == TITLE_TYPE) {
                    titleView = itemView.findViewById(R.id.hwsubheader_title_left);
                } else if (tagValue == ITEM_TYPE) {
                    permissionNameView = itemView.findViewById(R.id.tv_permission_name);
                    permissionContainer = itemView.findViewById(R.id.cl_permission);
                    permissionSwitch = itemView.findViewById(R.id.switch_permission);
                } else if (tagValue == HEADER_TYPE) {
                    deleteDataButton = itemView.findViewById(R.id.delete_data_button);
                    cleanCacheButton = itemView.findViewById(R.id.clean_cache_button);
                    dataSizeView = itemView.findViewById(R.id.data_size_tv);
                    cacheSizeView = itemView.findViewById(R.id.cache_size_tv);
                    appNameView = itemView.findViewById(R.id.quick_app_name_tv);
                    appIconView = itemView.findViewById(R.id.quick_app_icon);
                    noPermissionLayout = itemView.findViewById(R.id.lc_no_permission);
                } else {
                    HLog.err(TAG, "Unknown tagValue");
                }
            }
        }
    }

    // inner interface OnGameManagerListener
    public interface OnGameManagerListener {
        /**
         * Callback for opening permission details
         *
         * @param context context
         * @param pkg app package name
         * @param permission permission name
         * @param grantState grant state
         */
        void onClickPermissionDetail(Context context, String pkg, String permission,
                                     boolean grantState);

        /**
         * OnRuntimeDeniedOpen
         *
         * @param pkg pkg
         * @param permissionKey permissionKey
         */
        void onRuntimeDeniedOpen(String pkg, String permissionKey);

        /**
         * OnShowDeleteDataDialog
         */
        void onShowDeleteDataDialog();

        /**
         * onDeleteCache
         *
         */
        void onDeleteCache();
    }
}
