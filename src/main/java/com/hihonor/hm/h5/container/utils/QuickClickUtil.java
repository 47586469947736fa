/*
 * Debounces clicks with a 500 ms window, either across all views or per view id. Last click times
 * are kept in static state for the whole process.
 */
package com.hihonor.hm.h5.container.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 防连续点击工具类
 */
public class QuickClickUtil {
    private static final int clickIntervalMillis = 500;
    private static long lastClickTime = 0L;

    private static Map<Integer, Long> viewClickTimes = new HashMap<>();

    /**
     * 所有View Ui点击防抖
     *
     * @return true 属于快速点击
     */
    public static boolean isQuickClick() {
        long time = System.currentTimeMillis();
        // The timestamp is updated even for a quick click: clicks at 1000, 1300 and 1600 ms give
        // false, true, true, because each is compared with the one just before it.
        boolean isClick = time - lastClickTime < clickIntervalMillis;
        lastClickTime = time;
        return isClick;
    }

    /**
     * 单个View Ui点击防抖
     *
     * @param view view
     * @return true 属于快速点击
     */
    public static boolean isQuickClick(View view) {
        long time = System.currentTimeMillis();
        // This local shadows the static field. Entries are keyed by view id, so views sharing an
        // id share one entry, and the first click for an id is compared with 0 and so is not
        // quick.
        long lastClickTime = 0L;
        if (viewClickTimes.get(view.getId()) != null) {
            lastClickTime = viewClickTimes.get(view.getId());
        }
        boolean isClick = time - lastClickTime < clickIntervalMillis;
        viewClickTimes.put(view.getId(), time);
        return isClick;
    }
}
