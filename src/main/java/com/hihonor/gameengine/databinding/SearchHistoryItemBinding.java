/*
 * Base type for the search_history_item layout under the data binding library: it holds the
 * LinearLayout and text view references and offers static inflate and bind entry points. The
 * overloads without a component fill in DataBindingUtil's default component and forward to the
 * deprecated forms that take one. Those forms pass the work to ViewDataBinding's internal inflate
 * and bind, which return the concrete instance. Being abstract, this class is never instantiated
 * itself.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class SearchHistoryItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final HwTextView textView;

  /**
   * Public so a concrete subclass can pass the mapped views and its local field count up to
   * ViewDataBinding.
   */
  public SearchHistoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout itemLayout, HwTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLayout = itemLayout;
    this.textView = textView;
  }

  @NonNull
  public static SearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static SearchHistoryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      Object component) {
    // No parent and no attach, so the inflated tree stands alone until the caller adds it
    // somewhere.
    return ViewDataBinding.<SearchHistoryItemBinding>inflateInternal(inflater, R.layout.search_history_item, null, false, component);
  }

  @Deprecated
  @NonNull
  public static SearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the overload above, this one forwards the caller's parent and attach flag to the
    // library unchanged.
    return ViewDataBinding.<SearchHistoryItemBinding>inflateInternal(inflater, R.layout.search_history_item, root, attachToRoot, component);
  }

  @Deprecated
  public static SearchHistoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The library call is typed to ViewDataBinding, hence the cast to this layout's binding type.
    return (SearchHistoryItemBinding)bind(component, view, R.layout.search_history_item);
  }
}
