/*
 * Binds the custom alert dialog layout and gives typed references to its eighteen public views:
 * panels, the title area with an icon, three message text views, a list, a checkbox and a spacer.
 * inflate builds the hierarchy. bind then looks up each required view by ID in a fixed order and
 * stops at the first one that is missing. The root itself must be a MaxHeightDialogLinearLayout.
 * It is exposed both as parentPanel and through getRoot.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.ui.view.NestedListView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.dialog.MaxHeightDialogLinearLayout;

public final class CustomAlertDialogBinding implements ViewBinding {
    /**
     * buttonPanel is the first view checked in bind, so a layout missing several views reports
     * this ID.
     */
    @NonNull
    public final FrameLayout buttonPanel;
    @NonNull
    public final HwCheckBox checkbox;
    @NonNull
    public final LinearLayout contentPanel;
    @NonNull
    public final FrameLayout customPanel;
    @NonNull
    public final HwImageView icon;
    @NonNull
    public final HwTextView iconTitle;
    @NonNull
    public final NestedListView listView;
    @NonNull
    public final HwTextView message1;
    @NonNull
    public final HwTextView message2;
    @NonNull
    public final HwTextView message3;
    @NonNull
    public final LinearLayout messageContainer;
    @NonNull
    public final NestedScrollView messageScrollView;
    /**
     * Not looked up by ID: this is the root view cast, so it is the same object as rootView.
     */
    @NonNull
    public final MaxHeightDialogLinearLayout parentPanel;
    @NonNull
    public final HwTextView subtitle;
    @NonNull
    public final HwTextView title;
    @NonNull
    public final LinearLayout titleContainer;
    @NonNull
    public final LinearLayout topPanel;
    @NonNull
    public final Space topPlaceholder;

    /**
     * The same instance as parentPanel, kept separately because getRoot returns it.
     */
    @NonNull
    private final MaxHeightDialogLinearLayout rootView;

    @NonNull
    public static CustomAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added by hand if requested, so the returned binding
        // always wraps the dialog root rather than the parent. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.custom_alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomAlertDialogBinding bind(@NonNull View rootView) {
        // id always holds the resource of the view about to be looked up, so when a lookup returns
        // null the exception below names that view. Example: if buttonPanel and checkbox exist but
        // contentPanel does not, id is R.id.contentPanel when the nesting falls through.
        int id = R.id.buttonPanel;
        FrameLayout buttonPanel = rootView.findViewById(R.id.buttonPanel);
        if (buttonPanel != null) {
            id = R.id.checkbox;
            HwCheckBox checkbox = rootView.findViewById(R.id.checkbox);
            if (checkbox != null) {
                id = R.id.contentPanel;
                LinearLayout contentPanel = rootView.findViewById(R.id.contentPanel);
                if (contentPanel != null) {
                    id = R.id.customPanel;
                    FrameLayout customPanel = rootView.findViewById(R.id.customPanel);
                    if (customPanel != null) {
                        id = R.id.icon;
                        HwImageView icon = rootView.findViewById(R.id.icon);
                        if (icon != null) {
                            id = R.id.icon_title;
                            HwTextView iconTitle = rootView.findViewById(R.id.icon_title);
                            if (iconTitle != null) {
                                id = R.id.listView;
                                NestedListView listView = rootView.findViewById(R.id.listView);
                                if (listView != null) {
                                    id = R.id.message1;
                                    HwTextView message1 = rootView.findViewById(R.id.message1);
                                    if (message1 != null) {
                                        id = R.id.message2;
                                        HwTextView message2 = rootView.findViewById(R.id.message2);
                                        if (message2 != null) {
                                            id = R.id.message3;
                                            HwTextView message3 = rootView.findViewById(R.id.message3);
                                            if (message3 != null) {
                                                id = R.id.message_container;
                                                LinearLayout messageContainer = rootView.findViewById(R.id.message_container);
                                                if (messageContainer != null) {
                                                    id = R.id.messageScrollView;
                                                    NestedScrollView messageScrollView = rootView.findViewById(R.id.messageScrollView);
                                                    if (messageScrollView != null) {
                                                        // A root of any other type throws ClassCastException
                                                        // here, not the missing-view exception. The cast
                                                        // runs before the subtitle lookup.
                                                        MaxHeightDialogLinearLayout parentPanel = (MaxHeightDialogLinearLayout) rootView;
                                                        id = R.id.subtitle;
                                                        HwTextView subtitle = rootView.findViewById(R.id.subtitle);
                                                        if (subtitle != null) {
                                                            id = R.id.title;
                                                            HwTextView title = rootView.findViewById(R.id.title);
                                                            if (title != null) {
                                                                id = R.id.titleContainer;
                                                                LinearLayout titleContainer = rootView.findViewById(R.id.titleContainer);
                                                                if (titleContainer != null) {
                                                                    id = R.id.topPanel;
                                                                    LinearLayout topPanel = rootView.findViewById(R.id.topPanel);
                                                                    if (topPanel != null) {
                                                                        id = R.id.topPlaceholder;
                                                                        Space topPlaceholder = rootView.findViewById(R.id.topPlaceholder);
                                                                        if (topPlaceholder != null) {
                                                                            // The root is passed twice, once as rootView and
                                                                            // once as parentPanel.
                                                                            return new CustomAlertDialogBinding(parentPanel, buttonPanel, checkbox, contentPanel, customPanel, icon, iconTitle, listView, message1, message2, message3, messageContainer, messageScrollView, parentPanel, subtitle, title, titleContainer, topPanel, topPlaceholder);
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
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the tracked ID into its
        // full resource name and throws if that ID has no name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Private, so instances come only from bind, which has checked every argument for null before
     * calling.
     */
    private CustomAlertDialogBinding(@NonNull MaxHeightDialogLinearLayout rootView, @NonNull FrameLayout buttonPanel, @NonNull HwCheckBox checkbox, @NonNull LinearLayout contentPanel, @NonNull FrameLayout customPanel, @NonNull HwImageView icon, @NonNull HwTextView iconTitle, @NonNull NestedListView listView, @NonNull HwTextView message1, @NonNull HwTextView message2, @NonNull HwTextView message3, @NonNull LinearLayout messageContainer, @NonNull NestedScrollView messageScrollView, @NonNull MaxHeightDialogLinearLayout parentPanel, @NonNull HwTextView subtitle, @NonNull HwTextView title, @NonNull LinearLayout titleContainer, @NonNull LinearLayout topPanel, @NonNull Space topPlaceholder) {
        this.rootView = rootView;
        this.buttonPanel = buttonPanel;
        this.checkbox = checkbox;
        this.contentPanel = contentPanel;
        this.customPanel = customPanel;
        this.icon = icon;
        this.iconTitle = iconTitle;
        this.listView = listView;
        this.message1 = message1;
        this.message2 = message2;
        this.message3 = message3;
        this.messageContainer = messageContainer;
        this.messageScrollView = messageScrollView;
        this.parentPanel = parentPanel;
        this.subtitle = subtitle;
        this.title = title;
        this.titleContainer = titleContainer;
        this.topPanel = topPanel;
        this.topPlaceholder = topPlaceholder;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public MaxHeightDialogLinearLayout getRoot() {
        // Narrows ViewBinding's View return type to the dialog's root class, so callers can reach
        // its methods without a cast.
        return this.rootView;
    }
}
