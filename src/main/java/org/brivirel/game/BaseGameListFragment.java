/*
 * Base fragment for a game list screen: it inflates a layout with a list, a loading row and a
 * tappable failure text, and keeps the status bar icon colour in step with night mode. Lifecycle
 * order matters: onCreate sets the status bar, onCreateView inflates and binds the views and
 * registers with EventBus, and onDestroy unregisters. Loading is gated by canRequestData, which
 * tests the network and fetches the current AppItem. On failure, setLoadDataFailView swaps the
 * list and loading row for the failure text, and tapping that text retries via requestData.
 * Lifecycle methods are bracketed by begin and end calls to a performance instrumentation agent.
 */
package org.brivirel.game;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.base.BaseFragment;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.brivirel.log.HLog;

@NBSInstrumented
public class BaseGameListFragment extends BaseFragment {

    public boolean isAllDataLoad;
    public boolean isLoadingMore;
    public LinearLayout mLlLoadState;
    public HwTextView mHtvLoadFail;
    public FrameLayout mFlRoot;
    public AppItem mAppItem;
    /**
     * Holds only the night bit of uiMode, so it is either 0 or Configuration.UI_MODE_NIGHT_YES; it
     * starts at 0, which counts as day mode.
     */
    public int mCurrentUIMode;
    private String logTag = BaseGameListFragment.class.getSimpleName();
    public HwRecyclerView mRvGameList;
    private View rootView;

    /**
     * Instrumentation enter and exit calls must pair, so the early return also calls
     * onClickEventExit. Without network the failure view is refreshed with the network message
     * plus a toast; otherwise the loading row replaces the failure text before requestData runs.
     */
    private void onRetryClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (!NetworkUtils.isNetworkAvailable()) {
            setLoadDataFailView(R.drawable.ic_public_wlan, R.string.str_network_connect_exception);
            QuickGameToastUtils.showShortToast(getContext(), R.string.str_network_connect_exception);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        mLlLoadState.setVisibility(View.VISIBLE);
        mHtvLoadFail.setVisibility(View.GONE);
        requestData();
        NBSActionInstrumentation.onClickEventExit();

    }

    private void initView() {
        // Needs rootView from onCreateView; the failure text doubles as the retry button.
        mRvGameList = rootView.findViewById(R.id.rv_game_list);
        mLlLoadState = rootView.findViewById(R.id.ll_loading);
        mHtvLoadFail = rootView.findViewById(R.id.htv_load_fail);
        mFlRoot = rootView.findViewById(R.id.fl_root);
        mHtvLoadFail.setOnClickListener(view -> onRetryClick(view));

    }


    /**
     * 适配深浅色模式
     */
    public boolean adaptUiMode(Configuration newConfig) {
        // Masking with UI_MODE_NIGHT_YES leaves 0x20 for night and 0 otherwise, which compares
        // directly with mCurrentUIMode. The result is true only when the bit differs from the
        // stored one, so a first call in night mode returns true and in day mode false.
        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_YES;
        HLog.debug(logTag, "adaptUiMode");

        boolean modeChange = false;
        if (mCurrentUIMode != newUiMode) {
            mCurrentUIMode = newUiMode;
            modeChange = true;
        }
        if (mCurrentUIMode == Configuration.UI_MODE_NIGHT_YES) {
            //夜间模式，状态栏使用浅色字体
            HLog.debug(logTag, "adaptUiMode UI_MODE_NIGHT_YES");
            // Requires an attached fragment, since getActivity() is dereferenced; the call from
            // onCreate meets this.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            //日间模式，加深状态栏黑色字体的效果
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            HLog.debug(logTag, "adaptUiMode UI_MODE_NIGHT_NO");
        }
        return modeChange;
    }

    /**
     * 加载数据前判断能否加载
     *
     * @param showToast          是否展示加载失败的Toast
     * @param detectAppItemIsNull 是否校验AppItem是否是null
     * @return 是否可以加载数据
     */
    public boolean canRequestData(boolean detectAppItemIsNull, boolean showToast) {
        // Arguments are (detectAppItemIsNull, showToast) in that order. The network is checked
        // first, so without network mAppItem is left unchanged.
        if (!NetworkUtils.isNetworkAvailable()) {
            setLoadDataFailView(R.drawable.ic_public_wlan, R.string.str_network_connect_exception);
            if (showToast) {
                QuickGameToastUtils.showShortToast(getContext(), R.string.str_network_connect_exception);
            }
            return false;
        }

        // mAppItem is refreshed from the runtime on every call that passes the network check, even
        // when detectAppItemIsNull is false and a null result is accepted.
        mAppItem = GameRuntime.getInstance().getAppItem();
        if (detectAppItemIsNull && mAppItem == null) {
            HLog.err(logTag, "appItem is null");
            setLoadDataFailView(R.drawable.ic_tips, R.string.game_bottom_sheet_load_fail);
            if (showToast) {
                QuickGameToastUtils.showShortToast(getContext(), R.string.game_bottom_sheet_load_fail);
            }
            return false;
        }
        return true;
    }

    /**
     * 判断fragment是否依附于context
     */
    public boolean isAttached2Context() {
        try {
            // requireContext throws IllegalStateException when the fragment is not attached, and
            // that is turned into false.
            requireContext();
        } catch (IllegalStateException e) {
            HLog.err(logTag, e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; adaptUiMode only touches the activity window, so the
        // unbound view fields are not needed yet.
        adaptUiMode(getResources().getConfiguration());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        rootView = inflater.inflate(R.layout.fragment_game_list, null);
        initView();
        // The isRegistered guard keeps a repeated onCreateView on the same instance from
        // registering twice, which EventBus rejects with an exception; the single unregister is in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // The base version only resyncs the stored night bit from the current configuration, using
        // the same mask as adaptUiMode.
        mCurrentUIMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 加载数据失败页面UI
     */
    public void setLoadDataFailView(int iconId, int textId) {
        // setCompoundDrawables draws with the drawable's current bounds, so the setBounds call to
        // the square loading size is what gives the icon its size; the icon is placed above the
        // text.
        Drawable ivTopIconPlaceDrawable = ResourcesCompat.getDrawable(getResources(), iconId, null);
        int loadingSize = getResources().getDimensionPixelSize(R.dimen.game_list_loading_size);
        ivTopIconPlaceDrawable.setBounds(0, 0, loadingSize, loadingSize);
        mHtvLoadFail.setText(textId);
        mHtvLoadFail.setCompoundDrawables(null, ivTopIconPlaceDrawable, null, null);
        mHtvLoadFail.setVisibility(View.VISIBLE);
        // Hides the loading row and the list so only the failure text shows; onRetryClick brings
        // the loading row back and hides the text again.
        mLlLoadState.setVisibility(View.GONE);
        mRvGameList.setVisibility(View.GONE);
    }

    public void showAllDataLoadedToast() {
        QuickGameToastUtils.showShortToast(getContext(), R.string.game_list_all_data_load);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }
}
