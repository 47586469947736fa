/*
 * Declares the data-binding contract for the fragment_single_ranking_list layout. The hierarchy is
 * exposed as a recycler view named list plus the included load-fail and loading bindings. It holds
 * the same two bindable variables as the search-result binding, a network-error flag and a
 * drawable, each with an abstract setter and a getter that returns the field. The static inflate
 * and bind overloads reach ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_single_ranking_list. They use DataBindingUtil's default component when none is
 * supplied.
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

public abstract class FragmentSingleRankingListBinding extends ViewDataBinding {
    @NonNull
    public final HwRecyclerView list;

    @NonNull
    public final CommonLoadFailLayoutBinding loadFail;

    @NonNull
    public final CommonLoadingLayoutBinding loading;

    /**
     * Writing this public field directly changes only the stored value; only the abstract setter's
     * implementation can mark it for rebinding.
     */
    @Bindable
    public Boolean mIsNetworkError;

    @Bindable
    public Drawable mIsMinorEmptyErrorImg;

    public FragmentSingleRankingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        HwRecyclerView list, CommonLoadFailLayoutBinding loadFail, CommonLoadingLayoutBinding loading) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.loadFail = loadFail;
        this.loading = loading;
    }

    /**
     * Unlike the getter, this has no body here, so how a new value reaches the views is up to the
     * concrete subclass.
     */
    public abstract void setIsNetworkError(@Nullable Boolean isNetworkError);

    @Nullable
    public Boolean getIsNetworkError() {
        return mIsNetworkError;
    }

    public abstract void setIsMinorEmptyErrorImg(@Nullable Drawable isMinorEmptyErrorImg);

    /**
     * Returns the last stored drawable, or null if none has been set.
     */
    @Nullable
    public Drawable getIsMinorEmptyErrorImg() {
        return mIsMinorEmptyErrorImg;
    }

    @NonNull
    public static FragmentSingleRankingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSingleRankingListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSingleRankingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, so the caller must place
        // binding.getRoot() in a container.
        return ViewDataBinding.<FragmentSingleRankingListBinding>inflateInternal(inflater, R.layout.fragment_single_ranking_list, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FragmentSingleRankingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, root becomes the parent; otherwise root only supplies layout
        // params for the inflated view.
        return ViewDataBinding.<FragmentSingleRankingListBinding>inflateInternal(inflater, R.layout.fragment_single_ranking_list, root, attachToRoot, component);
    }

    public static FragmentSingleRankingListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSingleRankingListBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from fragment_single_ranking_list, since the bound result is cast
        // straight to this type.
        return (FragmentSingleRankingListBinding)bind(component, view, R.layout.fragment_single_ranking_list);
    }
}
