/*
 * Binds the activity_personalized_service layout to typed fields. inflate builds the view tree and
 * passes its root to bind, which looks up each required child switch by id and keeps it with the
 * root. A binding that bind returns therefore holds both switches. The root is cast to
 * BounceNestedScrollView, so the layout's top view must be of that type.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.ui.view.BounceNestedScrollView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * A view binding for the {@code activity_personalized_service} layout resource.
 */
public final class ActivityPersonalizedServiceBinding implements ViewBinding {
    /**
     * Top view of the layout, returned by getRoot.
     */
    private final BounceNestedScrollView rootView;

    public final HwSwitch hsAdsRecommend;

    public final HwSwitch hsContentRecommend;

    private ActivityPersonalizedServiceBinding(BounceNestedScrollView rootView,
                                               HwSwitch hsAdsRecommend,
                                               HwSwitch hsContentRecommend) {
        this.rootView = rootView;
        this.hsAdsRecommend = hsAdsRecommend;
        this.hsContentRecommend = hsContentRecommend;
    }

    @NonNull
    public static ActivityPersonalizedServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPersonalizedServiceBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false, so the parent only supplies layout params. The view
        // is added by hand below, which keeps the inflated view as the root instead of the parent.
        View root = inflater.inflate(R.layout.activity_personalized_service, parent, false);
        // attachToParent true needs a non-null parent. The one-argument overload always passes
        // null with false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPersonalizedServiceBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message
        int id;
        // Each failed lookup breaks out of this labeled block with id still naming that view. The
        // code after the block runs only on a miss, and a full match returns from inside it.
        missingId:
        {
            id = R.id.hs_ads_recommend;
            HwSwitch hsAdsRecommend = rootView.findViewById(id);
            if (hsAdsRecommend == null) {
                break missingId;
            }

            id = R.id.hs_content_recommend;
            HwSwitch hsContentRecommend = rootView.findViewById(id);
            if (hsContentRecommend == null) {
                break missingId;
            }

            // Throws ClassCastException if the root view is not a BounceNestedScrollView.
            return new ActivityPersonalizedServiceBinding((BounceNestedScrollView) rootView,
                    hsAdsRecommend, hsContentRecommend);
        }
        // Turns the numeric id into its resource name so the exception names the missing view. For
        // example, if hs_content_recommend is absent, its name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public BounceNestedScrollView getRoot() {
        return rootView;
    }
}
