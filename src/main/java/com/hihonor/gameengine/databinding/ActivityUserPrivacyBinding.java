/*
 * Binds the activity_user_privacy layout, whose root is a LinearLayout, to eight typed child
 * views: the agree and cancel buttons, their column container, the app icon, the app name, and
 * three text views. inflate creates the tree from the layout and defers to bind. bind fetches
 * every child by id in declaration order and stops at the first absent one, throwing an exception
 * that carries its resource name. A successful bind therefore gives callers direct access to every
 * child without null checks. getRoot exposes the LinearLayout itself.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;

/**
 * A view binding for the {@code activity_user_privacy} layout resource.
 */
public final class ActivityUserPrivacyBinding implements ViewBinding {
    /**
     * Layout's top view, typed as LinearLayout because bind casts the root to it.
     */
    private final LinearLayout rootView;

    public final HwButton btnAgree;

    public final HwButton btnCancel;

    /**
     * HwColumnLinearLayout found under the container_button id and kept as a field of its own,
     * separate from the two buttons.
     */
    public final HwColumnLinearLayout containerButton;

    public final ImageView ivAppIcon;

    public final TextView tvAppName;

    public final TextView tvMainWholeText;

    public final TextView tvWelcome;

    public final TextView tvWelcomeDescription;

    private ActivityUserPrivacyBinding(LinearLayout rootView,
                                       HwButton btnAgree,
                                       HwButton btnCancel,
                                       HwColumnLinearLayout containerButton,
                                       ImageView ivAppIcon,
                                       TextView tvAppName,
                                       TextView tvMainWholeText,
                                       TextView tvWelcome,
                                       TextView tvWelcomeDescription) {
        this.rootView = rootView;
        this.btnAgree = btnAgree;
        this.btnCancel = btnCancel;
        this.containerButton = containerButton;
        this.ivAppIcon = ivAppIcon;
        this.tvAppName = tvAppName;
        this.tvMainWholeText = tvMainWholeText;
        this.tvWelcome = tvWelcome;
        this.tvWelcomeDescription = tvWelcomeDescription;
    }

    @NonNull
    public static ActivityUserPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent. The root gets no parent layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserPrivacyBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflate never attaches to the parent here, so root is always the layout's own top view.
        // Attaching, when asked for, is done separately so bind still receives that view.
        View root = inflater.inflate(R.layout.activity_user_privacy, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUserPrivacyBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message
        int id;
        // Labeled block: a missing view breaks out with id naming it, skipping the constructor
        // call at the end.
        missingId:
        {
            // The order of lookups decides which id is reported. If btnAgree and tvWelcome are
            // both missing, only btnAgree's name appears in the message.
            id = R.id.btnAgree;
            HwButton btnAgree = rootView.findViewById(id);
            if (btnAgree == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            HwButton btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.container_button;
            HwColumnLinearLayout containerButton = rootView.findViewById(id);
            if (containerButton == null) {
                break missingId;
            }

            id = R.id.ivAppIcon;
            ImageView ivAppIcon = rootView.findViewById(id);
            if (ivAppIcon == null) {
                break missingId;
            }

            // Several ids here use camelCase names while container_button uses an underscore. bind
            // simply uses each R.id constant as it stands.
            id = R.id.tvAppName;
            TextView tvAppName = rootView.findViewById(id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tvMainWholeText;
            TextView tvMainWholeText = rootView.findViewById(id);
            if (tvMainWholeText == null) {
                break missingId;
            }

            id = R.id.tvWelcome;
            TextView tvWelcome = rootView.findViewById(id);
            if (tvWelcome == null) {
                break missingId;
            }

            id = R.id.tvWelcomeDescription;
            TextView tvWelcomeDescription = rootView.findViewById(id);
            if (tvWelcomeDescription == null) {
                break missingId;
            }

            // Runs only after all eight lookups return non-null. The cast requires the layout root
            // to be a LinearLayout.
            return new ActivityUserPrivacyBinding((LinearLayout) rootView, btnAgree, btnCancel,
                    containerButton, ivAppIcon, tvAppName, tvMainWholeText, tvWelcome,
                    tvWelcomeDescription);
        }
        // Looks up the resource name of the id that failed, so the message identifies the view by
        // name instead of by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
