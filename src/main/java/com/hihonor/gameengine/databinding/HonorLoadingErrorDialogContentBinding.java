/*
 * Binds the loading-error dialog content layout to typed fields for its message text and game
 * logo. inflate builds the view tree, attaching it only on request, then bind looks up the
 * children and fails on the first one missing. The loadingFailedView field is the root
 * LinearLayout itself rather than a child found by id, so it and getRoot() return the same object.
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
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * View binding class for honor_loading_error_dialog_content.xml
 */
public final class HonorLoadingErrorDialogContentBinding implements ViewBinding {
    @NonNull
    public final HwTextView errorMessage;

    @NonNull
    public final LinearLayout loadingFailedView;

    @NonNull
    public final HwImageView tipsIvGameLogo;

    @NonNull
    private final LinearLayout rootView;

    /**
     * Private; instances come only from bind, after every lookup has succeeded.
     */
    private HonorLoadingErrorDialogContentBinding(@NonNull LinearLayout rootView,
            @NonNull HwTextView errorMessage,
            @NonNull LinearLayout loadingFailedView,
            @NonNull HwImageView tipsIvGameLogo) {
        this.rootView = rootView;
        this.errorMessage = errorMessage;
        this.loadingFailedView = loadingFailedView;
        this.tipsIvGameLogo = tipsIvGameLogo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HonorLoadingErrorDialogContentBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HonorLoadingErrorDialogContentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view manually, so a true attachToParent with a
        // null parent throws at addView.
        View root = inflater.inflate(R.layout.honor_loading_error_dialog_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HonorLoadingErrorDialogContentBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one is reported by its resource name.
        int id;
        // error_message is checked before tips_iv_game_logo, so when both are missing the message
        // names error_message.
        missingId: {
            id = R.id.error_message;
            HwTextView errorMessage = rootView.findViewById(id);
            if (errorMessage == null) {
                break missingId;
            }

            // Not looked up, so it can never be missing; the cast requires the layout root to be a
            // LinearLayout.
            LinearLayout loadingFailedView = (LinearLayout) rootView;

            id = R.id.tips_iv_game_logo;
            HwImageView tipsIvGameLogo = rootView.findViewById(id);
            if (tipsIvGameLogo == null) {
                break missingId;
            }

            return new HonorLoadingErrorDialogContentBinding((LinearLayout) rootView, errorMessage,
                    loadingFailedView, tipsIvGameLogo);
        }
        // Reached only via a break, with id naming the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
