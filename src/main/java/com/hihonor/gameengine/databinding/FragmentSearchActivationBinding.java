/*
 * Declares typed references to the search-activation layout's delete icon, recycler view and text
 * view, with inflate and bind helpers that go through ViewDataBinding for
 * fragment_search_activation. It declares no bindable variables; the generated subclass only
 * caches the views.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public abstract class FragmentSearchActivationBinding extends ViewDataBinding {
  @NonNull
  public final HwImageView deleteHistory;

  @NonNull
  public final HwRecyclerView recyclerView;

  @NonNull
  public final TextView tv;

  /**
   * Stores the views the subclass takes from its slot array; _localFieldCount is passed to the
   * base class unchanged.
   */
  public FragmentSearchActivationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HwImageView deleteHistory, HwRecyclerView recyclerView, TextView tv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteHistory = deleteHistory;
    this.recyclerView = recyclerView;
    this.tv = tv;
  }

  @NonNull
  @Deprecated
  public static FragmentSearchActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_search_activation through the base class with the given component;
    // attachToRoot decides whether the view joins root.
    return ViewDataBinding.<FragmentSearchActivationBinding>inflateInternal(inflater, R.layout.fragment_search_activation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment; the caller adds the returned root itself.
    return ViewDataBinding.<FragmentSearchActivationBinding>inflateInternal(inflater, R.layout.fragment_search_activation, null, false, component);
  }

  @NonNull
  public static FragmentSearchActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchActivationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_search_activation, since the binding is looked
    // up for that layout id.
    return (FragmentSearchActivationBinding)bind(component, view, R.layout.fragment_search_activation);
  }

  public static FragmentSearchActivationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
