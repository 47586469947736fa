/*
 * Abstract data-binding type for game_components_item_name, which exposes a single view: the
 * componentName text. The static bind and inflate overloads all finish in ViewDataBinding.bind or
 * inflateInternal with this layout id and cast the result to this type. Overloads that omit a
 * component pass DataBindingUtil.getDefaultComponent() to the longer overload.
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
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class GameComponentsItemNameBinding extends ViewDataBinding {
  @NonNull
  public final HwTextView componentName;

  /**
   * The subclass supplies the text view it found; _localFieldCount is forwarded to the base class.
   */
  public GameComponentsItemNameBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HwTextView componentName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.componentName = componentName;
  }

  public static GameComponentsItemNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GameComponentsItemNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GameComponentsItemNameBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the base class yields a binding made for game_components_item_name.
    return (GameComponentsItemNameBinding)bind(component, view, R.layout.game_components_item_name);
  }

  @Deprecated
  @NonNull
  public static GameComponentsItemNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (GameComponentsItemNameBinding)inflateInternal(inflater, R.layout.game_components_item_name, root, attachToRoot, component);
  }

  @NonNull
  public static GameComponentsItemNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GameComponentsItemNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach: the caller must place the returned root.
    return (GameComponentsItemNameBinding)inflateInternal(inflater, R.layout.game_components_item_name, null, false, component);
  }
}
