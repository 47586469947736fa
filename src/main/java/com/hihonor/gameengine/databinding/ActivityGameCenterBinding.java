/*
 * Gives typed references to the bottom navigation bar, the fragment container and the search title
 * view of the activity_game_center layout. inflate inflates detached, adds the view to the parent
 * only when asked, and then calls bind. bind finds the three children by ID in a fixed order and
 * throws a NullPointerException naming the first one absent. The root must be a RelativeLayout for
 * the final cast.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;

import org.brivirel.gamecenter.search.CommonMainTitleView;

public final class ActivityGameCenterBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final HwBottomNavigationView bottomtab;

    @NonNull
    public final FrameLayout contentFragment;

    @NonNull
    public final CommonMainTitleView layoutSearchHorizontal;

    /**
     * Reached only from bind after all three lookups succeed, so none of the fields can be null.
     */
    private ActivityGameCenterBinding(@NonNull RelativeLayout rootView,
            @NonNull HwBottomNavigationView bottomtab, @NonNull FrameLayout contentFragment,
            @NonNull CommonMainTitleView layoutSearchHorizontal) {
        this.rootView = rootView;
        this.bottomtab = bottomtab;
        this.contentFragment = contentFragment;
        this.layoutSearchHorizontal = layoutSearchHorizontal;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGameCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach; the caller adds getRoot() to a view
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGameCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; addView below does, and it requires a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_game_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGameCenterBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup leaves this labelled block with id holding the absent ID, so the code
        // after it can report which view was missing.
        missingId: {
            id = R.id.bottomtab;
            HwBottomNavigationView bottomtab = rootView.findViewById(id);
            if (bottomtab == null) {
                break missingId;
            }

            id = R.id.content_fragment;
            FrameLayout contentFragment = rootView.findViewById(id);
            if (contentFragment == null) {
                break missingId;
            }

            id = R.id.layout_search_horizontal;
            CommonMainTitleView layoutSearchHorizontal = rootView.findViewById(id);
            if (layoutSearchHorizontal == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout fails this cast even when all three children
            // were found.
            return new ActivityGameCenterBinding((RelativeLayout) rootView, bottomtab,
                    contentFragment, layoutSearchHorizontal);
        }
        // getResourceName turns the failing ID into a readable "package:id/name" string for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
