/*
 * Captures the views of a search bar that has a back icon and a hint text, so callers reach each
 * child through a typed final field instead of findViewById. inflate creates the layout detached,
 * adds it to parent only when asked, and passes the root to bind. bind resolves each required id
 * in turn and stops at the first one that is absent, throwing a NullPointerException that names
 * it. The binding is built only when every lookup succeeds.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwsearchview.widget.HwSearchView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 搜索与回退图标在一侧且提示文本在搜索框
 * <p>
 * 默认配置属性
 * <ul>
 * <li>ViewBinding的{View}：{hwsearchviewBackButton} -> @+id: hwsearchview_back_button
 * <li>ViewBinding的{View}：{hwsearchviewBarcodeButton} -> @+id: hwsearchview_barcode_button
 * <li>ViewBinding的{View}：{hwsearchviewSearchBar} -> @+id: hwsearchview_search_bar
 * <li>ViewBinding的{View}：{hwsearchviewSearchSrcIcon} -> @+id: hwsearchview_search_src_icon
 * <li>ViewBinding的{View}：{hwsearchviewSearchTextButton} -> @+id: hwsearchview_search_text_button
 * <li>ViewBinding的{View}：{searchBadge} -> @+id: search_badge
 * <li>ViewBinding的{View}：{searchButton} -> @+id: search_button
 * <li>ViewBinding的{View}：{searchCloseBtn} -> @+id: search_close_btn
 * <li>ViewBinding的{View}：{searchEditFrame} -> @+id: search_edit_frame
 * <li>ViewBinding的{View}：{searchGoBtn} -> @+id: search_go_btn
 * <li>ViewBinding的{View}：{searchMagIcon} -> @+id: search_mag_icon
 * <li>ViewBinding的{View}：{searchPlate} -> @+id: search_plate
 * <li>ViewBinding的{View}：{searchSrcText} -> @+id: search_src_text
 * <li>ViewBinding的{View}：{searchVoiceBtn} -> @+id: search_voice_btn
 * <li>ViewBinding的{View}：{submitArea} -> @+id: submit_area
 */
