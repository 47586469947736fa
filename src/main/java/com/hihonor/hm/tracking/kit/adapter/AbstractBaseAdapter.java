/*
 * Base ListView-style adapter that inflates a layout for each new row, caches a holder in the
 * view's tag, and rebinds it by position. Subclasses supply the layout id and a holder. Each
 * getView clears the row through ProxyClickHandler before setData and hands it to hookViews
 * afterwards. Only one row type is supported.
 */
package com.hihonor.hm.tracking.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import com.hihonor.hm.tracking.kit.handler.ProxyClickHandler;

import java.util.List;

/**
 * 此处为简单BaseAdapter封装，可根据具体业务进行定制修改
 * <p>
 *  此处未对复杂列表项做处理，即列表项具有多种类型
 * @param <T> 列表数据类型
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {
    private List<T> data;
    private Context context;

    public AbstractBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount; a null list counts as zero rows, so it is never read
        // here.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractBaseHolder holder;
        if (null == convertView) {
            // With a null root, the layout's own layout_* attributes are not applied against the
            // list. The holder is stored in the tag so recycled rows skip inflation and view
            // lookup.
            convertView = LayoutInflater.from(context).inflate(setViewLayoutId(), null);
            holder = setViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AbstractBaseHolder) convertView.getTag();
        }
        ProxyClickHandler.getInstance().clearViewTag(convertView);
        holder.setData(position);
        ProxyClickHandler.getInstance().hookViews(convertView);
        return convertView;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @LayoutRes
    public abstract int setViewLayoutId();

    public abstract AbstractBaseHolder setViewHolder(View convertView);

    public abstract class AbstractBaseHolder {
        public View mRootView;

        /**
         * initView runs inside this constructor, before any subclass field initializers run, so it
         * must not rely on them.
         */
        public AbstractBaseHolder(View convertView) {
            mRootView = convertView;// mRootView 就是convertView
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
