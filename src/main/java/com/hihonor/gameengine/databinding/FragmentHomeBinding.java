/*
 * Declares the data-binding class for the fragment_home layout. It exposes two included layouts as
 * nested bindings, a HwRecyclerView, and two bindable variables. Every inflate and bind overload
 * ends in ViewDataBinding's inflateInternal or bind with R.layout.fragment_home, using
 * DataBindingUtil's default component when the caller passes none. The variable setters are
 * abstract, so the concrete binding class returned by those calls defines how a new value reaches
 * the views.
 */
package com.hihonor.gameengine.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public abstract class FragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final CommonLoadFailLayoutBinding loadFail;

    @NonNull
    public final CommonLoadingLayoutBinding loading;

    @NonNull
    public final HwRecyclerView recyclerview;

    /**
     * Read back unchanged by getIsMinorEmptyErrorImg, so the getter reflects whatever value was
     * last stored here.
     */
    @Bindable
    public Drawable mIsMinorEmptyErrorImg;

    /**
     * A Boolean rather than a boolean, so null is a distinct state from false; code that unboxes
     * getIsNetworkError() must handle null first.
     */
    @Bindable
    public Boolean mIsNetworkError;

    public FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, CommonLoadFailLayoutBinding loadFail, CommonLoadingLayoutBinding loading, HwRecyclerView recyclerview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadFail = loadFail;
        this.loading = loading;
        this.recyclerview = recyclerview;
    }

     public abstract void setIsMinorEmptyErrorImg(@Nullable Drawable minorErrorImg);

    @Nullable
    public Drawable getIsMinorEmptyErrorImg() {
        return mIsMinorEmptyErrorImg;
    }

     public abstract void setIsNetworkError(@Nullable Boolean networkError);

    @Nullable
    public Boolean getIsNetworkError() {
        return mIsNetworkError;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // getDefaultComponent returns whatever component was set process-wide through
        // DataBindingUtil, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root is neither attached nor given parent layout params.
        return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
    }

     /**
      * The cast in the overload below assumes that binding R.layout.fragment_home yields a
      * FragmentHomeBinding.
      */
     public static FragmentHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
     public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
    }
}
