/*
 * Declares the data-binding contract for the fragment_search_result layout. The inflated hierarchy
 * is exposed through four final fields: the included loading and load-fail bindings, the recycler
 * view, and a plain view binding for violation_content. It also holds two bindable variables,
 * mIsNetworkError and mIsMinorEmptyErrorImg. The setters are abstract, so a concrete subclass
 * decides how a new value is marked dirty and bound. Every static inflate and bind overload ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_search_result,
 * using DataBindingUtil's default component when none is given.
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

public abstract class FragmentSearchResultBinding extends ViewDataBinding {
    @NonNull
    public final CommonLoadFailLayoutBinding loadFail;

    @NonNull
    public final CommonLoadingLayoutBinding loading;

    @NonNull
    public final HwRecyclerView recyclerView;

    @NonNull
    public final FragmentSearchResultViolationBinding violationContent;

    /**
     * Assigning this public field directly stores the value but marks nothing dirty, so no rebind
     * follows; setIsNetworkError is the path that reaches the views.
     */
    @Bindable
    public Boolean mIsNetworkError;

    @Bindable
    public Drawable mIsMinorEmptyErrorImg;

    public FragmentSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CommonLoadFailLayoutBinding loadFail, CommonLoadingLayoutBinding loading, HwRecyclerView recyclerView,
        FragmentSearchResultViolationBinding violationContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadFail = loadFail;
        this.loading = loading;
        this.recyclerView = recyclerView;
        this.violationContent = violationContent;
    }

    /**
     * In FragmentSearchResultBindingImpl this stores the value, sets dirty bit 0x4, notifies
     * property id 5 and requests a rebind.
     */
    public abstract void setIsNetworkError(@Nullable Boolean isNetworkError);

    @Nullable
    public Boolean getIsNetworkError() {
        return mIsNetworkError;
    }

    public abstract void setIsMinorEmptyErrorImg(@Nullable Drawable isMinorEmptyErrorImg);

    @Nullable
    public Drawable getIsMinorEmptyErrorImg() {
        return mIsMinorEmptyErrorImg;
    }

    @NonNull
    public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Both non-deprecated inflate overloads differ only in the component they pass on, which
        // here is the process-wide default.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing a null parent and false means the view is never attached, so the caller must add
        // binding.getRoot() to a container itself.
        return ViewDataBinding.<FragmentSearchResultBinding>inflateInternal(inflater, R.layout.fragment_search_result, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSearchResultBinding>inflateInternal(inflater, R.layout.fragment_search_result, root, attachToRoot, component);
    }

    public static FragmentSearchResultBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSearchResultBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from fragment_search_result, since the result of ViewDataBinding.bind
        // is cast straight to this type.
        return (FragmentSearchResultBinding)bind(component, view, R.layout.fragment_search_result);
    }
}
