/*
 * Declares the binding for the loading layout. It holds a bindable network-error flag and
 * references to the root linear layout, its progress bar and its loading text. Instances come from
 * the static bind and inflate overloads. Those without a component argument resolve the default
 * one, and each passes the common_loading_layout resource to the library's bind or
 * inflateInternal. The setter is abstract, so what storing the flag does is left to the concrete
 * binding, while the getter returns the stored field.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

public abstract class CommonLoadingLayoutBinding extends ViewDataBinding {
    /**
     * Nullable, and the getter returns it exactly as stored without unboxing.
     */
    @Bindable
    public Boolean mIsNetworkError;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final HwProgressBar loadingProgress;

    @NonNull
    public final TextView loadingText;

    /**
     * The views arrive already located by the subclass. The local field count is passed through to
     * ViewDataBinding unchanged.
     */
    public CommonLoadingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout loadingLayout, HwProgressBar loadingProgress, TextView loadingText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingLayout = loadingLayout;
        this.loadingProgress = loadingProgress;
        this.loadingText = loadingText;
    }

    public static CommonLoadingLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommonLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Resolves the default component and delegates to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public Boolean getIsNetworkError() {
        return this.mIsNetworkError;
    }

    public abstract void setIsNetworkError(@Nullable Boolean bool);

    @Deprecated
    public static CommonLoadingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout resource ID tells the library which binding class to create, so the view
        // should come from common_loading_layout.
        return (CommonLoadingLayoutBinding) bind(component, view, R.layout.common_loading_layout);
    }

    @Deprecated
    @NonNull
    public static CommonLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (CommonLoadingLayoutBinding) inflateInternal(inflater, R.layout.common_loading_layout, root, attachToRoot, component);
    }

    @NonNull
    public static CommonLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CommonLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attach false, the root is inflated detached and without parent
        // layout params.
        return (CommonLoadingLayoutBinding) inflateInternal(inflater, R.layout.common_loading_layout, null, false, component);
    }
}
