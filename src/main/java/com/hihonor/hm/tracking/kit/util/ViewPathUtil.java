/*
 * Derives a text path that identifies a view within its Activity, which serves as the default
 * click event ID. getViewPath prefixes the Activity's simple class name to a path built by walking
 * parents up to the android.R.id.content container. Each level is tagged with the view's index
 * among siblings of the same class. getActivity unwraps ContextWrapper layers to find the hosting
 * Activity.
 */
package com.hihonor.hm.tracking.kit.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View的信息辅助工具类用于获取信息
 *
 */
public class ViewPathUtil {

    /**
     * 获取View所在父Group中同类型View的索引，通过索引来唯一区分同类型的View
     *
     * @param parentViewGroup 父group
     * @param child           子View
     * @return index 同类型View的索引
     */
    private static int getSameClassChildIndex(ViewGroup parentViewGroup, View child) {
        // Only siblings with the child's exact class name are counted, and only those before it.
        // For example, the first Button is 0 even when a TextView precedes it.
        int index = 0;
        if (parentViewGroup == null || child == null) {
            return -1;
        }
        String childClassName = child.getClass()
                .getName();
        for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
            View childAt = parentViewGroup.getChildAt(i);
            if (childAt.getClass()
                    .getName()
                    .equals(childClassName)) {
                if (childAt == child) {
                    return index;
                }
                index += 1;
            }
        }
        // Returns -1 when the child is not among the parent's children.
        return -1;
    }

    /**
     * 根据View的位置数据，组合View的唯一Path
     *
     * @param child 子View
     * @return path 位置组合数据
     */
    private static String buildViewPath(View child) {
        StringBuilder stringBuilder = new StringBuilder();
        int index;
        View view = child;
        ViewParent parent = view.getParent();
        while (parent != null && (parent instanceof ViewGroup)) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            // The view directly under the content container is written without a slash or index,
            // and this ends the walk, giving e.g. "LinearLayout/Button[1]". If no content
            // container is reached, the path starts with "/".
            if (((View) view.getParent()).getId()
                    == android.R.id.content) {
                stringBuilder.insert(0, view.getClass()
                        .getSimpleName());
                break;
            }
            index = getSameClassChildIndex(parentViewGroup, view);
            stringBuilder.insert(0, "/" + view.getClass()
                    .getSimpleName() + "[" + (index == -1 ? "-" : index) + "]");
            // Climb one level; since each segment is inserted at position 0, the outermost segment
            // ends up first.
            view = parentViewGroup;
            parent = parentViewGroup.getParent();
        }
        TrackLogger.d("Path", stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * 获取View对应的Activity
     *
     * @param view View
     * @return activity 对应Activity
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Returns null when the wrapper chain holds no Activity, for example with an application
        // context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 获取View的完整位置路径
     *
     * @param view View
     * @return path 完整位置路径
     */
    public static String getViewPath(View view) {
        // The view's context must lead to an Activity, because the result of getActivity is
        // dereferenced here.
        String contentViewName = getActivity(view).getClass()
                .getSimpleName();
        return contentViewName + ":" + buildViewPath(view);
    }


}
