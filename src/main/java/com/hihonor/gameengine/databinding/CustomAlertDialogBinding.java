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

/**
 * View binding for custom_alert_dialog. The root is a MaxHeightDialogLinearLayout and doubles as
 * parentPanel, so rootView and parentPanel are the same object.
 */
public final class CustomAlertDialogBinding implements ViewBinding {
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
     * This is the root view itself, not a child found by id.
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

    @NonNull
    private final MaxHeightDialogLinearLayout rootView;

    @NonNull
    public static CustomAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach. The caller must add getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets its layout params resolve. The root is attached by hand only
        // when asked, and attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.custom_alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomAlertDialogBinding bind(@NonNull View rootView2) {
        // id always holds the id being looked up, so when the chain falls through, the exception
        // names the first missing view in this order. findViewById searches the whole subtree, so
        // views may sit at any depth.
        int id = R.id.buttonPanel;
        FrameLayout buttonPanel2 = (FrameLayout) rootView2.findViewById(R.id.buttonPanel);
        if (buttonPanel2 != null) {
            id = R.id.checkbox;
            HwCheckBox checkbox2 = (HwCheckBox) rootView2.findViewById(R.id.checkbox);
            if (checkbox2 != null) {
                id = R.id.contentPanel;
                LinearLayout contentPanel2 = (LinearLayout) rootView2.findViewById(R.id.contentPanel);
                if (contentPanel2 != null) {
                    id = R.id.customPanel;
                    FrameLayout customPanel2 = (FrameLayout) rootView2.findViewById(R.id.customPanel);
                    if (customPanel2 != null) {
                        id = R.id.icon;
                        HwImageView icon2 = (HwImageView) rootView2.findViewById(R.id.icon);
                        if (icon2 != null) {
                            id = R.id.icon_title;
                            HwTextView iconTitle2 = (HwTextView) rootView2.findViewById(R.id.icon_title);
                            if (iconTitle2 != null) {
                                id = R.id.listView;
                                NestedListView listView2 = (NestedListView) rootView2.findViewById(R.id.listView);
                                if (listView2 != null) {
                                    id = R.id.message1;
                                    HwTextView message12 = (HwTextView) rootView2.findViewById(R.id.message1);
                                    if (message12 != null) {
                                        id = R.id.message2;
                                        HwTextView message22 = (HwTextView) rootView2.findViewById(R.id.message2);
                                        if (message22 != null) {
                                            id = R.id.message3;
                                            HwTextView message32 = (HwTextView) rootView2.findViewById(R.id.message3);
                                            if (message32 != null) {
                                                id = R.id.message_container;
                                                LinearLayout messageContainer2 = (LinearLayout) rootView2.findViewById(R.id.message_container);
                                                if (messageContainer2 != null) {
                                                    id = R.id.messageScrollView;
                                                    NestedScrollView messageScrollView2 = (NestedScrollView) rootView2.findViewById(R.id.messageScrollView);
                                                    if (messageScrollView2 != null) {
                                                        // The root is cast only after the first twelve
                                                        // lookups succeed. A root of another type then
                                                        // throws ClassCastException instead of the
                                                        // missing-view exception.
                                                        MaxHeightDialogLinearLayout parentPanel2 = (MaxHeightDialogLinearLayout) rootView2;
                                                        id = R.id.subtitle;
                                                        HwTextView subtitle2 = (HwTextView) rootView2.findViewById(R.id.subtitle);
                                                        if (subtitle2 != null) {
                                                            id = R.id.title;
                                                            HwTextView title2 = (HwTextView) rootView2.findViewById(R.id.title);
                                                            if (title2 != null) {
                                                                id = R.id.titleContainer;
                                                                LinearLayout titleContainer2 = (LinearLayout) rootView2.findViewById(R.id.titleContainer);
                                                                if (titleContainer2 != null) {
                                                                    id = R.id.topPanel;
                                                                    LinearLayout topPanel2 = (LinearLayout) rootView2.findViewById(R.id.topPanel);
                                                                    if (topPanel2 != null) {
                                                                        id = R.id.topPlaceholder;
                                                                        Space topPlaceholder2 = (Space) rootView2.findViewById(R.id.topPlaceholder);
                                                                        if (topPlaceholder2 != null) {
                                                                            // The root is passed twice, once as rootView and
                                                                            // once as parentPanel.
                                                                            return new CustomAlertDialogBinding(parentPanel2, buttonPanel2, checkbox2, contentPanel2, customPanel2, icon2, iconTitle2, listView2, message12, message22, message32, messageContainer2, messageScrollView2, parentPanel2, subtitle2, title2, titleContainer2, topPanel2, topPlaceholder2);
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
        // Reached only when some lookup returned null. getResourceName turns the int id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }

    /**
     * Private, so bind is the only caller, and every argument is non-null by the time it runs.
     */
    private CustomAlertDialogBinding(@NonNull MaxHeightDialogLinearLayout rootView2, @NonNull FrameLayout buttonPanel2, @NonNull HwCheckBox checkbox2, @NonNull LinearLayout contentPanel2, @NonNull FrameLayout customPanel2, @NonNull HwImageView icon2, @NonNull HwTextView iconTitle2, @NonNull NestedListView listView2, @NonNull HwTextView message12, @NonNull HwTextView message22, @NonNull HwTextView message32, @NonNull LinearLayout messageContainer2, @NonNull NestedScrollView messageScrollView2, @NonNull MaxHeightDialogLinearLayout parentPanel2, @NonNull HwTextView subtitle2, @NonNull HwTextView title2, @NonNull LinearLayout titleContainer2, @NonNull LinearLayout topPanel2, @NonNull Space topPlaceholder2) {
        this.rootView = rootView2;
        this.buttonPanel = buttonPanel2;
        this.checkbox = checkbox2;
        this.contentPanel = contentPanel2;
        this.customPanel = customPanel2;
        this.icon = icon2;
        this.iconTitle = iconTitle2;
        this.listView = listView2;
        this.message1 = message12;
        this.message2 = message22;
        this.message3 = message32;
        this.messageContainer = messageContainer2;
        this.messageScrollView = messageScrollView2;
        this.parentPanel = parentPanel2;
        this.subtitle = subtitle2;
        this.title = title2;
        this.titleContainer = titleContainer2;
        this.topPanel = topPanel2;
        this.topPlaceholder = topPlaceholder2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public MaxHeightDialogLinearLayout getRoot() {
        // Returns MaxHeightDialogLinearLayout, a narrower type than the ViewBinding interface
        // declares.
        return this.rootView;
    }
}