public final class HwsearchviewBackIconHintTextSearchViewBinding implements ViewBinding {
  /**
   * This is the same object as hwsearchviewSearchBar, since bind uses the root for both.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final HwImageView hwsearchviewBackButton;

  @NonNull
  public final AppCompatImageView hwsearchviewBarcodeButton;

  @NonNull
  public final LinearLayout hwsearchviewSearchBar;

  @NonNull
  public final HwImageView hwsearchviewSearchSrcIcon;

  @NonNull
  public final HwButton hwsearchviewSearchTextButton;

  @NonNull
  public final HwTextView searchBadge;

  @NonNull
  public final HwImageView searchButton;

  @NonNull
  public final AppCompatImageView searchCloseBtn;

  @NonNull
  public final LinearLayout searchEditFrame;

  @NonNull
  public final HwImageView searchGoBtn;

  @NonNull
  public final HwImageView searchMagIcon;

  @NonNull
  public final LinearLayout searchPlate;

  /**
   * Typed as the nested auto-complete class of HwSearchView, so the view with id search_src_text
   * must be of that class or a subclass. Otherwise the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final HwSearchView.HwSearchAutoComplete searchSrcText;

  @NonNull
  public final HwImageView searchVoiceBtn;

  @NonNull
  public final LinearLayout submitArea;

  /**
   * Only bind calls this constructor, and only after every looked-up view has been found non-null.
   */
  private HwsearchviewBackIconHintTextSearchViewBinding(@NonNull LinearLayout rootView,
      @NonNull HwImageView hwsearchviewBackButton,
      @NonNull AppCompatImageView hwsearchviewBarcodeButton,
      @NonNull LinearLayout hwsearchviewSearchBar,
      @NonNull HwImageView hwsearchviewSearchSrcIcon,
      @NonNull HwButton hwsearchviewSearchTextButton, @NonNull HwTextView searchBadge,
      @NonNull HwImageView searchButton, @NonNull AppCompatImageView searchCloseBtn,
      @NonNull LinearLayout searchEditFrame, @NonNull HwImageView searchGoBtn,
      @NonNull HwImageView searchMagIcon, @NonNull LinearLayout searchPlate,
      @NonNull HwSearchView.HwSearchAutoComplete searchSrcText, @NonNull HwImageView searchVoiceBtn,
      @NonNull LinearLayout submitArea) {
    this.root = rootView;
    this.hwsearchviewBackButton = hwsearchviewBackButton;
    this.hwsearchviewBarcodeButton = hwsearchviewBarcodeButton;
    this.hwsearchviewSearchBar = hwsearchviewSearchBar;
    this.hwsearchviewSearchSrcIcon = hwsearchviewSearchSrcIcon;
    this.hwsearchviewSearchTextButton = hwsearchviewSearchTextButton;
    this.searchBadge = searchBadge;
    this.searchButton = searchButton;
    this.searchCloseBtn = searchCloseBtn;
    this.searchEditFrame = searchEditFrame;
    this.searchGoBtn = searchGoBtn;
    this.searchMagIcon = searchMagIcon;
    this.searchPlate = searchPlate;
    this.searchSrcText = searchSrcText;
    this.searchVoiceBtn = searchVoiceBtn;
    this.submitArea = submitArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HwsearchviewBackIconHintTextSearchViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated detached, with parent supplying only layout parameters; addView follows
   * when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static HwsearchviewBackIconHintTextSearchViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hwsearchview_back_icon_hint_text_search_view, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Before each lookup, id is set to the id being searched for, so breaking out of the labeled
   * block at the first null leaves id pointing at the missing view for the error message.
   */
  @NonNull
  public static HwsearchviewBackIconHintTextSearchViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hwsearchview_back_button;
      HwImageView hwsearchviewBackButton = rootView.findViewById(R.id.hwsearchview_back_button);
      if (hwsearchviewBackButton == null) {
        break missingId;
      }

      id = R.id.hwsearchview_barcode_button;
      AppCompatImageView hwsearchviewBarcodeButton = rootView.findViewById(R.id.hwsearchview_barcode_button);
      if (hwsearchviewBarcodeButton == null) {
        break missingId;
      }

      // The search bar is the root itself, so it is cast rather than looked up and needs no null
      // check. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout hwsearchviewSearchBar = (LinearLayout) rootView;

      id = R.id.hwsearchview_search_src_icon;
      HwImageView hwsearchviewSearchSrcIcon = rootView.findViewById(R.id.hwsearchview_search_src_icon);
      if (hwsearchviewSearchSrcIcon == null) {
        break missingId;
      }

      id = R.id.hwsearchview_search_text_button;
      HwButton hwsearchviewSearchTextButton = rootView.findViewById(R.id.hwsearchview_search_text_button);
      if (hwsearchviewSearchTextButton == null) {
        break missingId;
      }

      id = R.id.search_badge;
      HwTextView searchBadge = rootView.findViewById(R.id.search_badge);
      if (searchBadge == null) {
        break missingId;
      }

      id = R.id.search_button;
      HwImageView searchButton = rootView.findViewById(R.id.search_button);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_close_btn;
      AppCompatImageView searchCloseBtn = rootView.findViewById(R.id.search_close_btn);
      if (searchCloseBtn == null) {
        break missingId;
      }

      id = R.id.search_edit_frame;
      LinearLayout searchEditFrame = rootView.findViewById(R.id.search_edit_frame);
      if (searchEditFrame == null) {
        break missingId;
      }

      id = R.id.search_go_btn;
      HwImageView searchGoBtn = rootView.findViewById(R.id.search_go_btn);
      if (searchGoBtn == null) {
        break missingId;
      }

      id = R.id.search_mag_icon;
      HwImageView searchMagIcon = rootView.findViewById(R.id.search_mag_icon);
      if (searchMagIcon == null) {
        break missingId;
      }

      id = R.id.search_plate;
      LinearLayout searchPlate = rootView.findViewById(R.id.search_plate);
      if (searchPlate == null) {
        break missingId;
      }

      id = R.id.search_src_text;
      // The lookup result is assigned to the nested auto-complete type, so a view of another class
      // under this id fails at the assignment rather than at the null check.
      HwSearchView.HwSearchAutoComplete searchSrcText = rootView.findViewById(R.id.search_src_text);
      if (searchSrcText == null) {
        break missingId;
      }

      id = R.id.search_voice_btn;
      HwImageView searchVoiceBtn = rootView.findViewById(R.id.search_voice_btn);
      if (searchVoiceBtn == null) {
        break missingId;
      }

      id = R.id.submit_area;
      LinearLayout submitArea = rootView.findViewById(R.id.submit_area);
      if (submitArea == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; the root cast repeats the one used for
      // hwsearchviewSearchBar.
      return new HwsearchviewBackIconHintTextSearchViewBinding((LinearLayout) rootView,
          hwsearchviewBackButton, hwsearchviewBarcodeButton, hwsearchviewSearchBar,
          hwsearchviewSearchSrcIcon, hwsearchviewSearchTextButton, searchBadge, searchButton,
          searchCloseBtn, searchEditFrame, searchGoBtn, searchMagIcon, searchPlate, searchSrcText,
          searchVoiceBtn, submitArea);
    }
    // getResourceName turns the numeric id into its full resource name, so the message reads as
    // the id used in the layout rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
