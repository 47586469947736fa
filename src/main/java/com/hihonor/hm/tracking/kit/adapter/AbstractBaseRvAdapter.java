/*
 * RecyclerView adapter base that supports several row types: the subclass gives the type of each
 * non-null item, and that type picks both the layout and the holder. Each bind first clears the
 * row through ProxyClickHandler and lets the holder fill it. It then installs fresh click and
 * long-click listeners that forward to the optional OnItemClickListener. Finally it passes the row
 * to hookViews.
 */
package com.hihonor.hm.tracking.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.hm.tracking.kit.handler.ProxyClickHandler;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * 此处为简单RecyclerView封装，可根据具体业务进行定制修改
 * <p>
 *  此处可处理复杂列表项（即列表项类型不唯一情况）
 * @param <T> 列表数据类型
 */
public abstract class AbstractBaseRvAdapter<T> extends RecyclerView.Adapter<AbstractBaseRvAdapter.BaseRvHolder> {
    private List<T> data;
    private Context context;

    /**
     * Receives adapter positions; neither method fires for a row whose position is no longer
     * valid.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public AbstractBaseRvAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, as in getItemViewType.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item gets RecyclerView's default type 0. For a list [A, null] the types are
        // getItemViewType(0, A) and 0, so setViewLayoutId(0) and setViewHolder with type 0 must
        // handle that row.
        if (data != null && data.get(position) != null) {
            return getItemViewType(position, data.get(position));
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRvHolder holder, int position) {
        ProxyClickHandler.getInstance().clearViewTag(holder.itemView);
        holder.setData(position);
        // Listeners are recreated on every bind and read the holder's current position when fired,
        // so rows that move without a rebind still report their present position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the whole handler body, which has no early
                // return, so exit is reached on every normal path.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int currentPosition = holder.getAdapterPosition();
                if (null != itemClickListener && currentPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(currentPosition);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                int currentPosition = holder.getAdapterPosition();
                if (null != itemClickListener && currentPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemLongClick(currentPosition);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for it.
                return true;
            }
        });

        ProxyClickHandler.getInstance().hookViews(holder.itemView);
    }

    @NonNull
    @Override
    public BaseRvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
            .inflate(setViewLayoutId(viewType), parent, false);
        return setViewHolder(view, viewType);  //返回给定View的ViewHolder对象
    }

    public void setData(List<T> data) {
        this.data = data;
        // Replaces the list reference and rebinds every visible row; no item-level change
        // notifications are sent.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public abstract BaseRvHolder setViewHolder(View view, int viewType);

    public abstract int getItemViewType(int position, T t);

    @LayoutRes
    public abstract int setViewLayoutId(int viewType);

    public abstract static class BaseRvHolder extends RecyclerView.ViewHolder {
        public View mRootView;

        public BaseRvHolder(View itemView) {
            // initView runs from this constructor before any subclass field initializers, so it
            // must not depend on them. The class is static, so holders carry no adapter reference.
            super(itemView);
            mRootView = itemView;
            initView();
        }

        /**
         * 初始化控件
         */
        public abstract void initView();

        /**
         * 绑定数据
         *
         * @param position position
         */
        public abstract void setData(int position);
    }
}
