/*
 * Binds the ranking title-tab layout, whose linear-layout root holds a sub-tab widget; inflate
 * builds the tree and bind resolves the tab by ID, throwing if it is absent.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

public final class ItemGameRankingTitleTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwSubTabWidget hstTab;

    /**
     * Refers to the same object as the root, not a separate child, so this field and getRoot()
     * return the same view.
     */
    @NonNull
    public final LinearLayout llRankTab;

    private ItemGameRankingTitleTabBinding(@NonNull LinearLayout rootView, @NonNull HwSubTabWidget hstTab,
            @NonNull LinearLayout llRankTab) {
        this.rootView = rootView;
        this.hstTab = hstTab;
        this.llRankTab = llRankTab;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameRankingTitleTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameRankingTitleTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_game_ranking_title_tab, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameRankingTitleTabBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.hst_tab;
            HwSubTabWidget hstTab = rootView.findViewById(id);
            if (hstTab == null) {
                break missingId;
            }
            // No lookup is made because this field names the root itself. It can never be missing,
            // so only the tab ID can reach the error path.
            LinearLayout llRankTab = (LinearLayout) rootView;

            return new ItemGameRankingTitleTabBinding((LinearLayout) rootView, hstTab, llRankTab);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
