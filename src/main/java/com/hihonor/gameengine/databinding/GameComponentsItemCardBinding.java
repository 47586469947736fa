/*
 * Abstract data-binding type for game_components_item_card. It carries the same three fields as
 * the item binding (name text, more button and nested list) but is tied to the card layout id. The
 * bind overloads call ViewDataBinding.bind and the inflate overloads call inflateInternal, each
 * casting the result to this type. Forms without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the longer overload.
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

public abstract class GameComponentsItemCardBinding extends ViewDataBinding {
  @NonNull
  public final HwTextView componentName;

  @NonNull
  public final LinearLayout moreBtn;

  @NonNull
  public final HwRecyclerView recyclerView;

  /**
   * The subclass hands over the three children it located; _localFieldCount is passed up unchanged
   * for the base class's observed-field tracking.
   */
  public GameComponentsItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HwTextView componentName, LinearLayout moreBtn, HwRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.componentName = componentName;
    this.moreBtn = moreBtn;
    this.recyclerView = recyclerView;
  }

  public static GameComponentsItemCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GameComponentsItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GameComponentsItemCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base class returning a binding built for game_components_item_card.
    return (GameComponentsItemCardBinding)bind(component, view, R.layout.game_components_item_card);
  }

  @Deprecated
  @NonNull
  public static GameComponentsItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (GameComponentsItemCardBinding)inflateInternal(inflater, R.layout.game_components_item_card, root, attachToRoot, component);
  }

  @NonNull
  public static GameComponentsItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GameComponentsItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, leaving placement of the root to the caller; the
    // one-argument inflate ends here.
    return (GameComponentsItemCardBinding)inflateInternal(inflater, R.layout.game_components_item_card, null, false, component);
  }
}
