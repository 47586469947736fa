package org.brivirel.game.menubar.adpter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.brivirel.game.menubar.LoadListDataInterface;
import org.brivirel.game.menubar.OnListItemClick;

/**
 * 通用列表适配器基类
 * 适配器继承该类并实现渲染列表逻辑，方便动态刷新列表
 */
public abstract class LoadListDataBaseAdapter<T, VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH>
    implements LoadListDataInterface {

    /**
     * 刷新列表数据
     */
    public abstract void setData(List<T> dataList);

    /**
     * 追加数据
     */
    public abstract void addData(List<T> dataList);

    /**
     * 设置点击事件
     */
    public abstract void setOnItemClickListener(OnListItemClick.OnItemClickListener<T> onItemClickListener);
}
