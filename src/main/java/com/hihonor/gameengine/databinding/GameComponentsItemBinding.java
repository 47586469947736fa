/*
 * Abstract data-binding type for game_components_item, exposing its name text, more button and
 * nested list as final fields. Every static factory ends in one of two base-class calls. The bind
 * overloads go to ViewDataBinding.bind with this layout id, the inflate overloads go to
 * inflateInternal, and the result is cast to this type. Overloads without a component argument
 * supply DataBindingUtil.getDefaultComponent(), so a short form behaves like its longer form given
 * that default.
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
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class GameComponentsItemBinding extends ViewDataBinding {
  @NonNull
  public final HwTextView componentName;

  @NonNull
  public final LinearLayout moreBtn;

  @NonNull
  public final HwRecyclerView recyclerView;

  /**
   * A subclass passes in the three child views it has already found in the tree. _localFieldCount
   * goes to the base class, which sizes its tracking of observed fields from it.
   */
  public GameComponentsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HwTextView componentName, LinearLayout moreBtn, HwRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.componentName = componentName;
    this.moreBtn = moreBtn;
    this.recyclerView = recyclerView;
  }

  public static GameComponentsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GameComponentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GameComponentsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the base class maps game_components_item to a subclass of this type.
    return (GameComponentsItemBinding)bind(component, view, R.layout.game_components_item);
  }

  @Deprecated
  @NonNull
  public static GameComponentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (GameComponentsItemBinding)inflateInternal(inflater, R.layout.game_components_item, root, attachToRoot, component);
  }

  @NonNull
  public static GameComponentsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GameComponentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller places the root view;
    // inflate(inflater) reaches here with the default component.
    return (GameComponentsItemBinding)inflateInternal(inflater, R.layout.game_components_item, null, false, component);
  }
}
