/*
 * Binds the views of the fragment_engine_settings layout, whose top view must be a LinearLayout,
 * into one object of typed fields. Both inflate overloads create the layout detached, optionally
 * add it to a parent, and then pass the new root to bind. bind looks up the fourteen required
 * child views by ID in a fixed order. It builds the binding only if all are found, and otherwise
 * throws with the name of the first missing ID.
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
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Created only through bind, so every public field refers to a view that existed under the root at
 * bind time.
 */
public final class FragmentEngineSettingsBinding implements ViewBinding {
    /**
     * Typed LinearLayout because bind casts the root to that type before constructing the binding.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwButton hbtnLogin;

    @NonNull
    public final HwEventBadge hebUpdateDot;

    @NonNull
    public final HwTextView htvUpdateVersion;

    @NonNull
    public final HwImageView ivUserAvatar;

    @NonNull
    public final LinearLayout llUserInfo;

    @NonNull
    public final HnListCardLayout settingsAbout;

    @NonNull
    public final HnListCardLayout settingsCheckUpdate;

    @NonNull
    public final HnListCardLayout settingsDataCollected;

    @NonNull
    public final HnListCardLayout settingsDataShared;

    @NonNull
    public final HnListCardLayout settingsPersonalizedServices;

    @NonNull
    public final HnListCardLayout settingsServicesSelect;

    @NonNull
    public final View topSpace;

    @NonNull
    public final HwTextView tvNewJourney;

    @NonNull
    public final HwTextView tvUserNickname;

    /**
     * Private so that every instance passes through bind's lookups and null checks.
     */
    private FragmentEngineSettingsBinding(@NonNull LinearLayout rootView, @NonNull HwButton hbtnLogin, @NonNull HwEventBadge hebUpdateDot, @NonNull HwTextView htvUpdateVersion, @NonNull HwImageView ivUserAvatar, @NonNull LinearLayout llUserInfo, @NonNull HnListCardLayout settingsAbout, @NonNull HnListCardLayout settingsCheckUpdate, @NonNull HnListCardLayout settingsDataCollected, @NonNull HnListCardLayout settingsDataShared, @NonNull HnListCardLayout settingsPersonalizedServices, @NonNull HnListCardLayout settingsServicesSelect, @NonNull View topSpace, @NonNull HwTextView tvNewJourney, @NonNull HwTextView tvUserNickname) {
        this.rootView = rootView;
        this.hbtnLogin = hbtnLogin;
        this.hebUpdateDot = hebUpdateDot;
        this.htvUpdateVersion = htvUpdateVersion;
        this.ivUserAvatar = ivUserAvatar;
        this.llUserInfo = llUserInfo;
        this.settingsAbout = settingsAbout;
        this.settingsCheckUpdate = settingsCheckUpdate;
        this.settingsDataCollected = settingsDataCollected;
        this.settingsDataShared = settingsDataShared;
        this.settingsPersonalizedServices = settingsPersonalizedServices;
        this.settingsServicesSelect = settingsServicesSelect;
        this.topSpace = topSpace;
        this.tvNewJourney = tvNewJourney;
        this.tvUserNickname = tvUserNickname;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEngineSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container, and the caller must add
        // getRoot() to a view tree itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEngineSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the root can take layout params generated from
        // parent while the decision to attach is left to the addView below.
        View root = inflater.inflate(R.layout.fragment_engine_settings, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind searches from the inflated root, not from parent, so views elsewhere in parent are
        // never picked up.
        return bind(root);
    }

    @NonNull
    public static FragmentEngineSettingsBinding bind(@NonNull View rootView) {
        // id is updated before every lookup, so the error path knows which ID failed.
        int id;
        missingId: {
            id = R.id.hbtn_login;
            HwButton hbtnLogin = rootView.findViewById(id);
            if (hbtnLogin == null) {
                break missingId;
            }
            id = R.id.heb_update_dot;
            HwEventBadge hebUpdateDot = rootView.findViewById(id);
            if (hebUpdateDot == null) {
                break missingId;
            }
            id = R.id.htv_update_version;
            HwTextView htvUpdateVersion = rootView.findViewById(id);
            if (htvUpdateVersion == null) {
                break missingId;
            }
            id = R.id.iv_user_avatar;
            HwImageView ivUserAvatar = rootView.findViewById(id);
            if (ivUserAvatar == null) {
                break missingId;
            }
            id = R.id.ll_user_info;
            LinearLayout llUserInfo = rootView.findViewById(id);
            if (llUserInfo == null) {
                break missingId;
            }
            id = R.id.settings_about;
            HnListCardLayout settingsAbout = rootView.findViewById(id);
            if (settingsAbout == null) {
                break missingId;
            }
            id = R.id.settings_check_update;
            HnListCardLayout settingsCheckUpdate = rootView.findViewById(id);
            if (settingsCheckUpdate == null) {
                break missingId;
            }
            id = R.id.settings_data_collected;
            HnListCardLayout settingsDataCollected = rootView.findViewById(id);
            if (settingsDataCollected == null) {
                break missingId;
            }
            id = R.id.settings_data_shared;
            HnListCardLayout settingsDataShared = rootView.findViewById(id);
            if (settingsDataShared == null) {
                break missingId;
            }
            id = R.id.settings_personalized_services;
            HnListCardLayout settingsPersonalizedServices = rootView.findViewById(id);
            if (settingsPersonalizedServices == null) {
                break missingId;
            }
            id = R.id.settings_services_select;
            HnListCardLayout settingsServicesSelect = rootView.findViewById(id);
            if (settingsServicesSelect == null) {
                break missingId;
            }
            id = R.id.top_space;
            View topSpace = rootView.findViewById(id);
            if (topSpace == null) {
                break missingId;
            }
            id = R.id.tv_new_journey;
            HwTextView tvNewJourney = rootView.findViewById(id);
            if (tvNewJourney == null) {
                break missingId;
            }
            id = R.id.tv_user_nickname;
            HwTextView tvUserNickname = rootView.findViewById(id);
            if (tvUserNickname == null) {
                break missingId;
            }
            // The cast runs only after all lookups succeed. A root that is not a LinearLayout then
            // fails with ClassCastException rather than with the missing-view error.
            return new FragmentEngineSettingsBinding((LinearLayout) rootView, hbtnLogin, hebUpdateDot, htvUpdateVersion, ivUserAvatar, llUserInfo, settingsAbout, settingsCheckUpdate, settingsDataCollected, settingsDataShared, settingsPersonalizedServices, settingsServicesSelect, topSpace, tvNewJourney, tvUserNickname);
        }
        // For example, if the root lacks settings_data_shared, the first eight lookups succeed, id
        // is R.id.settings_data_shared, and the message names that resource in package:type/entry
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views surface as NullPointerException, which is the type a caller must catch.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
