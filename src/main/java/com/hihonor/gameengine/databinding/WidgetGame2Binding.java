/*
 * Binds the widget_game_2 layout: a RelativeLayout root holding thirteen required child views,
 * among them image views, linear containers, a GridView, a ProgressBar and text views. The inflate
 * overloads build the layout, optionally add it to a parent, and pass it to bind. bind looks up
 * each child by ID in a fixed order and fails on the first one that is missing. A successful bind
 * returns a holder whose final public fields point straight at the found views, with the root
 * available through getRoot.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

/**
 * Instances come only from bind, since the constructor is private, and every field is final and
 * set once.
 */
public final class WidgetGame2Binding implements ViewBinding {

    @NonNull
    public final ImageView ivChangeDataTwo;

    @NonNull
    public final ImageView ivEngineIcon;

    @NonNull
    public final ImageView ivWidgetEmptyRetry;

    @NonNull
    public final LinearLayout llChangeDataTwo;

    @NonNull
    public final LinearLayout llWidgetContainerDatas;

    @NonNull
    public final LinearLayout llWidgetContainerEmptyRetry;

    @NonNull
    public final LinearLayout llWidgetContainerLoading;

    @NonNull
    public final LinearLayout llWidgetListTwo;

    @NonNull
    public final GridView lvGamesData;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final TextView tvLoadingEmptyRetry;

    @NonNull
    public final TextView tvWidgetEmptyRetry;

    @NonNull
    public final TextView tvWidgetListTitle;

    /**
     * The view passed to bind, cast to RelativeLayout. getRoot returns it; it is not looked up by
     * ID.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Stores the arguments as given with no checks; bind is the only caller and has already
     * rejected nulls.
     */
    private WidgetGame2Binding(@NonNull RelativeLayout rootView, @NonNull ImageView ivChangeDataTwo, @NonNull ImageView ivEngineIcon, @NonNull ImageView ivWidgetEmptyRetry, @NonNull LinearLayout llChangeDataTwo, @NonNull LinearLayout llWidgetContainerDatas, @NonNull LinearLayout llWidgetContainerEmptyRetry, @NonNull LinearLayout llWidgetContainerLoading, @NonNull LinearLayout llWidgetListTwo, @NonNull GridView lvGamesData, @NonNull ProgressBar pbLoading, @NonNull TextView tvLoadingEmptyRetry, @NonNull TextView tvWidgetEmptyRetry, @NonNull TextView tvWidgetListTitle) {
        this.rootView = rootView;
        this.ivChangeDataTwo = ivChangeDataTwo;
        this.ivEngineIcon = ivEngineIcon;
        this.ivWidgetEmptyRetry = ivWidgetEmptyRetry;
        this.llChangeDataTwo = llChangeDataTwo;
        this.llWidgetContainerDatas = llWidgetContainerDatas;
        this.llWidgetContainerEmptyRetry = llWidgetContainerEmptyRetry;
        this.llWidgetContainerLoading = llWidgetContainerLoading;
        this.llWidgetListTwo = llWidgetListTwo;
        this.lvGamesData = lvGamesData;
        this.pbLoading = pbLoading;
        this.tvLoadingEmptyRetry = tvLoadingEmptyRetry;
        this.tvWidgetEmptyRetry = tvWidgetEmptyRetry;
        this.tvWidgetListTitle = tvWidgetListTitle;
    }

    @NonNull
    public static WidgetGame2Binding bind(@NonNull View view) {
        // id always holds the ID currently being looked up. When a lookup returns null, control
        // falls out of the nesting to the throw below, so the message names the first missing view
        // in this order. Later views are not checked.
        int id = R.id.iv_change_data_two;
        // findViewById searches view and its descendants. The generic result is cast to the
        // declared type on assignment, so an ID that names a view of another class fails with
        // ClassCastException rather than reaching the null-check branch.
        ImageView ivChangeDataTwo = view.findViewById(id);
        if (ivChangeDataTwo != null) {
            id = R.id.iv_engine_icon;
            ImageView ivEngineIcon = view.findViewById(id);
            if (ivEngineIcon != null) {
                id = R.id.iv_widget_empty_retry;
                ImageView ivWidgetEmptyRetry = view.findViewById(id);
                if (ivWidgetEmptyRetry != null) {
                    id = R.id.ll_change_data_two;
                    LinearLayout llChangeDataTwo = view.findViewById(id);
                    if (llChangeDataTwo != null) {
                        id = R.id.ll_widget_container_datas;
                        LinearLayout llWidgetContainerDatas = view.findViewById(id);
                        if (llWidgetContainerDatas != null) {
                            id = R.id.ll_widget_container_empty_retry;
                            LinearLayout llWidgetContainerEmptyRetry = view.findViewById(id);
                            if (llWidgetContainerEmptyRetry != null) {
                                id = R.id.ll_widget_container_loading;
                                LinearLayout llWidgetContainerLoading = view.findViewById(id);
                                if (llWidgetContainerLoading != null) {
                                    id = R.id.ll_widget_list_two;
                                    LinearLayout llWidgetListTwo = view.findViewById(id);
                                    if (llWidgetListTwo != null) {
                                        id = R.id.lv_games_data;
                                        GridView gridView = view.findViewById(id);
                                        if (gridView != null) {
                                            id = R.id.pb_loading;
                                            ProgressBar progressBar = view.findViewById(id);
                                            if (progressBar != null) {
                                                id = R.id.tv_loading_empty_retry;
                                                TextView tvLoadingEmptyRetry = view.findViewById(id);
                                                if (tvLoadingEmptyRetry != null) {
                                                    id = R.id.tv_widget_empty_retry;
                                                    TextView tvWidgetEmptyRetry = view.findViewById(id);
                                                    if (tvWidgetEmptyRetry != null) {
                                                        id = R.id.tv_widget_list_title;
                                                        TextView tvWidgetListTitle = view.findViewById(id);
                                                        if (tvWidgetListTitle != null) {
                                                            // The root is cast only after all thirteen lookups
                                                            // succeed, so a missing child is reported before a
                                                            // wrong root type.
                                                            return new WidgetGame2Binding((RelativeLayout) view, ivChangeDataTwo, ivEngineIcon, ivWidgetEmptyRetry, llChangeDataTwo, llWidgetContainerDatas, llWidgetContainerEmptyRetry, llWidgetContainerLoading, llWidgetListTwo, gridView, progressBar, tvLoadingEmptyRetry, tvWidgetEmptyRetry, tvWidgetListTitle);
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
            }
        }
        // Example: if every child exists except R.id.pb_loading, the nine lookups before it
        // succeed. id is R.id.pb_loading when control falls through, and the message ends with
        // that ID's resource name in package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static WidgetGame2Binding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so no parent supplies layout params and nothing is attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static WidgetGame2Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup is given only so the inflater can derive layout params from it. false defers
        // attaching to the addView call below, which needs a non-null viewGroup whenever
        // attachToParent is true.
        View view = layoutInflater.inflate(R.layout.widget_game_2, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        // bind runs after any attach, so a missing child throws with the view already added to
        // viewGroup.
        return bind(view);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
