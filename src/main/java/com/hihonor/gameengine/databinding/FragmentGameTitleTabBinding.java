/*
 * Binds the fragment_game_title_tab layout, whose top view must be a LinearLayout, to eight typed
 * child views, including a Lottie animation view and an androidx RecyclerView. inflate creates the
 * root detached, adds it to the parent only when asked, and passes the root to bind. bind resolves
 * the children by ID in a fixed order and either builds the binding or throws naming the first
 * absent ID.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Instances exist only after bind has found all eight children, so no public field is ever null.
 */
public final class FragmentGameTitleTabBinding implements ViewBinding {
    /**
     * Held as LinearLayout because bind casts the root to that type when constructing the binding.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwImageView ivAppIcon;

    @NonNull
    public final LottieAnimationView lavAnimation;

    @NonNull
    public final LinearLayout llQuickGame;

    @NonNull
    public final LinearLayout llShortcut;

    @NonNull
    public final RelativeLayout rlQuickGame;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final HwTextView tvGameName;

    @NonNull
    public final HwTextView tvShortCutText;

    private FragmentGameTitleTabBinding(@NonNull LinearLayout rootView, @NonNull HwImageView ivAppIcon, @NonNull LottieAnimationView lavAnimation, @NonNull LinearLayout llQuickGame, @NonNull LinearLayout llShortcut, @NonNull RelativeLayout rlQuickGame, @NonNull RecyclerView rvList, @NonNull HwTextView tvGameName, @NonNull HwTextView tvShortCutText) {
        this.rootView = rootView;
        this.ivAppIcon = ivAppIcon;
        this.lavAnimation = lavAnimation;
        this.llQuickGame = llQuickGame;
        this.llShortcut = llShortcut;
        this.rlQuickGame = rlQuickGame;
        this.rvList = rvList;
        this.tvGameName = tvGameName;
        this.tvShortCutText = tvShortCutText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGameTitleTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller is responsible for adding
        // getRoot() to a view tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGameTitleTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params here; the root is added to it
        // separately below.
        View root = inflater.inflate(R.layout.fragment_game_title_tab, parent, false);
        // When attachToParent is true, a null parent fails at this addView call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGameTitleTabBinding bind(@NonNull View rootView) {
        // id always holds the ID of the current lookup, so after a break it names the first view
        // that was not found.
        int id;
        missingId: {
            id = R.id.iv_app_icon;
            HwImageView ivAppIcon = rootView.findViewById(id);
            if (ivAppIcon == null) {
                break missingId;
            }
            id = R.id.lav_animation;
            LottieAnimationView lavAnimation = rootView.findViewById(id);
            if (lavAnimation == null) {
                break missingId;
            }
            id = R.id.ll_quick_game;
            LinearLayout llQuickGame = rootView.findViewById(id);
            if (llQuickGame == null) {
                break missingId;
            }
            id = R.id.ll_shortcut;
            LinearLayout llShortcut = rootView.findViewById(id);
            if (llShortcut == null) {
                break missingId;
            }
            id = R.id.rl_quick_game;
            RelativeLayout rlQuickGame = rootView.findViewById(id);
            if (rlQuickGame == null) {
                break missingId;
            }
            id = R.id.rv_list;
            RecyclerView rvList = rootView.findViewById(id);
            if (rvList == null) {
                break missingId;
            }
            id = R.id.tv_game_name;
            HwTextView tvGameName = rootView.findViewById(id);
            if (tvGameName == null) {
                break missingId;
            }
            id = R.id.tv_short_cut_text;
            HwTextView tvShortCutText = rootView.findViewById(id);
            if (tvShortCutText == null) {
                break missingId;
            }
            // The LinearLayout cast happens only after every lookup succeeds, so a root of another
            // type fails with ClassCastException rather than the missing-view error.
            return new FragmentGameTitleTabBinding((LinearLayout) rootView, ivAppIcon, lavAnimation, llQuickGame, llShortcut, rlQuickGame, rvList, tvGameName, tvShortCutText);
        }
        // For example, if rl_quick_game is missing, the first four lookups succeed, id is
        // R.id.rl_quick_game, and its package:type/entry name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
