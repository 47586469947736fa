package org.brivirel.game.menubar;

/** 游戏列表加载游戏数据接口 */
public interface LoadListDataInterface {
    /** 列表添加加载项 */
    void addLoadItem();

    /** 列表删除加载项 */
    void removeLoadItem();

    /**
     * 加载数据失败
     *
     * @param loadDataFail 是否加载数据失败
     */
    void setLoadDataFail(boolean loadDataFail);

    /**
     * 数据加载失败时，点击重试事件
     *
     * @param onLoadClickListener 加载项点击监听
     */
    void setOnLoadClickListener(OnListItemClick.OnLoadClickListener onLoadClickListener);
}
