/*
 * Binds the capsule_btn_layout layout, a ConstraintLayout root holding ten required views: four
 * ConstraintLayouts, three HwImageViews, an HwTextView, an HwEventBadge and a plain View. bind
 * looks them up one at a time in a fixed, nested order and only constructs the binding after all
 * ten are found. The first missing ID stops the search and is reported in a NullPointerException.
 * inflate builds the tree from the layout resource, optionally attaches it, and then goes through
 * the same bind checks.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class CapsuleBtnLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout capsuleLayout;

    @NonNull
    public final HwImageView giftIcon;

    @NonNull
    public final ConstraintLayout giftLayout;

    @NonNull
    public final HwTextView giftText;

    @NonNull
    public final HwEventBadge hebCapsule;

    @NonNull
    public final HwImageView leftMenuIv;

    @NonNull
    public final ConstraintLayout leftMenuLayout;

    @NonNull
    public final View middleView;

    @NonNull
    public final ConstraintLayout rightCloseLayout;

    @NonNull
    public final HwImageView rightMenuIv;

    /**
     * The constructor is private, so instances come only from bind, which builds one only after
     * every lookup returned a non-null view.
     */
    private CapsuleBtnLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout capsuleLayout, @NonNull HwImageView giftIcon, @NonNull ConstraintLayout giftLayout, @NonNull HwTextView giftText, @NonNull HwEventBadge hebCapsule, @NonNull HwImageView leftMenuIv, @NonNull ConstraintLayout leftMenuLayout, @NonNull View middleView, @NonNull ConstraintLayout rightCloseLayout, @NonNull HwImageView rightMenuIv) {
        this.rootView = rootView;
        this.capsuleLayout = capsuleLayout;
        this.giftIcon = giftIcon;
        this.giftLayout = giftLayout;
        this.giftText = giftText;
        this.hebCapsule = hebCapsule;
        this.leftMenuIv = leftMenuIv;
        this.leftMenuLayout = leftMenuLayout;
        this.middleView = middleView;
        this.rightCloseLayout = rightCloseLayout;
        this.rightMenuIv = rightMenuIv;
    }

    @NonNull
    public static CapsuleBtnLayoutBinding bind(@NonNull View rootView) {
        // Each else branch stores the ID of the lookup that failed, and the single throw at the
        // end converts it into a name.
        int missingId;
        // Lookups run in this order: capsule_layout, gift_icon, gift_layout, gift_text,
        // heb_capsule, left_menu_iv, left_menu_layout, middle_view, right_close_layout,
        // right_menu_iv. A later view is never searched for if an earlier one is absent.
        ConstraintLayout capsuleLayout = rootView.findViewById(R.id.capsule_layout);
        if (capsuleLayout != null) {
            HwImageView giftIcon = rootView.findViewById(R.id.gift_icon);
            if (giftIcon != null) {
                ConstraintLayout giftLayout = rootView.findViewById(R.id.gift_layout);
                if (giftLayout != null) {
                    HwTextView giftText = rootView.findViewById(R.id.gift_text);
                    if (giftText != null) {
                        // Assignment to HwEventBadge is a checked cast, so a view of a different
                        // class under heb_capsule throws ClassCastException rather than reaching
                        // the null check.
                        HwEventBadge hebCapsule = rootView.findViewById(R.id.heb_capsule);
                        if (hebCapsule != null) {
                            HwImageView leftMenuIv = rootView.findViewById(R.id.left_menu_iv);
                            if (leftMenuIv != null) {
                                ConstraintLayout leftMenuLayout = rootView.findViewById(R.id.left_menu_layout);
                                if (leftMenuLayout != null) {
                                    // Declared as plain View, so this lookup accepts whatever
                                    // widget carries middle_view and can only fail by being
                                    // absent.
                                    View middleView = rootView.findViewById(R.id.middle_view);
                                    if (middleView != null) {
                                        ConstraintLayout rightCloseLayout = rootView.findViewById(R.id.right_close_layout);
                                        if (rightCloseLayout != null) {
                                            HwImageView rightMenuIv = rootView.findViewById(R.id.right_menu_iv);
                                            if (rightMenuIv != null) {
                                                // The root is cast to ConstraintLayout only here,
                                                // after all ten lookups. A root of another type
                                                // therefore throws ClassCastException only when
                                                // every child was found.
                                                return new CapsuleBtnLayoutBinding((ConstraintLayout) rootView, capsuleLayout, giftIcon, giftLayout, giftText, hebCapsule, leftMenuIv, leftMenuLayout, middleView, rightCloseLayout, rightMenuIv);
                                            }
                                            missingId = R.id.right_menu_iv;
                                        } else {
                                            missingId = R.id.right_close_layout;
                                        }
                                    } else {
                                        missingId = R.id.middle_view;
                                    }
                                } else {
                                    missingId = R.id.left_menu_layout;
                                }
                            } else {
                                missingId = R.id.left_menu_iv;
                            }
                        } else {
                            // Example: with capsule_layout through gift_text present but
                            // heb_capsule absent, execution lands here and the message names
                            // heb_capsule, even if later views are missing too.
                            missingId = R.id.heb_capsule;
                        }
                    } else {
                        missingId = R.id.gift_text;
                    }
                } else {
                    missingId = R.id.gift_layout;
                }
            } else {
                missingId = R.id.gift_icon;
            }
        } else {
            missingId = R.id.capsule_layout;
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static CapsuleBtnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CapsuleBtnLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is given false so that root is the ConstraintLayout itself rather than
        // parent; parent only supplies layout parameters. A true attachToParent with a null parent
        // throws NullPointerException below.
        View root = inflater.inflate(R.layout.capsule_btn_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
