/*
 * Wraps the views of game_bottom_dialog_layout in one object, so callers use final fields instead
 * of repeated lookups. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up each required child by id in a fixed order. It either returns the filled binding or
 * throws, naming the first id it could not find. The root view must be a FrameLayout, and it fills
 * both root and flRoot, so those two fields hold the same object.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public final class GameBottomDialogLayoutBinding implements ViewBinding {
    /**
     * Returned by getRoot; the same instance as flRoot.
     */
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final FrameLayout dragView;

    @NonNull
    public final FrameLayout flMainContent;

    @NonNull
    public final FrameLayout flRoot;

    @NonNull
    public final HwRecyclerView hrvContentList;

    @NonNull
    public final LinearLayout minbar;

    @NonNull
    public final HwBottomSheet slidingLayout;

    private GameBottomDialogLayoutBinding(@NonNull FrameLayout rootView,
        @NonNull FrameLayout dragView,
        @NonNull FrameLayout flMainContent,
        @NonNull FrameLayout flRoot,
        @NonNull HwRecyclerView hrvContentList,
        @NonNull LinearLayout minbar,
        @NonNull HwBottomSheet slidingLayout) {
        this.root = rootView;
        this.dragView = dragView;
        this.flMainContent = flMainContent;
        this.flRoot = flRoot;
        this.hrvContentList = hrvContentList;
        this.minbar = minbar;
        this.slidingLayout = slidingLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static GameBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the caller must add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // the FrameLayout cast in bind needs; attaching is done by hand below.
        View root = inflater.inflate(R.layout.game_bottom_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameBottomDialogLayoutBinding bind(@NonNull View rootView) {
        // Tracks the id of the view being looked up so a missing one can be reported.
        int id;
        // Each lookup stores its id first, so a break leaves id on the missing view. For example,
        // if dragView and fl_main_content are found but hrv_content_list is not, the exception
        // names hrv_content_list.
        missingId: {
            id = R.id.dragView;
            FrameLayout dragView = rootView.findViewById(R.id.dragView);
            if (dragView == null) {
                break missingId;
            }

            id = R.id.fl_main_content;
            FrameLayout flMainContent = rootView.findViewById(R.id.fl_main_content);
            if (flMainContent == null) {
                break missingId;
            }

            // No lookup is made here: the root itself fills flRoot, and a root that is not a
            // FrameLayout fails with a ClassCastException.
            FrameLayout flRoot = (FrameLayout) rootView;

            id = R.id.hrv_content_list;
            HwRecyclerView hrvContentList = rootView.findViewById(R.id.hrv_content_list);
            if (hrvContentList == null) {
                break missingId;
            }

            id = R.id.minbar;
            LinearLayout minbar = rootView.findViewById(R.id.minbar);
            if (minbar == null) {
                break missingId;
            }

            id = R.id.sliding_layout;
            HwBottomSheet slidingLayout = rootView.findViewById(R.id.sliding_layout);
            if (slidingLayout == null) {
                break missingId;
            }

            return new GameBottomDialogLayoutBinding((FrameLayout) rootView, dragView, flMainContent,
                flRoot, hrvContentList, minbar, slidingLayout);
        }
        // Reached only through a break; getResourceName turns the numeric id into a readable name
        // of the form package:id/entry for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
