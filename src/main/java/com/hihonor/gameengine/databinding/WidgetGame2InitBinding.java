/*
 * Binds the widget_game_2_init layout: a RelativeLayout root with nine required children, namely
 * two image views, four linear layouts and three text views. inflate builds the layout, optionally
 * adds it to a parent and hands it to bind. bind finds each child by ID in a fixed order and
 * throws on the first missing one. Otherwise it returns a holder of final fields that point at
 * those views.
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

public final class WidgetGame2InitBinding implements ViewBinding {

    @NonNull
    public final ImageView ivChangeDataTwo;

    @NonNull
    public final ImageView ivEngineIcon;

    @NonNull
    public final LinearLayout llChangeDataTwo;

    @NonNull
    public final LinearLayout llWidgetContainerDatas;

    @NonNull
    public final LinearLayout llWidgetListTwo;

    /**
     * Typed as LinearLayout, so bind requires the view with R.id.rl_widget_init to be one.
     */
    @NonNull
    public final LinearLayout rlWidgetInit;

    @NonNull
    public final TextView tvWidgetListTitle;

    @NonNull
    public final TextView widgetLoadingDownText;

    @NonNull
    public final TextView widgetLoadingUpText;

    /**
     * The view given to bind, cast to RelativeLayout only after all nine lookups pass.
     */
    @NonNull
    private final RelativeLayout rootView;

    private WidgetGame2InitBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivChangeDataTwo, @NonNull ImageView ivEngineIcon, @NonNull LinearLayout llChangeDataTwo, @NonNull LinearLayout llWidgetContainerDatas, @NonNull LinearLayout llWidgetListTwo, @NonNull LinearLayout rlWidgetInit, @NonNull TextView tvWidgetListTitle, @NonNull TextView widgetLoadingDownText, @NonNull TextView widgetLoadingUpText) {
        this.rootView = rootView;
        this.ivChangeDataTwo = ivChangeDataTwo;
        this.ivEngineIcon = ivEngineIcon;
        this.llChangeDataTwo = llChangeDataTwo;
        this.llWidgetContainerDatas = llWidgetContainerDatas;
        this.llWidgetListTwo = llWidgetListTwo;
        this.rlWidgetInit = rlWidgetInit;
        this.tvWidgetListTitle = tvWidgetListTitle;
        this.widgetLoadingDownText = widgetLoadingDownText;
        this.widgetLoadingUpText = widgetLoadingUpText;
    }

    @NonNull
    public static WidgetGame2InitBinding bind(@NonNull View view) {
        // id tracks the ID being looked up. On the first null result, the nesting falls through to
        // the throw, which names that ID. The remaining views are not checked.
        int id = R.id.iv_change_data_two;
        // Each lookup assigns a generic findViewById result to its declared type. A view of the
        // wrong class under a required ID therefore throws ClassCastException instead of reaching
        // the missing-view message.
        ImageView ivChangeDataTwo = view.findViewById(id);
        if (ivChangeDataTwo != null) {
            id = R.id.iv_engine_icon;
            ImageView ivEngineIcon = view.findViewById(id);
            if (ivEngineIcon != null) {
                id = R.id.ll_change_data_two;
                LinearLayout llChangeDataTwo = view.findViewById(id);
                if (llChangeDataTwo != null) {
                    id = R.id.ll_widget_container_datas;
                    LinearLayout llWidgetContainerDatas = view.findViewById(id);
                    if (llWidgetContainerDatas != null) {
                        id = R.id.ll_widget_list_two;
                        LinearLayout llWidgetListTwo = view.findViewById(id);
                        if (llWidgetListTwo != null) {
                            id = R.id.rl_widget_init;
                            LinearLayout rlWidgetInit = view.findViewById(id);
                            if (rlWidgetInit != null) {
                                id = R.id.tv_widget_list_title;
                                TextView tvWidgetListTitle = view.findViewById(id);
                                if (tvWidgetListTitle != null) {
                                    id = R.id.widget_loading_down_text;
                                    TextView widgetLoadingDownText = view.findViewById(id);
                                    if (widgetLoadingDownText != null) {
                                        id = R.id.widget_loading_up_text;
                                        TextView widgetLoadingUpText = view.findViewById(id);
                                        if (widgetLoadingUpText != null) {
                                            // The constructor stores the ten references unchanged,
                                            // and bind is its only caller, so every field is
                                            // non-null once the binding exists.
                                            return new WidgetGame2InitBinding((RelativeLayout) view, ivChangeDataTwo, ivEngineIcon, llChangeDataTwo, llWidgetContainerDatas, llWidgetListTwo, rlWidgetInit, tvWidgetListTitle, widgetLoadingDownText, widgetLoadingUpText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if only R.id.widget_loading_up_text is absent, the eight lookups before it
        // succeed and id still holds that last ID. The message then ends with its resource name in
        // package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static WidgetGame2InitBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Same as inflating with no parent and attachToParent false.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static WidgetGame2InitBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup lets the inflater take layout params from the parent without
        // attaching. The addView below does the attaching, so attachToParent true needs a non-null
        // viewGroup.
        View view = layoutInflater.inflate(R.layout.widget_game_2_init, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        // bind runs after any attach, so if a child is missing, the view stays added to viewGroup
        // when the exception escapes.
        return bind(view);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
