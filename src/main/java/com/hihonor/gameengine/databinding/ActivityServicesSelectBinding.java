/*
 * Binds the activity_services_select layout to typed fields: two radio buttons and the two
 * HnListCardLayout containers paired with them. inflate creates the view tree from the layout and
 * hands the root to bind. bind resolves all four children by id in a fixed order and throws on the
 * first one it cannot find, so a returned binding never holds a missing view. The root view must
 * be a BounceNestedScrollView, because bind casts it to that type.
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
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

/**
 * A view binding for the {@code activity_services_select} layout resource.
 */
public final class ActivityServicesSelectBinding implements ViewBinding {
    /**
     * Layout's top view; getRoot returns it with its concrete scroll-view type.
     */
    private final BounceNestedScrollView rootView;

    public final HwRadioButton hsBasicService;

    /**
     * Card container paired with hsBasicService, found by its own separate id.
     */
    public final HnListCardLayout hsBasicServiceLayout;

    public final HwRadioButton hsFullService;

    public final HnListCardLayout hsFullServiceLayout;

    private ActivityServicesSelectBinding(BounceNestedScrollView rootView,
                                          HwRadioButton hsBasicService,
                                          HnListCardLayout hsBasicServiceLayout,
                                          HwRadioButton hsFullService,
                                          HnListCardLayout hsFullServiceLayout) {
        this.rootView = rootView;
        this.hsBasicService = hsBasicService;
        this.hsBasicServiceLayout = hsBasicServiceLayout;
        this.hsFullService = hsFullService;
        this.hsFullServiceLayout = hsFullServiceLayout;
    }

    @NonNull
    public static ActivityServicesSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityServicesSelectBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false to inflate so the returned view is the layout root rather than the parent.
        // The parent is used only for layout params, and the optional attach happens on the next
        // step.
        View root = inflater.inflate(R.layout.activity_services_select, parent, false);
        // A null parent with attachToParent true would fail here, so callers that attach must pass
        // a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityServicesSelectBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message
        int id;
        // Block label used as a jump target: every null lookup breaks here with id holding the
        // view just searched.
        missingId:
        {
            // Lookups run in field order. If both the basic service button and its layout are
            // missing, the message names hs_basic_service, the first one checked.
            id = R.id.hs_basic_service;
            HwRadioButton hsBasicService = rootView.findViewById(id);
            if (hsBasicService == null) {
                break missingId;
            }

            id = R.id.hs_basic_service_layout;
            HnListCardLayout hsBasicServiceLayout = rootView.findViewById(id);
            if (hsBasicServiceLayout == null) {
                break missingId;
            }

            id = R.id.hs_full_service;
            HwRadioButton hsFullService = rootView.findViewById(id);
            if (hsFullService == null) {
                break missingId;
            }

            id = R.id.hs_full_service_layout;
            HnListCardLayout hsFullServiceLayout = rootView.findViewById(id);
            if (hsFullServiceLayout == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed. The cast fails if the layout root is not
            // a BounceNestedScrollView.
            return new ActivityServicesSelectBinding((BounceNestedScrollView) rootView, hsBasicService,
                    hsBasicServiceLayout, hsFullService, hsFullServiceLayout);
        }
        // Resolves the failing id to its resource name for the message. This relies on the id
        // existing in the root's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public BounceNestedScrollView getRoot() {
        return rootView;
    }
}
