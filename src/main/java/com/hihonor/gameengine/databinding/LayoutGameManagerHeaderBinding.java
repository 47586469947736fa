/*
 * Binds the layout_game_manager_header view tree into one object with a final public field per
 * child. The tree is a LinearLayout root holding five HwTextView, two HwButton, one
 * HnListCardLayout and one HwImageView. Callers either use one of the inflate overloads or hand an
 * existing view to bind. Both paths end in bind, which needs all nine children and throws
 * otherwise. The binding holds no mutable state, so after construction it is only a set of direct
 * references into one view tree.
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
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class LayoutGameManagerHeaderBinding implements ViewBinding {

    @NonNull
    public final HwTextView cacheSizeTitle;

    @NonNull
    public final HwTextView cacheSizeTv;

    @NonNull
    public final HwButton cleanCacheButton;

    @NonNull
    public final HwTextView dataSizeTitle;

    @NonNull
    public final HwTextView dataSizeTv;

    @NonNull
    public final HwButton deleteDataButton;

    @NonNull
    public final HnListCardLayout lcNoPermission;

    @NonNull
    public final HwImageView quickAppIcon;

    @NonNull
    public final HwTextView quickAppNameTv;

    /**
     * Private; callers reach the root through getRoot, whose return type is the concrete
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout root;

    /**
     * Stores the references as given; bind is its only caller and passes only non-null views.
     */
    private LayoutGameManagerHeaderBinding(@NonNull LinearLayout rootView, @NonNull HwTextView cacheSizeTitle, @NonNull HwTextView cacheSizeTv, @NonNull HwButton cleanCacheButton, @NonNull HwTextView dataSizeTitle, @NonNull HwTextView dataSizeTv, @NonNull HwButton deleteDataButton, @NonNull HnListCardLayout lcNoPermission, @NonNull HwImageView quickAppIcon, @NonNull HwTextView quickAppNameTv) {
        this.root = rootView;
        this.cacheSizeTitle = cacheSizeTitle;
        this.cacheSizeTv = cacheSizeTv;
        this.cleanCacheButton = cleanCacheButton;
        this.dataSizeTitle = dataSizeTitle;
        this.dataSizeTv = dataSizeTv;
        this.deleteDataButton = deleteDataButton;
        this.lcNoPermission = lcNoPermission;
        this.quickAppIcon = quickAppIcon;
        this.quickAppNameTv = quickAppNameTv;
    }

    @NonNull
    public static LayoutGameManagerHeaderBinding bind(@NonNull View view) {
        // The children are looked up in field order, and the first null result ends the chain.
        // Because id is overwritten before each lookup, it still holds the ID that failed.
        int id = R.id.cache_size_title;
        HwTextView cacheSizeTitle = view.findViewById(id);
        if (cacheSizeTitle != null) {
            id = R.id.cache_size_tv;
            HwTextView cacheSizeTv = view.findViewById(id);
            if (cacheSizeTv != null) {
                id = R.id.clean_cache_button;
                HwButton cleanCacheButton = view.findViewById(id);
                if (cleanCacheButton != null) {
                    id = R.id.data_size_title;
                    HwTextView dataSizeTitle = view.findViewById(id);
                    if (dataSizeTitle != null) {
                        id = R.id.data_size_tv;
                        HwTextView dataSizeTv = view.findViewById(id);
                        if (dataSizeTv != null) {
                            id = R.id.delete_data_button;
                            HwButton deleteDataButton = view.findViewById(id);
                            if (deleteDataButton != null) {
                                id = R.id.lc_no_permission;
                                HnListCardLayout lcNoPermission = view.findViewById(id);
                                if (lcNoPermission != null) {
                                    id = R.id.quick_app_icon;
                                    HwImageView quickAppIcon = view.findViewById(id);
                                    if (quickAppIcon != null) {
                                        id = R.id.quick_app_name_tv;
                                        HwTextView quickAppNameTv = view.findViewById(id);
                                        if (quickAppNameTv != null) {
                                            // All nine lookups succeeded. The cast to LinearLayout
                                            // runs only now, so a missing child is reported before
                                            // a root of the wrong type, which would instead fail
                                            // here with ClassCastException.
                                            return new LayoutGameManagerHeaderBinding((LinearLayout) view, cacheSizeTitle, cacheSizeTv, cleanCacheButton, dataSizeTitle, dataSizeTv, deleteDataButton, lcNoPermission, quickAppIcon, quickAppNameTv);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup falls through to this single throw. Example: if the first five children
        // exist but delete_data_button does not, id is R.id.delete_data_button here and the later
        // lookups never run. Only that one absence is reported, even if other children are missing
        // too.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutGameManagerHeaderBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent the inflater creates no LayoutParams from the root's layout_
        // attributes.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutGameManagerHeaderBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing false even when attachToParent is true makes inflate return the inflated root
        // rather than the parent, which is what bind needs. A non-null viewGroup still lets the
        // inflater build matching LayoutParams. attachToParent true with a null viewGroup fails at
        // addView.
        View root = layoutInflater.inflate(R.layout.layout_game_manager_header, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
