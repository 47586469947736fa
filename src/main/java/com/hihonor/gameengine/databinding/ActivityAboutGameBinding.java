/*
 * Gives typed references to the nine required views of the activity_about_game layout: card
 * layouts, an app icon and text views for the game's details. inflate always inflates detached,
 * optionally adds the result to the parent, and then calls bind. bind finds each child by ID in
 * order and stops at the first absent one, throwing a NullPointerException that names that
 * resource. A finished binding always holds all nine views together with the
 * BounceNestedScrollView root.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.ui.view.BounceNestedScrollView;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ActivityAboutGameBinding implements ViewBinding {
    @NonNull
    private final BounceNestedScrollView rootView;

    @NonNull
    public final HnListCardLayout cardLayoutDeveloper;

    @NonNull
    public final HnListCardLayout hlIcpInfo;

    @NonNull
    public final HwImageView ivAppIcon;

    @NonNull
    public final HnListCardLayout llManager;

    @NonNull
    public final HwTextView tvDeveloper;

    @NonNull
    public final HwTextView tvGameCompany;

    @NonNull
    public final HwTextView tvGameDesc;

    @NonNull
    public final HwTextView tvGameName;

    @NonNull
    public final HwTextView tvPrivacy;

    /**
     * Only bind calls this, so every field it sets has already been checked as non-null.
     */
    private ActivityAboutGameBinding(@NonNull BounceNestedScrollView rootView,
            @NonNull HnListCardLayout cardLayoutDeveloper,
            @NonNull HnListCardLayout hlIcpInfo, @NonNull HwImageView ivAppIcon,
            @NonNull HnListCardLayout llManager, @NonNull HwTextView tvDeveloper,
            @NonNull HwTextView tvGameCompany, @NonNull HwTextView tvGameDesc,
            @NonNull HwTextView tvGameName, @NonNull HwTextView tvPrivacy) {
        this.rootView = rootView;
        this.cardLayoutDeveloper = cardLayoutDeveloper;
        this.hlIcpInfo = hlIcpInfo;
        this.ivAppIcon = ivAppIcon;
        this.llManager = llManager;
        this.tvDeveloper = tvDeveloper;
        this.tvGameCompany = tvGameCompany;
        this.tvGameDesc = tvGameDesc;
        this.tvGameName = tvGameName;
        this.tvPrivacy = tvPrivacy;
    }

    @Override
    @NonNull
    public BounceNestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAboutGameBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the caller must place getRoot() into a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutGameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches through the inflater; with attachToParent true the view is
        // added explicitly, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_about_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutGameBinding bind(@NonNull View rootView) {
        int id;
        // Every null check below jumps to the end of this labelled block, leaving id at the ID
        // that failed; only the return inside the block avoids the throw after it.
        missingId: {
            // Lookups run in this fixed order, so when several views are absent the error reports
            // the first one, card_layout_developer before hl_icp_info and so on.
            id = R.id.card_layout_developer;
            HnListCardLayout cardLayoutDeveloper = rootView.findViewById(id);
            if (cardLayoutDeveloper == null) {
                break missingId;
            }

            id = R.id.hl_icp_info;
            HnListCardLayout hlIcpInfo = rootView.findViewById(id);
            if (hlIcpInfo == null) {
                break missingId;
            }

            id = R.id.iv_app_icon;
            HwImageView ivAppIcon = rootView.findViewById(id);
            if (ivAppIcon == null) {
                break missingId;
            }

            id = R.id.ll_manager;
            HnListCardLayout llManager = rootView.findViewById(id);
            if (llManager == null) {
                break missingId;
            }

            id = R.id.tv_developer;
            HwTextView tvDeveloper = rootView.findViewById(id);
            if (tvDeveloper == null) {
                break missingId;
            }

            id = R.id.tv_game_company;
            HwTextView tvGameCompany = rootView.findViewById(id);
            if (tvGameCompany == null) {
                break missingId;
            }

            id = R.id.tv_game_desc;
            HwTextView tvGameDesc = rootView.findViewById(id);
            if (tvGameDesc == null) {
                break missingId;
            }

            id = R.id.tv_game_name;
            HwTextView tvGameName = rootView.findViewById(id);
            if (tvGameName == null) {
                break missingId;
            }

            id = R.id.tv_privacy;
            HwTextView tvPrivacy = rootView.findViewById(id);
            if (tvPrivacy == null) {
                break missingId;
            }

            // The root is cast to BounceNestedScrollView; any other root type raises
            // ClassCastException here, even when all nine children exist.
            return new ActivityAboutGameBinding((BounceNestedScrollView) rootView,
                    cardLayoutDeveloper, hlIcpInfo, ivAppIcon, llManager, tvDeveloper, tvGameCompany,
                    tvGameDesc, tvGameName, tvPrivacy);
        }
        // Turns the failing integer ID into its full resource name so the exception text points at
        // the layout entry that is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
