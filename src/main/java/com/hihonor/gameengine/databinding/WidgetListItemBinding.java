/*
 * Binds the widget_list_item layout, whose LinearLayout root also serves as the llWidgitItem
 * field. bind finds the five child views it needs by ID and throws NullPointerException naming the
 * first one that is missing. The item container is the root itself, which is cast rather than
 * searched. Both inflate overloads inflate the layout and delegate to bind.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class WidgetListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout flGameMarkLayout;
    @NonNull
    public final ImageView ivGameImage;
    /**
     * Same object as rootView, so this field and getRoot refer to one view.
     */
    @NonNull
    public final LinearLayout llWidgitItem;
    @NonNull
    public final TextView tvGameMark;
    @NonNull
    public final TextView tvWidgetItemCategory;
    @NonNull
    public final TextView tvWidgetListItem;

    private WidgetListItemBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flGameMarkLayout, @NonNull ImageView ivGameImage, @NonNull LinearLayout llWidgitItem, @NonNull TextView tvGameMark, @NonNull TextView tvWidgetItemCategory, @NonNull TextView tvWidgetListItem) {
        this.rootView = rootView;
        this.flGameMarkLayout = flGameMarkLayout;
        this.ivGameImage = ivGameImage;
        this.llWidgitItem = llWidgitItem;
        this.tvGameMark = tvGameMark;
        this.tvWidgetItemCategory = tvWidgetItemCategory;
        this.tvWidgetListItem = tvWidgetListItem;
    }

    @NonNull
    public static WidgetListItemBinding bind(@NonNull View rootView) {
        int id = R.id.fl_game_mark_layout;
        FrameLayout flGameMarkLayout = rootView.findViewById(R.id.fl_game_mark_layout);
        if (flGameMarkLayout != null) {
            id = R.id.iv_game_image;
            ImageView ivGameImage = rootView.findViewById(R.id.iv_game_image);
            if (ivGameImage != null) {
                // The root view itself is the item container
                LinearLayout llWidgitItem = (LinearLayout) rootView;
                id = R.id.tv_game_mark;
                TextView tvGameMark = rootView.findViewById(R.id.tv_game_mark);
                if (tvGameMark != null) {
                    id = R.id.tv_widget_item_category;
                    TextView tvWidgetItemCategory = rootView.findViewById(R.id.tv_widget_item_category);
                    if (tvWidgetItemCategory != null) {
                        id = R.id.tv_widget_list_item;
                        TextView tvWidgetListItem = rootView.findViewById(R.id.tv_widget_list_item);
                        if (tvWidgetListItem != null) {
                            // The cast root is passed twice, as rootView and as llWidgitItem. A
                            // root that is not a LinearLayout throws ClassCastException at the
                            // cast, after the first two lookups and before the rest.
                            return new WidgetListItemBinding(llWidgitItem, flGameMarkLayout, ivGameImage, llWidgitItem, tvGameMark, tvWidgetItemCategory, tvWidgetListItem);
                        }
                    }
                }
            }
        }
        // The cast step sets no id and throws its own exception, so this message only ever names
        // one of the five searched IDs. For example, a missing tv_game_mark yields a name ending
        // in ":id/tv_game_mark".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static WidgetListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters, because attachToRoot is false. When
        // attachToParent is true, parent must be non-null for the addView below, and the root is
        // attached before bind can throw.
        View root = inflater.inflate(R.layout.widget_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that is also stored in llWidgitItem.
        return this.rootView;
    }
}
