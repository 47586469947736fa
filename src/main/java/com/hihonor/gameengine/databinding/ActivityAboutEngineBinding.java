/*
 * Gives typed references to the views of the activity_about_engine layout, so callers avoid
 * repeated lookups. inflate builds the layout without attaching it, adds it to the parent only
 * when asked, then hands it to bind. bind looks up each required child by ID in a fixed order, and
 * the first one missing ends the lookup with a NullPointerException that names its resource. The
 * root must be a BounceNestedScrollView, or the cast in bind fails.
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
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ActivityAboutEngineBinding implements ViewBinding {
    @NonNull
    private final BounceNestedScrollView rootView;

    @NonNull
    public final HwButton btAboutJacoco;

    @NonNull
    public final HnListCardLayout hlIcpInfo;

    @NonNull
    public final HnListCardLayout hlOpenSourceNotice;

    @NonNull
    public final HnListCardLayout hlPrivacyStatement;

    @NonNull
    public final HnListCardLayout hlUserAgreement;

    @NonNull
    public final HnListCardLayout settingsStopService;

    @NonNull
    public final HwTextView tvAppVersion;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private ActivityAboutEngineBinding(@NonNull BounceNestedScrollView rootView,
            @NonNull HwButton btAboutJacoco, @NonNull HnListCardLayout hlIcpInfo,
            @NonNull HnListCardLayout hlOpenSourceNotice,
            @NonNull HnListCardLayout hlPrivacyStatement,
            @NonNull HnListCardLayout hlUserAgreement,
            @NonNull HnListCardLayout settingsStopService,
            @NonNull HwTextView tvAppVersion) {
        this.rootView = rootView;
        this.btAboutJacoco = btAboutJacoco;
        this.hlIcpInfo = hlIcpInfo;
        this.hlOpenSourceNotice = hlOpenSourceNotice;
        this.hlPrivacyStatement = hlPrivacyStatement;
        this.hlUserAgreement = hlUserAgreement;
        this.settingsStopService = settingsStopService;
        this.tvAppVersion = tvAppVersion;
    }

    @Override
    @NonNull
    public BounceNestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAboutEngineBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand with no parent and no attaching; the layout's root parameters are not resolved
        // against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutEngineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed to the inflater so layout parameters resolve, but attaching is done
        // separately by addView; parent must therefore be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_about_engine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutEngineBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the ID that
        // was not found, which the code after the block uses for its message.
        missingId: {
            id = R.id.bt_about_jacoco;
            HwButton btAboutJacoco = rootView.findViewById(id);
            if (btAboutJacoco == null) {
                break missingId;
            }

            id = R.id.hl_icp_info;
            HnListCardLayout hlIcpInfo = rootView.findViewById(id);
            if (hlIcpInfo == null) {
                break missingId;
            }

            id = R.id.hl_open_source_notice;
            HnListCardLayout hlOpenSourceNotice = rootView.findViewById(id);
            if (hlOpenSourceNotice == null) {
                break missingId;
            }

            id = R.id.hl_privacy_statement;
            HnListCardLayout hlPrivacyStatement = rootView.findViewById(id);
            if (hlPrivacyStatement == null) {
                break missingId;
            }

            id = R.id.hl_user_agreement;
            HnListCardLayout hlUserAgreement = rootView.findViewById(id);
            if (hlUserAgreement == null) {
                break missingId;
            }

            id = R.id.settings_stop_service;
            HnListCardLayout settingsStopService = rootView.findViewById(id);
            if (settingsStopService == null) {
                break missingId;
            }

            id = R.id.tv_app_version;
            HwTextView tvAppVersion = rootView.findViewById(id);
            if (tvAppVersion == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; casting the root is why it must be a
            // BounceNestedScrollView.
            return new ActivityAboutEngineBinding((BounceNestedScrollView) rootView, btAboutJacoco,
                    hlIcpInfo, hlOpenSourceNotice, hlPrivacyStatement, hlUserAgreement,
                    settingsStopService, tvAppVersion);
        }
        // getResourceName returns the full "package:type/entry" name, so the message shows, for
        // example, "...:id/tv_app_version" rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
