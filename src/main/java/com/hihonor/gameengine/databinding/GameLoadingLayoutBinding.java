/*
 * Abstract data-binding type for game_loading_layout. It holds final fields for the layout's views
 * with ids, two nested bindings for the retriable and nonretriable failure sections, and one
 * bindable GameLoadingViewModel. Subclasses fill the fields through the constructor and must
 * implement setViewModel. getViewModel just reads mViewModel, so it returns null until something
 * stores a model there. The static bind and inflate overloads end in ViewDataBinding.bind or
 * inflateInternal with this layout id. They use DataBindingUtil.getDefaultComponent() when no
 * component is given and cast the result to this type.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.game.loading.GameLoadingViewModel;

public abstract class GameLoadingLayoutBinding extends ViewDataBinding {
  /**
   * The layout's FrameLayout root, as handed in by the subclass.
   */
  @NonNull
  public final FrameLayout flRoot;

  /**
   * A binding of an included layout rather than a plain view; the views inside that section are
   * reached through its own fields.
   */
  @NonNull
  public final HonorLoadingNonretriableFailBinding honorLoadingNonretriableFail;

  /**
   * The retriable counterpart of the field above, also a nested binding.
   */
  @NonNull
  public final HonorLoadingRetriableFailBinding honorLoadingRetriableFail;

  @NonNull
  public final HwImageView ivGameLogo;

  @NonNull
  public final LinearLayout llAdvocacyContainer;

  @NonNull
  public final LinearLayout llContainerAppName;

  @NonNull
  public final LinearLayout llContainerLogo;

  @NonNull
  public final LinearLayout llContainerSplashAd;

  @NonNull
  public final HwProgressBar loadingProgressBar;

  @NonNull
  public final HwTextView tvAppName;

  @NonNull
  public final HwTextView tvGameAdvocacyTips1;

  @NonNull
  public final HwTextView tvGameAdvocacyTips2;

  @NonNull
  public final HwTextView tvGameName;

  @NonNull
  public final HwTextView tvProgressDesc;

  @Bindable
  public GameLoadingViewModel mViewModel;

  /**
   * Takes fourteen children in the order the fields are declared and stores each as given;
   * _localFieldCount goes to the base class.
   */
  public GameLoadingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRoot, HonorLoadingNonretriableFailBinding honorLoadingNonretriableFail,
      HonorLoadingRetriableFailBinding honorLoadingRetriableFail, HwImageView ivGameLogo,
      LinearLayout llAdvocacyContainer, LinearLayout llContainerAppName,
      LinearLayout llContainerLogo, LinearLayout llContainerSplashAd,
      HwProgressBar loadingProgressBar, HwTextView tvAppName, HwTextView tvGameAdvocacyTips1,
      HwTextView tvGameAdvocacyTips2, HwTextView tvGameName, HwTextView tvProgressDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flRoot = flRoot;
    this.honorLoadingNonretriableFail = honorLoadingNonretriableFail;
    this.honorLoadingRetriableFail = honorLoadingRetriableFail;
    this.ivGameLogo = ivGameLogo;
    this.llAdvocacyContainer = llAdvocacyContainer;
    this.llContainerAppName = llContainerAppName;
    this.llContainerLogo = llContainerLogo;
    this.llContainerSplashAd = llContainerSplashAd;
    this.loadingProgressBar = loadingProgressBar;
    this.tvAppName = tvAppName;
    this.tvGameAdvocacyTips1 = tvGameAdvocacyTips1;
    this.tvGameAdvocacyTips2 = tvGameAdvocacyTips2;
    this.tvGameName = tvGameName;
    this.tvProgressDesc = tvProgressDesc;
  }

  public static GameLoadingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GameLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Left to the subclass, which decides how a new or null model is stored and applied to the
   * views.
   */
  public abstract void setViewModel(@Nullable GameLoadingViewModel viewModel);

  @Nullable
  public GameLoadingViewModel getViewModel() {
    // Returns the field as it stands, with no copy or fallback.
    return mViewModel;
  }

  @Deprecated
  public static GameLoadingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // bind(view) arrives here with the default component; the cast assumes the base class maps
    // game_loading_layout to this type.
    return (GameLoadingLayoutBinding)bind(component, view, R.layout.game_loading_layout);
  }

  @Deprecated
  @NonNull
  public static GameLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The three-argument inflate reaches here with the default component; root and attachToRoot
    // are passed through unchanged.
    return (GameLoadingLayoutBinding)inflateInternal(inflater, R.layout.game_loading_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GameLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GameLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach; inflate(inflater) reaches here through the
    // two-argument form.
    return (GameLoadingLayoutBinding)inflateInternal(inflater, R.layout.game_loading_layout, null, false, component);
  }
}
