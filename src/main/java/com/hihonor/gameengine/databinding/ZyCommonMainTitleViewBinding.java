/*
 * Binds zy_common_main_title_view, whose ConstraintLayout root doubles as the
 * zyMainTitleSearchBarParent field. bind searches by ID for four child views: a plain View, an
 * AnimTextView and two Hw widgets. It throws NullPointerException naming the first one not found.
 * The root is cast rather than searched. inflate inflates the layout and passes the root to bind.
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
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.gamecenter.search.AnimTextView;

public final class ZyCommonMainTitleViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final HwTextView searchBtn;
    @NonNull
    public final View viewDivideLine2;
    @NonNull
    public final AnimTextView zyMainTitleSearchAnimwords;
    /**
     * Same object as rootView, so this field and getRoot refer to one view.
     */
    @NonNull
    public final ConstraintLayout zyMainTitleSearchBarParent;
    @NonNull
    public final HwImageView zyMainTitleSearchBtn;

    private ZyCommonMainTitleViewBinding(@NonNull ConstraintLayout rootView, @NonNull HwTextView searchBtn, @NonNull View viewDivideLine2, @NonNull AnimTextView zyMainTitleSearchAnimwords, @NonNull ConstraintLayout zyMainTitleSearchBarParent, @NonNull HwImageView zyMainTitleSearchBtn) {
        this.rootView = rootView;
        this.searchBtn = searchBtn;
        this.viewDivideLine2 = viewDivideLine2;
        this.zyMainTitleSearchAnimwords = zyMainTitleSearchAnimwords;
        this.zyMainTitleSearchBarParent = zyMainTitleSearchBarParent;
        this.zyMainTitleSearchBtn = zyMainTitleSearchBtn;
    }

    @NonNull
    public static ZyCommonMainTitleViewBinding bind(@NonNull View rootView) {
        int id = R.id.search_btn;
        HwTextView searchBtn = rootView.findViewById(R.id.search_btn);
        if (searchBtn != null) {
            id = R.id.view_divide_line2;
            View viewDivideLine2 = rootView.findViewById(R.id.view_divide_line2);
            if (viewDivideLine2 != null) {
                id = R.id.zy_main_title_search_animwords;
                AnimTextView zyMainTitleSearchAnimwords = rootView.findViewById(R.id.zy_main_title_search_animwords);
                if (zyMainTitleSearchAnimwords != null) {
                    // The root view itself is the search bar parent
                    ConstraintLayout zyMainTitleSearchBarParent = (ConstraintLayout) rootView;
                    id = R.id.zy_main_title_search_btn;
                    HwImageView zyMainTitleSearchBtn = rootView.findViewById(R.id.zy_main_title_search_btn);
                    if (zyMainTitleSearchBtn != null) {
                        // The root is passed both as rootView and as zyMainTitleSearchBarParent. A
                        // root that is not a ConstraintLayout throws ClassCastException at the
                        // cast, after the first three lookups succeed and before the last one.
                        return new ZyCommonMainTitleViewBinding(zyMainTitleSearchBarParent, searchBtn, viewDivideLine2, zyMainTitleSearchAnimwords, zyMainTitleSearchBarParent, zyMainTitleSearchBtn);
                    }
                }
            }
        }
        // Example: if search_btn, view_divide_line2 and the anim words view are found but
        // zy_main_title_search_btn is not, id holds that ID and the message ends with
        // ":id/zy_main_title_search_btn".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ZyCommonMainTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZyCommonMainTitleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here. A true attachToParent needs a non-null
        // parent, and the root is attached before bind runs its lookups.
        View root = inflater.inflate(R.layout.zy_common_main_title_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
