/*
 * Declares the data binding type for the web_view_fragment layout: public final fields for nine
 * views of the layout, and static bind and inflate entry points. Each entry point goes through
 * ViewDataBinding.bind or ViewDataBinding.inflateInternal with the layout ID, and casts the object
 * built for that layout back to this type. The non-deprecated overloads supply DataBindingUtil's
 * default component. Subclasses such as WebViewFragmentBindingImpl hand the located views to the
 * constructor.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.hm.h5.container.WebViewWrapper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class WebViewFragmentBinding extends ViewDataBinding {

    @NonNull
    public final HwImageView errorImage;

    @NonNull
    public final HwTextView htvLoadFail;

    @NonNull
    public final LinearLayout llLoading;

    @NonNull
    public final HwRecyclerView recyclerView;

    @NonNull
    public final FrameLayout stateContainer;

    @NonNull
    public final HwSwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final ProgressBar topProgressBar;

    @NonNull
    public final FrameLayout webViewContainer;

    @NonNull
    public final WebViewWrapper webViewWrapper;

    /**
     * Views are stored in parameter order, so swapping two arguments of the same type, such as the
     * two FrameLayouts, would bind the wrong views without any error. localFieldCount goes to
     * ViewDataBinding as the number of observable fields this binding can listen to.
     */
    public WebViewFragmentBinding(Object bindingComponent, View root, int localFieldCount, HwImageView hwImageView, HwTextView hwTextView, LinearLayout linearLayout, HwRecyclerView hwRecyclerView, FrameLayout frameLayout, HwSwipeRefreshLayout hwSwipeRefreshLayout, ProgressBar progressBar, FrameLayout webViewContainer, WebViewWrapper webViewWrapper) {
        super(bindingComponent, root, localFieldCount);
        this.errorImage = hwImageView;
        this.htvLoadFail = hwTextView;
        this.llLoading = linearLayout;
        this.recyclerView = hwRecyclerView;
        this.stateContainer = frameLayout;
        this.swipeRefreshLayout = hwSwipeRefreshLayout;
        this.topProgressBar = progressBar;
        this.webViewContainer = webViewContainer;
        this.webViewWrapper = webViewWrapper;
    }

    public static WebViewFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WebViewFragmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WebViewFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is built for web_view_fragment, so view must be the root of that layout for
        // the cast to hold.
        return (WebViewFragmentBinding) ViewDataBinding.bind(component, view, R.layout.web_view_fragment);
    }

    @NonNull
    public static WebViewFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static WebViewFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, like the three-argument overload with null
        // and false, but with the caller's component.
        return (WebViewFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.web_view_fragment, null, false, component);
    }

    @Deprecated
    @NonNull
    public static WebViewFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot is handed to the inflater itself here, unlike the view binding classes in
        // this package, which attach by hand after inflating.
        return (WebViewFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.web_view_fragment, viewGroup, attachToRoot, component);
    }
}
