/*
 * Declares the typed view fields and the two bindable values of the ranking-list layout, and
 * leaves their setters abstract for the generated subclass. The static inflate and bind helpers go
 * through ViewDataBinding with this layout's resource id. The overloads without a component fill
 * in DataBindingUtil's default component.
 */
package com.hihonor.gameengine.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;

import org.brivirel.gamecenter.CustomSubTabWidget;
import org.brivirel.gamecenter.SafeViewPager;
import org.brivirel.gamecenter.search.CommonMainTitleView;

public abstract class FragmentRankingListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final CommonMainTitleView layoutSearchHorizontal;

  @NonNull
  public final View leftMaskView;

  /**
   * Child binding of the included failure layout; the subclass forwards both bindable values into
   * it.
   */
  @NonNull
  public final CommonLoadFailLayoutBinding loadFail;

  /**
   * Child binding of the included loading layout; it receives no values from this binding.
   */
  @NonNull
  public final CommonLoadingLayoutBinding loading;

  @NonNull
  public final CustomSubTabWidget rankingListIndicator;

  @NonNull
  public final SafeViewPager rankingListViewpager;

  @NonNull
  public final View rightMaskView;

  /**
   * Holds the value last passed to setIsNetworkError; writing the field directly skips the dirty
   * bit and the rebind that the setter performs.
   */
  @Bindable
  public Boolean mIsNetworkError;

  /**
   * The subclass forwards this drawable to the failure layout; this layout's own views do not use
   * it.
   */
  @Bindable
  public Drawable mIsMinorEmptyErrorImg;

  public FragmentRankingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentView, CommonMainTitleView layoutSearchHorizontal, View leftMaskView,
      CommonLoadFailLayoutBinding loadFail, CommonLoadingLayoutBinding loading,
      CustomSubTabWidget rankingListIndicator, SafeViewPager rankingListViewpager,
      View rightMaskView) {
    // _localFieldCount tells the base class how many observed fields to track; the subclass passes
    // 2, one for each include.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.layoutSearchHorizontal = layoutSearchHorizontal;
    this.leftMaskView = leftMaskView;
    this.loadFail = loadFail;
    this.loading = loading;
    this.rankingListIndicator = rankingListIndicator;
    this.rankingListViewpager = rankingListViewpager;
    this.rightMaskView = rightMaskView;
  }

  /**
   * The subclass implements this to store the value, mark it dirty and request a rebind.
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
  @Deprecated
  public static FragmentRankingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_ranking_list and builds its binding with the given
    // component; attachToRoot decides whether the view is added to root.
    return ViewDataBinding.<FragmentRankingListBinding>inflateInternal(inflater, R.layout.fragment_ranking_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRankingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRankingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRankingListBinding>inflateInternal(inflater, R.layout.fragment_ranking_list, null, false, component);
  }

  @NonNull
  public static FragmentRankingListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRankingListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_ranking_list, since the binding is
    // looked up for that layout id.
    return (FragmentRankingListBinding)bind(component, view, R.layout.fragment_ranking_list);
  }

  public static FragmentRankingListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
