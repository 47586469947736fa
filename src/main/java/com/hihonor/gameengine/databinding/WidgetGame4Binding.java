/*
 * Holds typed references to the views of the widget_game_4 layout so callers can reach them
 * without repeated findViewById calls. Either inflate overload inflates the layout and hands its
 * root to bind. bind looks up fifteen required child views by ID in a fixed order and throws
 * NullPointerException at the first one that is absent. Only when every lookup succeeds does bind
 * call the private constructor, so each public field of a returned instance is non-null and fixed
 * for its lifetime. getRoot returns the root passed to bind, typed as RelativeLayout.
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

public final class WidgetGame4Binding implements ViewBinding {
    /**
     * The root passed to bind, kept private and exposed only through getRoot. bind casts it to
     * RelativeLayout after all lookups succeed, so a root of another type fails with
     * ClassCastException at that point.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView ivEngineIcon;
    @NonNull
    public final ImageView ivWidgetEmptyRetry;
    @NonNull
    public final LinearLayout llChangeDataFour;
    @NonNull
    public final LinearLayout llSearch;
    @NonNull
    public final GridView lvGamesData;
    @NonNull
    public final TextView tvChangeData;
    @NonNull
    public final TextView tvLoadingEmptyRetry;
    @NonNull
    public final TextView tvSearch;
    @NonNull
    public final LinearLayout llWidgetContainerDatas;
    @NonNull
    public final LinearLayout llWidgetContainerEmptyRetry;
    @NonNull
    public final LinearLayout llWidgetContainerLoading;
    @NonNull
    public final LinearLayout llWidgetListFour;
    @NonNull
    public final TextView tvWidgetEmptyRetry;
    @NonNull
    public final TextView tvWidgetListTitle;
    @NonNull
    public final ProgressBar pbLoading;

    /**
     * Only bind calls this, after checking that each argument is non-null, so the constructor only
     * stores them. The parameter order differs from the field declaration order, so a new view
     * must go into the parameter list, the assignments and the call in bind in matching positions.
     */
    private WidgetGame4Binding(@NonNull RelativeLayout rootView, @NonNull ImageView ivEngineIcon, @NonNull ImageView ivWidgetEmptyRetry, @NonNull LinearLayout llChangeDataFour, @NonNull LinearLayout llSearch, @NonNull LinearLayout llWidgetContainerDatas, @NonNull LinearLayout llWidgetContainerEmptyRetry, @NonNull LinearLayout llWidgetContainerLoading, @NonNull LinearLayout llWidgetListFour, @NonNull GridView lvGamesData, @NonNull ProgressBar pbLoading, @NonNull TextView tvChangeData, @NonNull TextView tvLoadingEmptyRetry, @NonNull TextView tvSearch, @NonNull TextView tvWidgetEmptyRetry, @NonNull TextView tvWidgetListTitle) {
        this.rootView = rootView;
        this.ivEngineIcon = ivEngineIcon;
        this.ivWidgetEmptyRetry = ivWidgetEmptyRetry;
        this.llChangeDataFour = llChangeDataFour;
        this.llSearch = llSearch;
        this.llWidgetContainerDatas = llWidgetContainerDatas;
        this.llWidgetContainerEmptyRetry = llWidgetContainerEmptyRetry;
        this.llWidgetContainerLoading = llWidgetContainerLoading;
        this.llWidgetListFour = llWidgetListFour;
        this.lvGamesData = lvGamesData;
        this.pbLoading = pbLoading;
        this.tvChangeData = tvChangeData;
        this.tvLoadingEmptyRetry = tvLoadingEmptyRetry;
        this.tvSearch = tvSearch;
        this.tvWidgetEmptyRetry = tvWidgetEmptyRetry;
        this.tvWidgetListTitle = tvWidgetListTitle;
    }

    @NonNull
    public static WidgetGame4Binding bind(@NonNull View rootView) {
        // id starts at the first ID so the error message is correct even if the very first lookup
        // fails.
        int id = R.id.iv_engine_icon;
        ImageView ivEngineIcon = rootView.findViewById(R.id.iv_engine_icon);
        if (ivEngineIcon != null) {
            id = R.id.iv_widget_empty_retry;
            ImageView ivWidgetEmptyRetry = rootView.findViewById(R.id.iv_widget_empty_retry);
            if (ivWidgetEmptyRetry != null) {
                id = R.id.ll_change_data_four;
                LinearLayout llChangeDataFour = rootView.findViewById(R.id.ll_change_data_four);
                if (llChangeDataFour != null) {
                    id = R.id.ll_search;
                    LinearLayout llSearch = rootView.findViewById(R.id.ll_search);
                    if (llSearch != null) {
                        id = R.id.ll_widget_container_datas;
                        LinearLayout llWidgetContainerDatas = rootView.findViewById(R.id.ll_widget_container_datas);
                        if (llWidgetContainerDatas != null) {
                            id = R.id.ll_widget_container_empty_retry;
                            LinearLayout llWidgetContainerEmptyRetry = rootView.findViewById(R.id.ll_widget_container_empty_retry);
                            if (llWidgetContainerEmptyRetry != null) {
                                id = R.id.ll_widget_container_loading;
                                LinearLayout llWidgetContainerLoading = rootView.findViewById(R.id.ll_widget_container_loading);
                                if (llWidgetContainerLoading != null) {
                                    id = R.id.ll_widget_list_four;
                                    LinearLayout llWidgetListFour = rootView.findViewById(R.id.ll_widget_list_four);
                                    if (llWidgetListFour != null) {
                                        id = R.id.lv_games_data;
                                        GridView lvGamesData = rootView.findViewById(R.id.lv_games_data);
                                        if (lvGamesData != null) {
                                            id = R.id.pb_loading;
                                            ProgressBar pbLoading = rootView.findViewById(R.id.pb_loading);
                                            if (pbLoading != null) {
                                                id = R.id.tv_change_data;
                                                TextView tvChangeData = rootView.findViewById(R.id.tv_change_data);
                                                if (tvChangeData != null) {
                                                    id = R.id.tv_loading_empty_retry;
                                                    TextView tvLoadingEmptyRetry = rootView.findViewById(R.id.tv_loading_empty_retry);
                                                    if (tvLoadingEmptyRetry != null) {
                                                        id = R.id.tv_search;
                                                        TextView tvSearch = rootView.findViewById(R.id.tv_search);
                                                        if (tvSearch != null) {
                                                            id = R.id.tv_widget_empty_retry;
                                                            TextView tvWidgetEmptyRetry = rootView.findViewById(R.id.tv_widget_empty_retry);
                                                            if (tvWidgetEmptyRetry != null) {
                                                                id = R.id.tv_widget_list_title;
                                                                TextView tvWidgetListTitle = rootView.findViewById(R.id.tv_widget_list_title);
                                                                if (tvWidgetListTitle != null) {
                                                                    // Reached only when all fifteen lookups found a
                                                                    // view. The root itself is never searched for, only
                                                                    // cast.
                                                                    return new WidgetGame4Binding((RelativeLayout) rootView, ivEngineIcon, ivWidgetEmptyRetry, llChangeDataFour, llSearch, llWidgetContainerDatas, llWidgetContainerEmptyRetry, llWidgetContainerLoading, llWidgetListFour, lvGamesData, pbLoading, tvChangeData, tvLoadingEmptyRetry, tvSearch, tvWidgetEmptyRetry, tvWidgetListTitle);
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
            }
        }
        // Builds the message from the full resource name of the missing ID. Example: if the icon,
        // the retry image and ll_change_data_four are found but ll_search is not, id holds
        // R.id.ll_search and the message ends with the app package followed by ":id/ll_search".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static WidgetGame4Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetGame4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while always using false for attachToRoot lets the inflater build layout
        // parameters for the root from parent without adding it. Attaching is done separately
        // below.
        View root = inflater.inflate(R.layout.widget_game_4, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly. Attaching happens before bind, so if a view is missing the exception is thrown
        // after the root is already in parent.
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
