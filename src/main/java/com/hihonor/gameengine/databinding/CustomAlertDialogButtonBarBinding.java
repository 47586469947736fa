/*
 * Wraps the inflated custom_alert_dialog_button_bar layout so callers reach its three HwButtons
 * and its ButtonBarLayout root through final fields instead of repeated lookups. Both inflate
 * overloads end in bind, which resolves every child once, so a binding exists only when all views
 * were found; otherwise bind throws and names the first id that is absent.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import org.brivirel.dialog.ButtonBarLayout;

/**
 * 自定义弹框按钮区域
 */
public final class CustomAlertDialogButtonBarBinding implements ViewBinding {
    /**
     * Same object as buttonContainer, because bind passes the one cast root for both.
     */
    @NonNull
    private final ButtonBarLayout rootView;

    @NonNull
    public final HwButton button1;

    @NonNull
    public final HwButton button2;

    @NonNull
    public final HwButton button3;

    @NonNull
    public final ButtonBarLayout buttonContainer;

    private CustomAlertDialogButtonBarBinding(@NonNull ButtonBarLayout rootView, @NonNull HwButton button1,
            @NonNull HwButton button2, @NonNull HwButton button3, @NonNull ButtonBarLayout buttonContainer) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.buttonContainer = buttonContainer;
    }

    @Override
    @NonNull
    public ButtonBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomAlertDialogButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomAlertDialogButtonBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, parent only supplies layout params, and the addView below is
        // the only attach. attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.custom_alert_dialog_button_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomAlertDialogButtonBarBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup jumps out of this labeled block while id still holds the id that
        // failed. For example, if button2 is absent, id equals android.R.id.button2 and the
        // message names android:id/button2.
        missingId: {
            id = android.R.id.button1;
            HwButton button1 = rootView.findViewById(id);
            if (button1 == null) {
                break missingId;
            }
            id = android.R.id.button2;
            HwButton button2 = rootView.findViewById(id);
            if (button2 == null) {
                break missingId;
            }
            id = android.R.id.button3;
            HwButton button3 = rootView.findViewById(id);
            if (button3 == null) {
                break missingId;
            }

            // The root itself is the container, so a root that is not a ButtonBarLayout throws
            // ClassCastException, but only after all three buttons were found.
            final ButtonBarLayout button_container = (ButtonBarLayout) rootView;

            return new CustomAlertDialogButtonBarBinding((ButtonBarLayout) rootView, button1, button2, button3, button_container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
