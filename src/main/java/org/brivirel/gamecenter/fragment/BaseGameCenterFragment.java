/*
 * Serves as the base for game center fragments: it loads shared error and empty-state strings in
 * onCreate and holds the search word, source page and entrance values. onViewCreated then calls
 * initView, addObserve and initData in that order, so subclasses can build views before they
 * observe data and request it. The other abstract methods define loading, fail and refresh hooks
 * for subclasses, and dataInitState records whether data has been loaded.
 */
package org.brivirel.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.base.BaseFragment;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.quickgame.R;

import org.brivirel.gamecenter.adapterhelper.QuickAdapterHelper;
import org.brivirel.gamecenter.adapterhelper.loadState.trailing.DefaultTrailingLoadStateAdapter;
import org.brivirel.gamecenter.adapterhelper.loadState.trailing.TrailingLoadStateAdapter;

public abstract class BaseGameCenterFragment extends BaseFragment {

    public static final String KEY_RANK_INFO = "key_rank_info";

    /**
     * 数据初始化 0（未初始化） 1（初始化）
     */
    public int dataInitState = 0;

    public static final int DATA_INIT = 1;

    public static final long REPORT_DELAY = 500L;

    //网络异常
    public String strNetWorkError;

    //加载失败
    public String strLoadFail;

    //从其他页面跳转过来
    public String fromPageType;

    //常规分类数据为空
    public String strEmptyData;

    //未成年人模式下数据为空
    public String strMinorsEmptyData;

    //搜索关键词
    public String searchWord;

    public int entrance = 0;

    public boolean isDataInit() {
        return dataInitState == DATA_INIT;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }


    public void setFromPageType(String fromPageType) {
        this.fromPageType = fromPageType;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public int getEntrance() {
        return entrance;
    }

    /**
     * Does nothing for a null helper or for a trailing adapter that is not the default type;
     * otherwise it sets the load-state view to full width with a height from a dimension resource,
     * and requireContext throws if the fragment is not attached.
     */
    public void setLoadStateViewSize(QuickAdapterHelper quickAdapterHelper) {
        if (quickAdapterHelper == null) {
            return;
        }

        TrailingLoadStateAdapter trailingLoadStateAdapter = quickAdapterHelper.getTrailingLoadStateAdapter();
        if (trailingLoadStateAdapter instanceof DefaultTrailingLoadStateAdapter) {
            ((DefaultTrailingLoadStateAdapter) trailingLoadStateAdapter).setDefaultTrailingLoadStateViewSize(ViewGroup.LayoutParams.MATCH_PARENT, requireContext().getResources().getDimensionPixelSize(R.dimen.magic_primary_display_4));
        }
    }

    public void showToast(int strId) {
        // Uses getContext, which can return null when the fragment is detached.
        QuickGameToastUtils.showLongToast(getContext(), strId);
    }


    public String getSearchWord() {
        return searchWord;
    }

    public String getFromPageType(){
        return fromPageType;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These strings are null until onCreate runs, so subclasses should read them only after
        // this point.
        strNetWorkError = getString(R.string.str_network_connect_exception);
        strLoadFail = getString(R.string.game_bottom_sheet_load_fail);
        strEmptyData = getString(R.string.str_empty_data);
        strMinorsEmptyData = getString(R.string.str_minors_empty_data);
    }

    public abstract void initView();

    public abstract void addObserve();

    public abstract void initData();

    public abstract void retryRequestData();

    public abstract void showLoadingView();

    public abstract void refreshUI();

    public abstract void showLoadFailView(boolean isReportData, String reason);

    public abstract void hideLoadFailAndLoadingView();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: observers are added after the views exist, and data is requested only
        // once observers are in place to receive it.
        initView();

        addObserve();

        initData();
    }

}
