/*
 * Gives typed access to the views of the widget_game_4_init layout. The inflate overloads inflate
 * that layout and pass its root to bind. bind looks up eleven required views by ID and throws
 * NullPointerException naming the first one it cannot find. Only a complete set of lookups reaches
 * the private constructor, so each public field of an instance is non-null. Several IDs and field
 * names match those in WidgetGame4Binding, so code holding either binding reaches those views
 * under the same names.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class WidgetGame4InitBinding implements ViewBinding {
    /**
     * The layout root, cast to RelativeLayout in bind and returned by getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView ivEngineIcon;
    @NonNull
    public final LinearLayout llChangeDataFour;
    @NonNull
    public final LinearLayout llSearch;
    @NonNull
    public final LinearLayout llWidgetContainerDatas;
    @NonNull
    public final LinearLayout llWidgetListFour;
    /**
     * Assigned from an ID lookup and typed as LinearLayout, so the view with that ID must be a
     * LinearLayout or a subclass; otherwise the assignment in bind fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout rlWidgetInit;
    @NonNull
    public final TextView tvChangeData;
    @NonNull
    public final TextView tvSearch;
    @NonNull
    public final TextView tvWidgetListTitle;
    @NonNull
    public final TextView widgetLoadingDownText;
    @NonNull
    public final TextView widgetLoadingUpText;

    private WidgetGame4InitBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivEngineIcon, @NonNull LinearLayout llChangeDataFour, @NonNull LinearLayout llSearch, @NonNull LinearLayout llWidgetContainerDatas, @NonNull LinearLayout llWidgetListFour, @NonNull LinearLayout rlWidgetInit, @NonNull TextView tvChangeData, @NonNull TextView tvSearch, @NonNull TextView tvWidgetListTitle, @NonNull TextView widgetLoadingDownText, @NonNull TextView widgetLoadingUpText) {
        this.rootView = rootView;
        this.ivEngineIcon = ivEngineIcon;
        this.llChangeDataFour = llChangeDataFour;
        this.llSearch = llSearch;
        this.llWidgetContainerDatas = llWidgetContainerDatas;
        this.llWidgetListFour = llWidgetListFour;
        this.rlWidgetInit = rlWidgetInit;
        this.tvChangeData = tvChangeData;
        this.tvSearch = tvSearch;
        this.tvWidgetListTitle = tvWidgetListTitle;
        this.widgetLoadingDownText = widgetLoadingDownText;
        this.widgetLoadingUpText = widgetLoadingUpText;
    }

    @NonNull
    public static WidgetGame4InitBinding bind(@NonNull View rootView) {
        int id = R.id.iv_engine_icon;
        ImageView ivEngineIcon = rootView.findViewById(R.id.iv_engine_icon);
        if (ivEngineIcon != null) {
            id = R.id.ll_change_data_four;
            LinearLayout llChangeDataFour = rootView.findViewById(R.id.ll_change_data_four);
            if (llChangeDataFour != null) {
                id = R.id.ll_search;
                LinearLayout llSearch = rootView.findViewById(R.id.ll_search);
                if (llSearch != null) {
                    id = R.id.ll_widget_container_datas;
                    LinearLayout llWidgetContainerDatas = rootView.findViewById(R.id.ll_widget_container_datas);
                    if (llWidgetContainerDatas != null) {
                        id = R.id.ll_widget_list_four;
                        LinearLayout llWidgetListFour = rootView.findViewById(R.id.ll_widget_list_four);
                        if (llWidgetListFour != null) {
                            id = R.id.rl_widget_init;
                            LinearLayout rlWidgetInit = rootView.findViewById(R.id.rl_widget_init);
                            if (rlWidgetInit != null) {
                                id = R.id.tv_change_data;
                                TextView tvChangeData = rootView.findViewById(R.id.tv_change_data);
                                if (tvChangeData != null) {
                                    id = R.id.tv_search;
                                    TextView tvSearch = rootView.findViewById(R.id.tv_search);
                                    if (tvSearch != null) {
                                        id = R.id.tv_widget_list_title;
                                        TextView tvWidgetListTitle = rootView.findViewById(R.id.tv_widget_list_title);
                                        if (tvWidgetListTitle != null) {
                                            id = R.id.widget_loading_down_text;
                                            TextView widgetLoadingDownText = rootView.findViewById(R.id.widget_loading_down_text);
                                            if (widgetLoadingDownText != null) {
                                                id = R.id.widget_loading_up_text;
                                                TextView widgetLoadingUpText = rootView.findViewById(R.id.widget_loading_up_text);
                                                if (widgetLoadingUpText != null) {
                                                    // Reached only after all eleven views are found. The
                                                    // root is cast to RelativeLayout here, so a root of
                                                    // another type throws ClassCastException at this
                                                    // point.
                                                    return new WidgetGame4InitBinding((RelativeLayout) rootView, ivEngineIcon, llChangeDataFour, llSearch, llWidgetContainerDatas, llWidgetListFour, rlWidgetInit, tvChangeData, tvSearch, tvWidgetListTitle, widgetLoadingDownText, widgetLoadingUpText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with the first five views found but rl_widget_init absent, id equals
        // R.id.rl_widget_init and the message ends with ":id/rl_widget_init" after the package
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static WidgetGame4InitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetGame4InitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here, since attachToRoot is always false.
        // Attaching is done by the addView below.
        View root = inflater.inflate(R.layout.widget_game_4_init, parent, false);
        // A true attachToParent needs a non-null parent. The root is added before bind runs, so it
        // stays in parent even if bind then throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
