/*
 * Declares the binding for the load-failure layout. It holds two bindable values, an optional
 * replacement image and a network-error flag, and direct references to the layout's image, message
 * text and root linear layout. Callers get an instance through bind or one of the inflate
 * overloads, and each of them hands the common_load_fail_layout resource to the library's bind or
 * inflateInternal. The setters are abstract, so the concrete binding those calls produce decides
 * how the values reach the views. The getters only return whatever the last setter stored.
 */
package com.hihonor.gameengine.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class CommonLoadFailLayoutBinding extends ViewDataBinding {
    /**
     * Shown when the network-error flag is false; when it is null, the implementation falls back
     * to its own tips drawable.
     */
    @Bindable
    public Drawable mIsMinorEmptyErrorImg;

    /**
     * Nullable; the implementation unboxes it with safeUnbox, so null behaves as false when
     * bindings run.
     */
    @Bindable
    public Boolean mIsNetworkError;

    @NonNull
    public final HwImageView errorImage;

    @NonNull
    public final HwTextView errorMessage;

    @NonNull
    public final LinearLayout loadFailLayout;

    /**
     * Subclasses pass views already located in the inflated hierarchy. The local field count goes
     * to ViewDataBinding to size its observed-field tracking.
     */
    public CommonLoadFailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, HwImageView errorImage, HwTextView errorMessage, LinearLayout loadFailLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorImage = errorImage;
        this.errorMessage = errorMessage;
        this.loadFailLayout = loadFailLayout;
    }

    /**
     * Resolves the default binding component and delegates to the two-argument overload.
     */
    public static CommonLoadFailLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommonLoadFailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public Drawable getIsMinorEmptyErrorImg() {
        return this.mIsMinorEmptyErrorImg;
    }

    @Nullable
    public Boolean getIsNetworkError() {
        return this.mIsNetworkError;
    }

    public abstract void setIsMinorEmptyErrorImg(@Nullable Drawable drawable);

    public abstract void setIsNetworkError(@Nullable Boolean bool);

    @Deprecated
    public static CommonLoadFailLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout resource ID tells the library which binding to build for this view, so the
        // view should come from common_load_fail_layout.
        return (CommonLoadFailLayoutBinding) bind(component, view, R.layout.common_load_fail_layout);
    }

    @Deprecated
    @NonNull
    public static CommonLoadFailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (CommonLoadFailLayoutBinding) inflateInternal(inflater, R.layout.common_load_fail_layout, root, attachToRoot, component);
    }

    @NonNull
    public static CommonLoadFailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CommonLoadFailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attach false, the root is inflated detached and without parent layout
        // params.
        return (CommonLoadFailLayoutBinding) inflateInternal(inflater, R.layout.common_load_fail_layout, null, false, component);
    }
}
