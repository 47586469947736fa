package org.brivirel.game.menubar;

import android.view.View;

/**
 * Holds the list click callbacks only; the class itself has no state.
 */
public class OnListItemClick {
    /**
     * 列表项点击事件
     * @param <T> 列表中数据类型
     */
    public interface OnItemClickListener<T> {
        /**
         * 列表项点击事件
         * @param position  列表项位置
         * @param view 被点击的view
         * @param data 列表项数据
         */
        void onClick(int position, View view, T data);
    }

    /**
     * 游戏列表请求数据失败后，列表加载项点击事件
     */
    public interface OnLoadClickListener{
        void onClick();
    }
}
