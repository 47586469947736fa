/*
 * Holds typed references to the views of the single-line dialog title layout. inflate builds the
 * layout without attaching it, adds it to parent only on request, and passes the root to bind,
 * which looks up each required id and throws if one is missing.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Dialog标准单行标题模版
 * <p>
 * 默认配置属性
 * <ul>
 * <li>ViewBinding的{View}：{hwdialogpatternSummary} -> @+id: hwdialogpattern_summary
 * <li>ViewBinding的{View}：{hwdialogpatternTitle} -> @+id: hwdialogpattern_title
 * <li>ViewBinding的{View}：{layoutTitle} -> @+id: layout_title
 */
public final class HwdialogpatternSingleTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final HwTextView hwdialogpatternSummary;

  @NonNull
  public final HwTextView hwdialogpatternTitle;

  @NonNull
  public final FrameLayout layoutTitle;

  private HwdialogpatternSingleTitleBinding(@NonNull FrameLayout rootView,
      @NonNull HwTextView hwdialogpatternSummary, @NonNull HwTextView hwdialogpatternTitle,
      @NonNull FrameLayout layoutTitle) {
    this.root = rootView;
    this.hwdialogpatternSummary = hwdialogpatternSummary;
    this.hwdialogpatternTitle = hwdialogpatternTitle;
    this.layoutTitle = layoutTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static HwdialogpatternSingleTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attach set to false, so parent only supplies layout parameters and
   * addView attaches it separately. parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static HwdialogpatternSingleTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hwdialogpattern_single_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id always holds the id being searched for, so leaving the labeled block lets the exception
   * name the first missing view.
   */
  @NonNull
  public static HwdialogpatternSingleTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hwdialogpattern_summary;
      HwTextView hwdialogpatternSummary = rootView.findViewById(R.id.hwdialogpattern_summary);
      if (hwdialogpatternSummary == null) {
        break missingId;
      }

      id = R.id.hwdialogpattern_title;
      HwTextView hwdialogpatternTitle = rootView.findViewById(R.id.hwdialogpattern_title);
      if (hwdialogpatternTitle == null) {
        break missingId;
      }

      // layoutTitle needs no lookup because it is the root view itself, so getRoot() and
      // layoutTitle return the same object.
      FrameLayout layoutTitle = (FrameLayout) rootView;

      return new HwdialogpatternSingleTitleBinding((FrameLayout) rootView, hwdialogpatternSummary,
          hwdialogpatternTitle, layoutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
