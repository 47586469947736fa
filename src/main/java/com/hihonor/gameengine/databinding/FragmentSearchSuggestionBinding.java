/*
 * Declares the data-binding contract for the fragment_search_suggestion layout, exposing only its
 * recycler view and no bindable variables. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_search_suggestion. When the caller gives no component, DataBindingUtil's
 * default component is used.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public abstract class FragmentSearchSuggestionBinding extends ViewDataBinding {
    @NonNull
    public final HwRecyclerView recyclerView;

    /**
     * _localFieldCount is passed on unchanged; FragmentSearchSuggestionBindingImpl passes 0
     * because it observes nothing.
     */
    public FragmentSearchSuggestionBinding(Object _bindingComponent, View _root, int _localFieldCount,
        HwRecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the caller must attach binding.getRoot()
        // itself.
        return ViewDataBinding.<FragmentSearchSuggestionBinding>inflateInternal(inflater, R.layout.fragment_search_suggestion, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FragmentSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSearchSuggestionBinding>inflateInternal(inflater, R.layout.fragment_search_suggestion, root, attachToRoot, component);
    }

    public static FragmentSearchSuggestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSearchSuggestionBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from fragment_search_suggestion, since the result is cast straight to
        // this type.
        return (FragmentSearchSuggestionBinding)bind(component, view, R.layout.fragment_search_suggestion);
    }
}
