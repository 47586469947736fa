/*
 * Wraps the multiple-ranking-list layout as a plain view binding: it inflates the layout, looks up
 * the sub-tab indicator and the view pager by id, and returns an object holding them and the root.
 * No data variables or rebinding are involved, and a missing view fails at once in bind.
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
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;

import org.brivirel.gamecenter.SafeViewPager;

public final class FragmentMultipleRankingListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final HwSubTabWidget rankingListIndicator;
    @NonNull
    public final SafeViewPager rankingListViewpager;

    private FragmentMultipleRankingListBinding(@NonNull LinearLayout rootView,
        @NonNull HwSubTabWidget rankingListIndicator, @NonNull SafeViewPager rankingListViewpager) {
        this.rootView = rootView;
        this.rankingListIndicator = rankingListIndicator;
        this.rankingListViewpager = rankingListViewpager;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMultipleRankingListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMultipleRankingListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds the view itself when asked; attachToParent set to
        // true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_multiple_ranking_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMultipleRankingListBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id looked up last, so breaking out of this block names exactly the
        // view that was absent.
        missingId: {
            id = R.id.ranking_list_indicator;
            HwSubTabWidget rankingListIndicator = rootView.findViewById(id);
            if (rankingListIndicator == null) {
                break missingId;
            }

            id = R.id.ranking_list_viewpager;
            SafeViewPager rankingListViewpager = rootView.findViewById(id);
            if (rankingListViewpager == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new FragmentMultipleRankingListBinding((LinearLayout) rootView,
                rankingListIndicator, rankingListViewpager);
        }
        // A layout without the pager, for example, puts the resource name of
        // ranking_list_viewpager into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
