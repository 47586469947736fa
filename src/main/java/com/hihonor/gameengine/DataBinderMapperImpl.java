/*
 * Connects layout resources to their binding classes for the data-binding runtime, using three
 * static tables filled in static initializers. getDataBinder turns an R.layout id into a local
 * index through layoutIndexById, checks that the root view's tag is the layout's "layout/<name>_0"
 * string, and builds the matching binding. getLayoutId does the reverse, from tag to resource id
 * through LayoutIdLookup. convertBrIdToString names property ids through BrIdLookup, and
 * collectDependencies hands the runtime one further mapper from the library. Adding a layout means
 * keeping a constant, a layoutIndexById entry, a switch case and a LayoutIdLookup entry in step.
 */
package com.hihonor.gameengine;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.databinding.CommonLoadFailLayoutBindingImpl;
import com.hihonor.gameengine.databinding.CommonLoadingLayoutBindingImpl;
import com.hihonor.gameengine.databinding.FragmentHomeBindingImpl;
import com.hihonor.gameengine.databinding.FragmentRankingListBindingImpl;
import com.hihonor.gameengine.databinding.FragmentSearchActivationBindingImpl;
import com.hihonor.gameengine.databinding.FragmentSearchResultBindingImpl;
import com.hihonor.gameengine.databinding.FragmentSearchSuggestionBindingImpl;
import com.hihonor.gameengine.databinding.FragmentSingleRankingListBindingImpl;
import com.hihonor.gameengine.databinding.FragmentSingleRankingListTop3BindingImpl;
import com.hihonor.gameengine.databinding.GameComponentsItemBindingImpl;
import com.hihonor.gameengine.databinding.GameComponentsItemCardBindingImpl;
import com.hihonor.gameengine.databinding.GameComponentsItemNameBindingImpl;
import com.hihonor.gameengine.databinding.GameLoadingLayoutBindingImpl;
import com.hihonor.gameengine.databinding.HonorLoadingNonretriableFailBindingImpl;
import com.hihonor.gameengine.databinding.HonorLoadingRetriableFailBindingImpl;
import com.hihonor.gameengine.databinding.ItemGameCardViewBindingImpl;
import com.hihonor.gameengine.databinding.SearchHistoryItemBindingImpl;
import com.hihonor.gameengine.databinding.WebViewFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.LogHelper;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes 1 to 18 used as the switch cases in getDataBinder. Numbering starts at 1 because
   * 0 is what layoutIndexById returns for a layout it does not hold, and getDataBinder reads 0 as
   * "not mine".
   */
  private static final int COMMON_LOAD_FAIL_LAYOUT_ID = 1;

  private static final int COMMON_LOADING_LAYOUT_ID = 2;

  private static final int FRAGMENT_HOME_LAYOUT_ID = 3;

  private static final int FRAGMENT_RANKING_LIST_LAYOUT_ID = 4;

  private static final int FRAGMENT_SEARCH_ACTIVATION_LAYOUT_ID = 5;

  private static final int FRAGMENT_SEARCH_RESULT_LAYOUT_ID = 6;

  private static final int FRAGMENT_SEARCH_SUGGESTION_LAYOUT_ID = 7;

  private static final int FRAGMENT_SINGLE_RANKING_LIST_LAYOUT_ID = 8;

  private static final int FRAGMENT_SINGLE_RANKING_LIST_TOP3_LAYOUT_ID = 9;

  private static final int GAME_COMPONENTS_ITEM_LAYOUT_ID = 10;

  private static final int GAME_COMPONENTS_ITEM_CARD_LAYOUT_ID = 11;

  private static final int GAME_COMPONENTS_ITEM_NAME_LAYOUT_ID = 12;

  private static final int GAME_LOADING_LAYOUT_ID = 13;

  private static final int HONOR_LOADING_NONRETRIABLE_FAIL_LAYOUT_ID = 14;

  private static final int HONOR_LOADING_RETRIABLE_FAIL_LAYOUT_ID = 15;

  private static final int ITEM_GAME_CARD_VIEW_LAYOUT_ID = 16;

  private static final int SEARCH_HISTORY_ITEM_LAYOUT_ID = 17;

  private static final int WEB_VIEW_FRAGMENT_LAYOUT_ID = 18;

  /**
   * Maps each R.layout id to its local index. The capacity of 18 matches the entry count. A layout
   * id that is absent reads back as 0 from SparseIntArray.get.
   */
  private static final SparseIntArray layoutIndexById = new SparseIntArray(18);

  static {
    // The literal values 1 to 18 repeat the *_LAYOUT_ID constants. Changing one without the other
    // would send a layout to another layout's case, whose tag check would then throw.
    layoutIndexById.put(R.layout.common_load_fail_layout, 1);
    layoutIndexById.put(R.layout.common_loading_layout, 2);
    layoutIndexById.put(R.layout.fragment_home, 3);
    layoutIndexById.put(R.layout.fragment_ranking_list, 4);
    layoutIndexById.put(R.layout.fragment_search_activation, 5);
    layoutIndexById.put(R.layout.fragment_search_result, 6);
    layoutIndexById.put(R.layout.fragment_search_suggestion, 7);
    layoutIndexById.put(R.layout.fragment_single_ranking_list, 8);
    layoutIndexById.put(R.layout.fragment_single_ranking_list_top3, 9);
    layoutIndexById.put(R.layout.game_components_item, 10);
    layoutIndexById.put(R.layout.game_components_item_card, 11);
    layoutIndexById.put(R.layout.game_components_item_name, 12);
    layoutIndexById.put(R.layout.game_loading_layout, 13);
    layoutIndexById.put(R.layout.honor_loading_nonretriable_fail, 14);
    layoutIndexById.put(R.layout.honor_loading_retriable_fail, 15);
    layoutIndexById.put(R.layout.item_game_card_view, 16);
    layoutIndexById.put(R.layout.search_history_item, 17);
    layoutIndexById.put(R.layout.web_view_fragment, 18);
  }

  /**
   * Returns a one-element list holding the data-binding library's base-adapters mapper as the only
   * dependency mapper of this module.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reads the name from BrIdLookup. An id outside 0 to 10 gives null, because SparseArray.get
   * returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrIdLookup.brNames.get(localId);
  }

  /**
   * Single-root lookup. For example, R.layout.fragment_home maps to 3, so a view tagged
   * "layout/fragment_home_0" yields a FragmentHomeBindingImpl. The same layout with any other tag
   * throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIndexById.get(layoutId);
    // A layout this mapper does not know gives 0 and goes straight to the null return, so unknown
    // layouts are declined rather than treated as errors.
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known. A known layout whose root view has no tag
      // throws a RuntimeException before any case is tried.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts only the "_0" tag of its own layout. Any other tag, such as one from a
        // different layout, throws IllegalArgumentException with a message built by
        // LogHelper.concat from the text and the received tag.
        case  COMMON_LOAD_FAIL_LAYOUT_ID: {
          if("layout/common_load_fail_layout_0".equals(tag)) {
            return new CommonLoadFailLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for common_load_fail_layout is invalid. Received: ", tag));
        }
        case  COMMON_LOADING_LAYOUT_ID: {
          if("layout/common_loading_layout_0".equals(tag)) {
            return new CommonLoadingLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for common_loading_layout is invalid. Received: ", tag));
        }
        case  FRAGMENT_HOME_LAYOUT_ID: {
          if("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for fragment_home is invalid. Received: ", tag));
        }
        case  FRAGMENT_RANKING_LIST_LAYOUT_ID: {
          if("layout/fragment_ranking_list_0".equals(tag)) {
            return new FragmentRankingListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for fragment_ranking_list is invalid. Received: ", tag));
        }
        case  FRAGMENT_SEARCH_ACTIVATION_LAYOUT_ID: {
          if("layout/fragment_search_activation_0".equals(tag)) {
            return new FragmentSearchActivationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for fragment_search_activation is invalid. Received: ", tag));
        }
        case  FRAGMENT_SEARCH_RESULT_LAYOUT_ID: {
          if("layout/fragment_search_result_0".equals(tag)) {
            return new FragmentSearchResultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for fragment_search_result is invalid. Received: ", tag));
        }
        case  FRAGMENT_SEARCH_SUGGESTION_LAYOUT_ID: {
          if("layout/fragment_search_suggestion_0".equals(tag)) {
            return new FragmentSearchSuggestionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for fragment_search_suggestion is invalid. Received: ", tag));
        }
        case  FRAGMENT_SINGLE_RANKING_LIST_LAYOUT_ID: {
          if("layout/fragment_single_ranking_list_0".equals(tag)) {
            return new FragmentSingleRankingListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for fragment_single_ranking_list is invalid. Received: ", tag));
        }
        case  FRAGMENT_SINGLE_RANKING_LIST_TOP3_LAYOUT_ID: {
          if("layout/fragment_single_ranking_list_top3_0".equals(tag)) {
            return new FragmentSingleRankingListTop3BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for fragment_single_ranking_list_top3 is invalid. Received: ", tag));
        }
        case  GAME_COMPONENTS_ITEM_LAYOUT_ID: {
          if("layout/game_components_item_0".equals(tag)) {
            return new GameComponentsItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for game_components_item is invalid. Received: ", tag));
        }
        case  GAME_COMPONENTS_ITEM_CARD_LAYOUT_ID: {
          if("layout/game_components_item_card_0".equals(tag)) {
            return new GameComponentsItemCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for game_components_item_card is invalid. Received: ", tag));
        }
        case  GAME_COMPONENTS_ITEM_NAME_LAYOUT_ID: {
          if("layout/game_components_item_name_0".equals(tag)) {
            return new GameComponentsItemNameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for game_components_item_name is invalid. Received: ", tag));
        }
        case  GAME_LOADING_LAYOUT_ID: {
          if("layout/game_loading_layout_0".equals(tag)) {
            return new GameLoadingLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for game_loading_layout is invalid. Received: ", tag));
        }
        case  HONOR_LOADING_NONRETRIABLE_FAIL_LAYOUT_ID: {
          if("layout/honor_loading_nonretriable_fail_0".equals(tag)) {
            return new HonorLoadingNonretriableFailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for honor_loading_nonretriable_fail is invalid. Received: ", tag));
        }
        case  HONOR_LOADING_RETRIABLE_FAIL_LAYOUT_ID: {
          if("layout/honor_loading_retriable_fail_0".equals(tag)) {
            return new HonorLoadingRetriableFailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for honor_loading_retriable_fail is invalid. Received: ", tag));
        }
        case  ITEM_GAME_CARD_VIEW_LAYOUT_ID: {
          if("layout/item_game_card_view_0".equals(tag)) {
            return new ItemGameCardViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for item_game_card_view is invalid. Received: ", tag));
        }
        case  SEARCH_HISTORY_ITEM_LAYOUT_ID: {
          if("layout/search_history_item_0".equals(tag)) {
            return new SearchHistoryItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for search_history_item is invalid. Received: ", tag));
        }
        // The last of the 18 cases. Since every index from 1 to 18 has a case that either returns
        // or throws, control leaves the switch only for indexes that are not listed.
        case  WEB_VIEW_FRAGMENT_LAYOUT_ID: {
          if("layout/web_view_fragment_0".equals(tag)) {
            return new WebViewFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogHelper.concat("The tag for web_view_fragment is invalid. Received: ", tag));
        }
      }
    }
    // Reached only when layoutIndexById gave 0, that is, for a layout id this mapper does not
    // hold.
    return null;
  }

  /**
   * Reverse lookup from a root tag string to an R.layout id through LayoutIdLookup. A null tag
   * returns 0 before the map is touched, and an unknown tag also returns 0. For example,
   * "layout/search_history_item_0" gives R.layout.search_history_item.
   */
  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // The map returns a boxed Integer. It is unboxed only when it is not null, which avoids a
    // NullPointerException for tags that are not in the table.
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Variant that takes several root views. A null or empty array returns null at once. For a known
   * layout, only the first view's tag is checked, and a missing tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIndexById.get(layoutId);
    if(localizedLayoutId > 0) {
      // No binding is built after this check, so for any input this method ends in null or the
      // RuntimeException above.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Tag-to-layout table read by getLayoutId. Its keys are the same "layout/<name>_0" strings that
   * getDataBinder compares against, and the capacity of 18 matches the number of layouts.
   */
  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(18);

    static {
      layoutIds.put("layout/common_load_fail_layout_0", R.layout.common_load_fail_layout);
      layoutIds.put("layout/common_loading_layout_0", R.layout.common_loading_layout);
      layoutIds.put("layout/fragment_home_0", R.layout.fragment_home);
      layoutIds.put("layout/fragment_ranking_list_0", R.layout.fragment_ranking_list);
      layoutIds.put("layout/fragment_search_activation_0", R.layout.fragment_search_activation);
      layoutIds.put("layout/fragment_search_result_0", R.layout.fragment_search_result);
      layoutIds.put("layout/fragment_search_suggestion_0", R.layout.fragment_search_suggestion);
      layoutIds.put("layout/fragment_single_ranking_list_0", R.layout.fragment_single_ranking_list);
      layoutIds.put("layout/fragment_single_ranking_list_top3_0", R.layout.fragment_single_ranking_list_top3);
      layoutIds.put("layout/game_components_item_0", R.layout.game_components_item);
      layoutIds.put("layout/game_components_item_card_0", R.layout.game_components_item_card);
      layoutIds.put("layout/game_components_item_name_0", R.layout.game_components_item_name);
      layoutIds.put("layout/game_loading_layout_0", R.layout.game_loading_layout);
      layoutIds.put("layout/honor_loading_nonretriable_fail_0", R.layout.honor_loading_nonretriable_fail);
      layoutIds.put("layout/honor_loading_retriable_fail_0", R.layout.honor_loading_retriable_fail);
      layoutIds.put("layout/item_game_card_view_0", R.layout.item_game_card_view);
      layoutIds.put("layout/search_history_item_0", R.layout.search_history_item);
      layoutIds.put("layout/web_view_fragment_0", R.layout.web_view_fragment);
    }

    /**
     * The class holds only static data, so the private constructor stops anyone from creating an
     * instance.
     */
    private LayoutIdLookup() {
    }
  }

  /**
   * Id-to-name table read by convertBrIdToString. Each key equals the same-named constant in BR;
   * for example, 10 is viewModel. The capacity of 11 covers ids 0 to 10.
   */
  public static class BrIdLookup {
    public static final SparseArray<String> brNames = new SparseArray<String>(11);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "bgWidth");
      brNames.put(2, "buttonContainerWidth");
      brNames.put(3, "buttonViewWidth");
      brNames.put(4, "isMinorEmptyErrorImg");
      brNames.put(5, "isNetworkError");
      brNames.put(6, "isPad");
      brNames.put(7, "isTahitiAndOpenState");
      brNames.put(8, "rootViewHeight");
      brNames.put(9, "rootViewWidth");
      brNames.put(10, "viewModel");
    }

    private BrIdLookup() {
    }
  }
}
