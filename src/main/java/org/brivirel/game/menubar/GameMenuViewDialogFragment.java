/*
 * Shows the in-game menu as a full-screen, transparent dialog that holds a draggable bottom sheet
 * with a list of game rows. Setup runs over the fragment lifecycle: onViewCreated finds the views
 * and configures the sheet, then onResume measures the screen, configures the window and, only on
 * its first pass, builds the adapter and loads the page data. The page response is cached in the
 * static GameMenuViewManager.mHalfScreenPageResponse and reused. When the request fails, the code
 * falls back to a "recently played" row. After every data change, layoutBottomSheet recomputes the
 * sheet's width, anchor height and list height from the rows it holds. Exposure reports are sent
 * with a delay when the sheet is anchored or expanded and the page is visible.
 */
package org.brivirel.game.menubar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.base.BaseDialogFragment;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.GiftConfig;
import com.hihonor.pkiauth.pki.response.GiftInfo;
import com.hihonor.pkiauth.pki.response.HalfScreenPageResponse;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.game.menubar.adpter.GameBottomSheetListAdapter;
import org.brivirel.game.menubar.gift.GiftBriefInfo;
import org.brivirel.game.menubar.gift.GiftDialogManager;
import org.brivirel.game.menubar.gift.HalfScreenAssemblyInfoManager;
import org.brivirel.game.menubar.report.HalfPageFailCallback;
import org.brivirel.game.menubar.report.MenuGameListReportHelper;
import org.brivirel.gamecenter.repository.GameDistributeRepository;
import org.brivirel.log.HLog;

/**
 * Dialog fragment that owns the sheet, the list adapter and a mirror of the adapter's rows. Its
 * fields are filled in lifecycle order, so helpers that use bottomSheet, recyclerView or adapter
 * must not run before onViewCreated and onResume.
 */
@NBSInstrumented
public class GameMenuViewDialogFragment extends BaseDialogFragment {
    /**
     * 尺寸限制
     */
    public static final int SIZE_LIMIT = 10;
    private static final String TAG = GameMenuViewDialogFragment.class.getSimpleName();
    /**
     * 重启游戏的返回码
     */
    public static final int RESTART_GAME_RESULT = 1006;
    /**
     * 其它游戏额type
     */
    public static final int TYPE_OTHER_GAME = 1;
    /**
     * 大家都在玩
     */
    public static final int TYPE_POPULAR_GAME = 2;
    /**
     * 加载失败
     */
    private static final int STATE_RECENT = 1;
    /**
     * 加载状态
     */
    private static final int STATE_LOAD_FAILED = 3;
    /**
     * 加载状态
     */
    private static final int STATE_LOADING = 4;
    /**
     * 延迟曝光时间，单位为毫秒
     */
    private static final long EXPOSURE_DELAY_MS = 500;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * dialog
     */
    private Dialog dialog;
    /**
     * 加载发生的状态
     * 0：加载成功，1：加载失败
     */
    private int loadState;
    /**
     * 屏幕的宽
     */
    private float screenWidth;
    /**
     * 屏幕的高
     */
    private float screenHeight;
    private OnDialogDismissListener dismissListener;
    /**
     * 根布局
     */
    private View rootView;

    /**
     * 底部滑动面板
     */
    private HwBottomSheet bottomSheet;
    /**
     * 是否竖屏
     */
    private boolean isPortrait;
    /**
     * 建议高度的间隙
     */
    private int gapHeight;
    /**
     * list
     */
    private HwRecyclerView recyclerView;
    /**
     * 是否平板设备
     */
    private boolean isTablet;
    /**
     * 是否折叠设备
     */
    private boolean isFoldDevice;
    /**
     * 是否是竖向内折设备
     */
    private boolean isVerticalInwardFold;

    /**
     * 列表适配器
     */
    private GameBottomSheetListAdapter adapter;
    /**
     * 防止重复加载更多开关
     */
    private boolean isLoadingMore;

    /**
     * 是否已添加最近使用分类
     */
    private boolean hasRecentAssembly = false;
    /**
     * 半屏数据是否已请求
     */
    private boolean isDataRequested = false;

    /**
     * 标记页面是否加载完成
     */
    private boolean isPageLoaded;
    /**
     * 当前页数
     */
    private int pageCount;
    /**
     * The fields listItems, newItems and repository follow. listItems mirrors the adapter rows,
     * and its first element is the title-tab row that setupAdapter puts there. newItems is a
     * reused scratch list that is cleared before each batch is built.
     */
    private long mLastFillDlgTime;
    private LinearLayoutManager layoutManager;
    private int method;
    private boolean pendingExposure = false;
    private final LinkedList<GameBottomSheetListItemBean> listItems = new LinkedList<>();
    private final List<GameBottomSheetListItemBean> newItems = new ArrayList<>();
    private final GameDistributeRepository repository = new GameDistributeRepository();


    /**
     * Reads the device class once, so later width and height decisions use fixed flags. A device
     * that reports a vertical inward fold is treated as a non-fold device even when isTahiti is
     * true. gapHeight is stored so the sheet height can later be set to the screen height minus
     * this gap.
     */
    public GameMenuViewDialogFragment(GameMenuListener mListener,
            int gapHeight) {
        HLog.debug(TAG, "GameMenuViewDialogFragment");
        isTablet = DeviceUtilsKt.isTablet();
        isFoldDevice = DeviceUtilsKt.isTahiti();
        isVerticalInwardFold = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        if (isVerticalInwardFold) {
            isFoldDevice = false;
        }
        this.gapHeight = gapHeight;

    }

    /**
     * 添加固定item，最近使用分类
     */
    private void addRecentAssemblyItem() {
        // The hasRecentAssembly guard keeps repeated failures, such as a failed retry, from adding
        // a second recent row. handlePageResponse resets the flag when real data arrives.
        if (!hasRecentAssembly) {
            newItems.clear();
            // 最近使用item
            GameBottomSheetListItemBean itemRecent = new GameBottomSheetListItemBean(GameBottomSheetListAdapter.TYPE_RECENTLY_LISTS);
            itemRecent.setAssemblyInfo(createRecentAssemblyInfo());
            newItems.add(itemRecent);
            // Old copies are removed only when every new item is already present (as judged by the
            // bean's equals). A repeated item is then moved to the end of listItems instead of
            // being listed twice.
            if (listItems.containsAll(newItems)) {
                listItems.removeAll(newItems);
            }
            listItems.addAll(newItems);
            adapter.addData(newItems);
            HLog.info(TAG, "add recentAssembly");
            hasRecentAssembly = true;
        }
    }

    /**
     * Converts the view's window-relative location to screen coordinates. SheetTouchListener uses
     * the result to test whether a tap landed outside the sheet.
     */
    private RectF getViewScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    /**
     * 构造最近使用数据
     *
     * @return AssemblyInfo
     */
    private AssemblyInfo createRecentAssemblyInfo() {
        // dataType 1 matches TYPE_OTHER_GAME. Id 0 marks the entry as locally built rather than
        // taken from a server assembly.
        AssemblyInfo info = new AssemblyInfo();
        info.dataType = 1;
        info.assemblyId = 0L;
        info.name = context.getString(R.string.game_bottom_sheet_recently_played);
        return info;
    }

    /**
     * The list starts with only the title-tab row. This is why handlePageResponse can reach it
     * with listItems.get(0).
     */
    private List<GameBottomSheetListItemBean> createDefaultItems() {
        ArrayList<GameBottomSheetListItemBean> defaultList = new ArrayList<>();
        // 标题tab
        defaultList.add(new GameBottomSheetListItemBean(GameBottomSheetListAdapter.TYPE_TITLE_TAB));
        return defaultList;

    }

    /**
     * Tablets, and fold devices while unfolded, use a fixed dimension resource for each
     * orientation. A portrait phone uses the full screen width. A landscape phone leaves a margin
     * on both sides: with a width of 2400 px and a margin of 24 px, the sheet is 2400 − 48 = 2352
     * px wide.
     */
    private int computeSheetWidth(Resources resources, boolean isOpen) {
        float sheetWidth;
        if (isPortrait) {
            // 平板模式
            if (isTablet) {
                sheetWidth = resources.getDimensionPixelSize(
                        R.dimen.bottom_sheet_game_portrait_tablet_expand_width);
            } else if (isFoldDevice && isOpen) {
                sheetWidth = resources.getDimensionPixelSize(
                        R.dimen.bottom_sheet_game_portrait_fold_expand_width);
            } else {
                // 手机模式
                sheetWidth = screenWidth;
            }
        } else {
            // 平板模式
            if (isTablet) {
                sheetWidth = resources.getDimensionPixelSize(
                        R.dimen.bottom_sheet_game_landscape_tablet_expand_width);
            } else if (isFoldDevice && isOpen) {
                sheetWidth = resources.getDimensionPixelSize(
                        R.dimen.bottom_sheet_game_landscape_fold_expand_width);
            } else {
                // 手机模式
                sheetWidth = screenWidth
                        - resources.getDimensionPixelSize(R.dimen.bottom_sheet_game_bg_margin) * 2;
            }
        }
        // The float is truncated, not rounded.
        return (int) sheetWidth;
    }

    /**
     * The real display size includes the system bars, which fits the edge-to-edge window that
     * configureWindow sets up. If there is no context or no WindowManager, the point stays at 0,0,
     * so both screen sizes become 0.
     */
    private void measureScreenSize() {
        Point point = new Point();
        if (getContext() != null) {
            Object windowService = getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowService instanceof WindowManager) {
                Display defaultDisplay = ((WindowManager) windowService).getDefaultDisplay();
                defaultDisplay.getRealSize(point);
            }
        }
        //设备可用的宽度
        screenWidth = point.x;
        //设备可用的高度
        screenHeight = point.y;

        HLog.debug(TAG,
                "getScreenSize, mScreenWidth = " + screenWidth + ",mScreenHeight = "
                        + screenHeight);
    }

    /**
     * The column grid is used only on a tablet or an unfolded fold device. Eight or more columns
     * are narrowed to a width of six columns. Fewer columns, or any other device, fall back to
     * computeSheetWidth.
     */
    private int computeColumnWidth(Resources resources, boolean isOpen) {
        Context context = getContext();
        if (context != null && (isTablet || (isFoldDevice && isOpen))) {
            HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
            int totalColumnCount = hwColumnSystem.getTotalColumnCount();
            HLog.debug(TAG, "totalColumnCount = " + totalColumnCount);
            if (totalColumnCount >= 8) {
                // 8栏使用6栏
                return (int) hwColumnSystem.getColumnWidth(6);
            } else {
                return computeSheetWidth(resources, isOpen);
            }
        }
        return computeSheetWidth(resources, isOpen);
    }

    private void handleHalfScreenPage(HalfScreenPageResponse response) {
        handlePageResponse(response);
    }

    /**
     * A null response is handled like a failed request: the recent row is added, loadState is set
     * to STATE_RECENT and the footer is marked as failed. pendingExposure is cleared so a retry
     * does not leave a report queued.
     */
    private void handlePageResponse(HalfScreenPageResponse response) {
        if (response == null) {
            addRecentAssemblyItem();
            loadState = STATE_RECENT;
            adapter.setLoadMoreFail(true);
            pendingExposure = false;
            return;
        }
        // loadState 0 is the only state in which the scroll listener lets load-more start.
        // Clearing hasRecentAssembly and removing the recent row and footer from the adapter means
        // a later failure can add the fallback row again.
        loadState = 0;
        hasRecentAssembly = false;
        adapter.removeRecntly();
        adapter.removeLoadStateItem();
        if (response.vajraPositionConfig != null && !response.vajraPositionConfig.isEmpty()) {
            listItems.get(0).setVajraConfigList(response.vajraPositionConfig);
            adapter.refreshTitleTab();
        }
        newItems.clear();
        if (response.assemblyList != null && !response.assemblyList.isEmpty()) {
            // pageCount grows only when the response holds at least one assembly.
            pageCount++;

            for (AssemblyInfo assemblyInfo : response.assemblyList) {
                GameBottomSheetListItemBean item;
                // 礼包组件
                if (assemblyInfo.type == 50) {
                    item = new GameBottomSheetListItemBean(GameBottomSheetListAdapter.TYPE_GIFT_LISTS);
                    GiftConfig giftConfig = assemblyInfo.giftConfig;
                    if (giftConfig != null && null != giftConfig.getRedDot()) {
                        if (null != giftConfig.getRedDot().getShow()) {
                            HalfScreenAssemblyInfoManager.isGiftRedDotShow = giftConfig.getRedDot()
                                    .getShow();
                        }
                        if (null != giftConfig.getRedDot().getShowMore()) {
                            HalfScreenAssemblyInfoManager.isGiftRedDotShowMore = giftConfig.getRedDot()
                                    .getShowMore();
                        }
                    }
                } else if (assemblyInfo.dataType == TYPE_OTHER_GAME) {
                    item = new GameBottomSheetListItemBean(GameBottomSheetListAdapter.TYPE_RECENTLY_LISTS);
                } else if (assemblyInfo.dataType == TYPE_POPULAR_GAME) {
                    item = new GameBottomSheetListItemBean(GameBottomSheetListAdapter.TYPE_DEVELOPERS_LISTS);
                } else {
                    item = new GameBottomSheetListItemBean(GameBottomSheetListAdapter.TYPE_ASSEMBLY_LISTS);
                }
                item.setAssemblyInfo(assemblyInfo);
                newItems.add(item);
            }
            if (listItems.containsAll(newItems)) {
                listItems.removeAll(newItems);
            }
            listItems.addAll(newItems);
            adapter.addData(newItems);
        }

        // pendingExposure is set only by the retry click. It makes a successful retry schedule one
        // exposure report after the new rows are in place.
        isPageLoaded = true;
        if (pendingExposure) {
            scheduleExposureReport(recyclerView);
            pendingExposure = false;
        }
    }

    /**
     * Used only before API 30, from the dialog's show listener. Navigation is hidden first, and
     * the listener re-applies the immersive-sticky fullscreen flags each time the system changes
     * the UI visibility, for example after the user swipes the bars in.
     */
    private void hideSystemUi(Window window) {
        if (window != null) {
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.getDecorView()
                    .setOnSystemUiVisibilityChangeListener(
                            visibility -> {
                                int flags =
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN;

                                window.getDecorView().setSystemUiVisibility(flags);
                            });
        }
    }

    /**
     * The sheet is pinned to the bottom centre, and its height is the screen height minus
     * gapHeight. For example, 2400 − 300 gives 2100 px. This needs measureScreenSize to have run
     * first, otherwise screenHeight is 0.
     */
    private void setupBottomSheet() {
        ViewGroup.LayoutParams viewLayoutParams = bottomSheet.getLayoutParams();
        if (viewLayoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewLayoutParams;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.height = (int) (screenHeight - gapHeight);
            bottomSheet.setLayoutParams(params);
            HLog.info(TAG,
                    "bottom sheet height = " + params.height + ",mGapHeight = " + gapHeight);
        }
        // 支持触摸区域外收起
        bottomSheet.setEnableTouchOutside(true);
        // 设置蒙层颜色
        bottomSheet.setCoverAlphaColor(Color.TRANSPARENT);
        // 设置底部抽屉的宽度
        bottomSheet.setSheetWidthPercent(1.0f);
        // 设置底部抽屉的背景色
        bottomSheet.setDragViewBackgroundColor(
                context.getApplicationContext().getResources()
                        .getColor(R.color.bottom_sheet_bg, null));
        // 监听底部抽屉滑动状态
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {

            }

            // A sheet that is collapsed or hidden ends the whole dialog. isFragmentActive keeps
            // the dialog from being dismissed while the activity is finishing, destroyed or
            // detached. Reaching the anchored or expanded state schedules a delayed exposure
            // report.
            @Override
            public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState,
                    HwBottomSheet.SheetState newState) {
                if (HwBottomSheet.SheetState.COLLAPSED == newState
                        || HwBottomSheet.SheetState.HIDDEN == newState) {
                    if (isFragmentActive()) {
                        dismissAllowingStateLoss();
                    }
                }

                if (HwBottomSheet.SheetState.ANCHORED == newState || HwBottomSheet.SheetState.EXPANDED == newState) {
                    scheduleExposureReport(recyclerView);
                }
            }
        });
    }

    /**
     * The adapter == null guard means this runs only on the first onResume. Later resumes keep the
     * existing rows and do not request data again. It needs recyclerView from initView, and
     * requestHalfScreenData at the end then uses the adapter it has just created.
     */
    private void setupAdapter() {
        if (adapter == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                HLog.err(TAG, "initRecyclerViewAttribute error activity is null");
                return;
            }
            adapter = new GameBottomSheetListAdapter(activity,
                    GameMenuViewDialogFragment.this.getChildFragmentManager(), recyclerView);
            recyclerView.setAdapter(adapter);
            List<GameBottomSheetListItemBean> defaultItems = createDefaultItems();
            listItems.clear();
            listItems.addAll(defaultItems);
            // The adapter gets a copy of listItems, so later changes go through addData and the
            // remove calls, not through the mirror list.
            adapter.setData(new ArrayList<>(listItems));
            adapter.addLoadStateItem();
            // 设置加载更多
            addLoadMoreScrollListener();
            setupLoadStateClick();
            requestHalfScreenData();
        }
    }

    /**
     * On API 30 and later, the window is drawn behind the system bars and the bars are hidden; a
     * swipe shows them for a short time. The touch listener is set again on every resume.
     * SheetTouchListener reads screenHeight when it is constructed, so measureScreenSize must run
     * before this.
     */
    private void configureWindow() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // 隐藏系统栏
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
                window.setStatusBarColor(Color.TRANSPARENT);
                WindowInsetsControllerCompat windowInsetsController =
                        ViewCompat.getWindowInsetsController(window.getDecorView());
                if (windowInsetsController != null) {
                    windowInsetsController.hide(
                            WindowInsetsCompat.Type.statusBars()
                                    | WindowInsetsCompat.Type.navigationBars());
                    windowInsetsController.setSystemBarsBehavior(
                            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            }
            window.getDecorView().setOnTouchListener(new SheetTouchListener());
        }
    }

    /**
     * Callbacks that dismiss the dialog check this first, to avoid a dismiss once the fragment is
     * detached or its activity is finishing or destroyed.
     */
    private boolean isFragmentActive() {
        return isAdded() && !isDetached() && getActivity() != null && !getActivity()
                .isFinishing()
                && !getActivity().isDestroyed();

    }

    /**
     * Runs on the UI executor after EXPOSURE_DELAY_MS. Once the report has been sent, it clears
     * isReportingExposure so the next anchor, expand or visibility change can schedule another
     * report.
     */
    private void reportExposure(HwRecyclerView recyclerview) {
        if (adapter.getItemCount() == 0) {
            HLog.debug(TAG, "reportExposureByRefresh return data is empty");
            return;
        }
        MenuGameListReportHelper.INSTANCE.reportMenuGameListExposure(recyclerview, R.id.rv_list,
                "108", isDataRequested);
        isReportingExposure = false;
    }

    /**
     * Two gates limit the number of reports: the page must be visible, and no delayed report may
     * already be pending. A burst of state changes within 500 ms therefore gives a single report.
     */
    private void scheduleExposureReport(HwRecyclerView recyclerview) {
        HLog.debug(TAG, "reportExposureByRefresh start");
        if (!isPageVisible) {
            HLog.debug(TAG, "reportExposureByRefresh return mIsPageVisible = " + false);
            return;
        }
        if (isReportingExposure) {
            HLog.debug(TAG, "reportExposureByRefresh return isReportingExposure = " + true);
            return;
        }
        isReportingExposure = true;
        Executors.ui().executeWithDelay(() -> reportExposure(recyclerview), EXPOSURE_DELAY_MS);
    }

    /**
     * Sets up exposure reporting for rows that come into view while the list scrolls.
     * isDataRequested is read here, when initView runs, before any request has finished.
     */
    private void addScrollExposureListener(HwRecyclerView recyclerview) {
        HLog.debug(TAG, "reportExposureByScroll start");
        MenuGameListReportHelper.INSTANCE.addScrollViewListener(recyclerview, R.id.rv_list, "108",
                isDataRequested
        );
    }

    /**
     * A cached response is handled at once, with no network call, and then laid out. On a cache
     * miss, GameMenuViewManager makes the request. A success both handles the response and stores
     * it in the cache, so later dialogs open straight from it.
     */
    private void requestHalfScreenData() {
        HalfScreenPageResponse cachedResponse = GameMenuViewManager.mHalfScreenPageResponse;
        if (cachedResponse != null) {
            handleHalfScreenPage(cachedResponse);
            if (dialog.getWindow() != null) {
                layoutBottomSheet(context, dialog.getWindow());
            }
            isDataRequested = true;
            pendingExposure = false;
            return;
        }
        GameMenuViewManager.getInstance()
                .requestHalfScreenPageData(
                        new GameDistributeRepository
                                .GameCenterDataCallBack<HalfScreenPageResponse>() {
                            @Override
                            public void onSuccess(HalfScreenPageResponse response) {
                                // The callback can arrive after the fragment has been detached.
                                // isAttached2Context stops it before it touches the adapter or the
                                // views.
                                if (!isAttached2Context()) {
                                    return;
                                }
                                isDataRequested = true;
                                GameMenuViewManager.mHalfScreenPageResponse = response;
                                handleHalfScreenPage(response);
                                if (dialog.getWindow() != null) {
                                    layoutBottomSheet(context, dialog.getWindow());
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                HLog.err(TAG, "requestHalfScreenPageData fail e = " + e);
                                if (!isAttached2Context()) {
                                    return;
                                }
                                // On failure the sheet still gets content: the recent row is added
                                // and the footer shows the failed state. The layout is then
                                // recomputed so the sheet height fits the smaller list.
                                addRecentAssemblyItem();
                                isDataRequested = true;
                                pendingExposure = false;
                                adapter.setLoadMoreFail(true);
                                loadState = STATE_RECENT;
                                if (dialog.getWindow() != null) {
                                    layoutBottomSheet(context, dialog.getWindow());
                                }
                            }
                        }, new HalfPageFailCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // The second callback reports failure separately. A false result
                                // goes down the same fallback path as onFail.
                                if (!success) {
                                    addRecentAssemblyItem();
                                    isDataRequested = true;
                                    pendingExposure = false;
                                    adapter.setLoadMoreFail(true);
                                    loadState = STATE_RECENT;
                                    if (dialog.getWindow() != null) {
                                        layoutBottomSheet(context, dialog.getWindow());
                                    }
                                }
                            }
                        });
    }

    /**
     * The night-mode bits of uiMode are masked out and compared with UI_MODE_NIGHT_YES. Any other
     * value, including undefined, sets the shared manager to light mode.
     */
    private void updateDarkMode() {
        // 深色模式适配
        int nightModeFlags = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            GameMenuViewManager.getInstance().setDark(true);
        } else {
            GameMenuViewManager.getInstance().setDark(false);
        }
    }

    /**
     * Called after every data change. It chooses a width, a cap on the anchor height and a list
     * height from the rows the adapter now holds. expandHeight is a dimension resource on a
     * tablet, an unfolded fold device or in portrait; in landscape on a phone it is half the
     * screen, for example 1080 / 2 = 540.
     */
    private void layoutBottomSheet(Context context, Window window) {
        Resources resources = context.getResources();
        isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean isOpen = DeviceUtilsKt.isFoldingScreenFull();
        HLog.info(TAG, "mIsPortrait = " + isPortrait + ",isFoldDevice = " + isFoldDevice
                + ",isOpen = " + isOpen);
        int columnWidth = computeColumnWidth(resources, isOpen);
        int expandHeight = (int) screenHeight;
        if (isTablet || (isFoldDevice && isOpen) || isPortrait) {
            expandHeight = resources.getDimensionPixelSize(
                    R.dimen.bottom_sheet_game_fold_expand_height);
        } else {
            expandHeight = expandHeight / 2;
        }
        window.setLayout((int) screenWidth, (int) screenHeight);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        params.width = columnWidth;
        HLog.info(TAG,
                "windXow height = " + (int) screenHeight + ",bottom sheet height = "
                        + params.height);
        // bottom sheet的高度不超过屏幕的高度
        if (params.height > (int) screenHeight) {
            if (gapHeight > 0) {
                params.height = (int) screenHeight - gapHeight;
            } else {
                params.height = (int) screenHeight;
            }
        }
        bottomSheet.setLayoutParams(params);
        // The estimated content height starts from two slider sizes, and each row adds its own
        // dimension. A gift row adds the two-gift height when it has more than one gift, the
        // one-gift height for exactly one, and nothing when its list is empty or missing. Null
        // rows and unknown types add nothing.
        List<GameBottomSheetListItemBean> contentList = adapter.getData();
        int contentHeight =
                context.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_game_slider_size)
                        * 2;
        for (GameBottomSheetListItemBean content : contentList) {
            if (content == null) {
                continue;
            }
            if (content.getItemType() == GameBottomSheetListAdapter.TYPE_RECENTLY_LISTS
                    || content.getItemType() == GameBottomSheetListAdapter.TYPE_DEVELOPERS_LISTS
                    || content.getItemType() == GameBottomSheetListAdapter.TYPE_ASSEMBLY_LISTS) {
                contentHeight += context.getResources().getDimensionPixelSize(
                        R.dimen.bottom_sheet_game_assembly_height);
            } else if (content.getItemType() == GameBottomSheetListAdapter.TYPE_GIFT_LISTS) {// 礼包
                if (content.getAssemblyInfo() != null
                        && content.getAssemblyInfo().giftConfig != null
                        && content.getAssemblyInfo().giftConfig.getGiftInfoList() != null) {
                    List<GiftInfo> giftInfoList = content.getAssemblyInfo().giftConfig.getGiftInfoList();
                    if (giftInfoList.size() > 1) {
                        contentHeight += context.getResources().getDimensionPixelSize(
                                R.dimen.bottom_sheet_game_gift2_height);
                    } else if (giftInfoList.size() == 1) {
                        contentHeight += context.getResources().getDimensionPixelSize(
                                R.dimen.bottom_sheet_game_gift1_height);
                    }
                }
            } else if (content.getItemType() == GameBottomSheetListAdapter.TYPE_TITLE_TAB) {//标题tab
                contentHeight += context.getResources().getDimensionPixelSize(
                        R.dimen.bottom_sheet_game_title_height);
            } else if (content.getItemType() == GameBottomSheetListAdapter.TYPE_LOAD_STATE) {// 加载更多的状态
                contentHeight += context.getResources().getDimensionPixelSize(
                        R.dimen.bottom_sheet_game_load_height);
            }
        }
        HLog.debug(TAG,
                "contentHeight = " + contentHeight + ",params.height = " + params.height
                        + ",anchorHeight = " + expandHeight);
        // In these modes the unused space above the content becomes the height gap. For example, a
        // sheet of 2000 px with 1200 px of content gives a gap of 800. The anchor is the smaller
        // of the content height and expandHeight.
        if (isPortrait || (isFoldDevice && isOpen) || isTablet) {
            if (contentHeight > params.height) {
                bottomSheet.setHeightGap(0);
            } else if (params.height > contentHeight) {
                bottomSheet.setHeightGap(params.height - contentHeight);
            }
            //最多显示expandHeight的空间
            if (expandHeight > contentHeight) {
                bottomSheet.setAnchorHeight(contentHeight);
                bottomSheet.setEnableAnchor(true);
                // The state changes only from hidden or collapsed. A sheet the user has already
                // expanded is not pulled back to the anchor when data arrives later.
                if (HwBottomSheet.SheetState.HIDDEN == bottomSheet.getSheetState()
                        || HwBottomSheet.SheetState.COLLAPSED == bottomSheet.getSheetState()) {
                    bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
                }

            } else {
                bottomSheet.setAnchorHeight(expandHeight);
                bottomSheet.setEnableAnchor(true);
                if (HwBottomSheet.SheetState.HIDDEN == bottomSheet.getSheetState()
                        || HwBottomSheet.SheetState.COLLAPSED == bottomSheet.getSheetState()) {
                    bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
                }

            }
        } else {
            // In landscape on a phone there is no anchor, and the sheet opens straight to
            // expanded.
            if (HwBottomSheet.SheetState.HIDDEN == bottomSheet.getSheetState()
                    || HwBottomSheet.SheetState.COLLAPSED == bottomSheet.getSheetState()) {
                bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            }
        }
        // The list takes the sheet height minus the gap and one slider size. With 2000, 800 and 40
        // px, that is 2000 − 800 − 40 = 1160 px.
        ViewGroup.LayoutParams listParams = recyclerView.getLayoutParams();
        listParams.height = params.height - bottomSheet.getHeightGap() - context.getResources()
                .getDimensionPixelSize(
                        R.dimen.bottom_sheet_game_slider_size);
        recyclerView.setLayoutParams(listParams);
    }

    /**
     * A tap on the footer clears its failure text and flag. It starts a new request only when the
     * last attempt ended in the recent fallback, and sets pendingExposure so that a success
     * reports exposure once the rows are added.
     */
    private void setupLoadStateClick() {
        // 设置点击只加载状态的切换
        adapter.setOnLoadStateClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        adapter.setLoadStateFailString("");
                        adapter.setLoadMoreFail(false);
                        if (loadState == STATE_RECENT) {
                            pendingExposure = true;
                            requestHalfScreenData();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
    }

    /**
     * Load-more is considered only when scrolling stops at the bottom edge, with the sheet fully
     * expanded, loadState 0 and no load already in progress. It fires only when the last adapter
     * position is completely visible; it then sets isLoadingMore and removes the footer row.
     */
    private void addLoadMoreScrollListener() {
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(
                            @NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                if (!recyclerView.canScrollVertically(1)
                                        && !isLoadingMore
                                        && layoutManager != null
                                        && recyclerView.getAdapter() != null
                                        && HwBottomSheet.SheetState.EXPANDED == bottomSheet
                                        .getSheetState()
                                        && loadState == 0) {
                                    if (layoutManager.findLastCompletelyVisibleItemPosition()
                                            == recyclerView.getAdapter().getItemCount() - 1) {
                                        isLoadingMore = true;
                                        adapter.removeLoadStateItem();
                                    }
                                }
                                break;
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                            case RecyclerView.SCROLL_STATE_SETTLING:
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Any gift dialog that is open is closed, and the pair it returns (the gift info and a login
     * flag) is used to rebuild it on top of this dialog. Posting the rebuild to the activity's
     * decor view delays it until the current layout pass ends. A null pair means no dialog was
     * open, so nothing is rebuilt.
     */
    private void recreateGiftDialog() {
        Pair<GiftBriefInfo, Boolean> dismissExistingDialog = GiftDialogManager.INSTANCE
                .dismissExistingDialog();
        FragmentActivity activity = getActivity();
        if (activity == null || dismissExistingDialog == null) {
            return;
        }
        activity.getWindow().getDecorView().post(
                () -> {
                    GiftBriefInfo giftBriefInfo = dismissExistingDialog.getFirst();
                    Boolean isLogin = dismissExistingDialog.getSecond();
                    GiftDialogManager.INSTANCE.recreateDialog(activity, giftBriefInfo, isLogin);
                });
    }

    /**
     * Sets the Chinese (China) locale and its layout direction on the configuration of both the
     * fragment context and the activity, where each is present. Any exception is only logged, so
     * view setup goes on.
     */
    private void applyLocale() {
        try {
            Locale locale = new Locale("zh", "CN");

            // 方法1：更新Context配置（适用于Dialog/View层级）
            if (getContext() != null) {
                Configuration configuration = getContext().getResources().getConfiguration();
                configuration.setLocale(locale);
                configuration.setLayoutDirection(locale);
                getContext().createConfigurationContext(configuration);
            }

            // 方法2：更新Activity配置（备用方案）
            if (getActivity() != null) {
                Configuration configuration = getActivity().getResources().getConfiguration();
                configuration.setLocale(locale);
                configuration.setLayoutDirection(locale);
                getActivity().createConfigurationContext(configuration);
            }

            HLog.info(TAG, "Successfully updated view locale to Chinese");
        } catch (Exception e) {
            HLog.info(TAG, "Failed to update view locale");
        }
    }

    /**
     * Finds the sheet and the list in the inflated layout. The layout manager is kept only if it
     * is a LinearLayoutManager, because the load-more check needs
     * findLastCompletelyVisibleItemPosition. Item animations are turned off, and a private
     * recycled-view pool with a custom limit for one view type is installed.
     */
    private void initView() {
        bottomSheet = rootView.findViewById(R.id.sliding_layout);
        recyclerView = rootView.findViewById(R.id.hrv_content_list);
        boolean deviceBlurAbilityOn = HnBlurSwitch.isDeviceBlurAbilityOn(getContext());
        HLog.info(TAG, "deviceBlurAbilityOn = " + deviceBlurAbilityOn);
        bottomSheet.setDragViewBackgroundColor(
                context.getApplicationContext().getResources()
                        .getColor(R.color.bottom_sheet_bg, null));
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager) manager;
        }
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // 组件列表类型的item
        recycledViewPool.setMaxRecycledViews(
                5, DisplayUtil.getRecycledViewPoolSizeForAssemblyLists());
        recyclerView.setItemAnimator(null);
        recyclerView.setRecycledViewPool(recycledViewPool);
        setupBottomSheet();
        addScrollExposureListener(recyclerView);
    }

    /**
     * requireContext throws IllegalStateException when the fragment has no context. That exception
     * is turned into false so the async callbacks can stop quietly.
     */
    private boolean isAttached2Context() {
        try {
            requireContext();
            return true;
        } catch (IllegalStateException illegalStateException) {
            HLog.err(TAG, illegalStateException.getMessage());
            return false;
        }
    }

    private void showAllDataLoadedToast() {
        QuickGameToastUtils.showShortToast(getContext(), R.string.game_list_all_data_load);
    }

    /**
     * 处理窗口触摸，点击底部面板外的区域时收起面板
     */
    public class SheetTouchListener implements View.OnTouchListener {

        /**
         * These values are captured once, when the listener is built. maxSheetBottom is the top of
         * the navigation bar area, measured from the top of the screen.
         */
        private final int statusBarHeight = DisplayUtil.getStatusBarHeight(context);
        private final int maxSheetBottom = (int) (screenHeight
                - DisplayUtil.getNavigationBarHeight(context));
        private GestureDetector gestureDetector;
        private float downY = 0.0f;
        private float currentY = 0.0f;
        private float downRawY = 0.0f;


        public SheetTouchListener() {
            if (this.gestureDetector == null) {
                GestureDetector.SimpleOnGestureListener gestureListener =
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onFling(
                                    @NonNull MotionEvent e1,
                                    @NonNull MotionEvent e2,
                                    float velocityX,
                                    float velocityY) {
                                HLog.debug(
                                        TAG,
                                        "e1.action = " + e1.getAction() + ",e2.action = " + e2
                                                .getAction());
                                // Only the start and end positions of the fling are recorded. The
                                // raw Y of the down event decides which screen area the gesture
                                // began in.
                                if (e1.getAction() == MotionEvent.ACTION_DOWN) {
                                    // 滑动开始
                                    downRawY = e1.getRawY();
                                    downY = e1.getY();
                                }
                                if (e2.getAction() == MotionEvent.ACTION_UP) {
                                    // 滑动结束
                                    currentY = e2.getY();
                                }
                                // 从状态栏区域，或在平板、展开的折叠屏上从导航栏区域开始的滑动，在此消费
                                if (((!isTablet
                                        && (!isFoldDevice
                                        || !DeviceUtilsKt
                                        .isFoldingScreenFull()))
                                        || !(downRawY >= maxSheetBottom))
                                        && !(downRawY < statusBarHeight)) {
                                    return super.onFling(e1, e2, velocityX, velocityY);
                                } else {
                                    // A fling that starts in the status bar, or on a tablet or
                                    // unfolded fold device in the navigation bar area, is consumed
                                    // when its vertical travel is shorter than the window height.
                                    if (dialog.getWindow() != null
                                            && Math.abs(currentY - downY)
                                            < dialog.getWindow().getDecorView().getHeight()) {
                                        HLog.debug(TAG, "return true");
                                        return true;
                                    }
                                }
                                return super.onFling(e1, e2, velocityX, velocityY);
                            }
                        };

                gestureDetector = new GestureDetector(context, gestureListener);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A fling consumed by the detector makes onTouch return false, so that gesture is
            // never treated as a tap outside the sheet.
            if (gestureDetector.onTouchEvent(event)) {
                return false;
            }
            RectF sheetRect = getViewScreenRect(bottomSheet);
            // An ACTION_UP outside the sheet's rectangle collapses the sheet. The slide listener
            // in setupBottomSheet then sees the collapsed state and dismisses the dialog.
            if (MotionEvent.ACTION_UP == event.getAction()
                    && !sheetRect.contains(event.getX(), event.getY())) {
                bottomSheet.setSheetState(
                        HwBottomSheet.SheetState.COLLAPSED);
                HLog.debug(TAG, "onTouch mBottomSheet outside");
                return true;
            }
            return false;
        }
    }


    public interface GameMenuListener {

        /**
         * 取消
         */
        void cancel();

        /**
         * 重启游戏
         */
        void onRestartGame();
    }

    /**
     * Forwards to the adapter only when it exists, which is after the first onResume.
     */
    public void dismissUpdateDialog() {
        HLog.info(TAG, "dismissUpdateDialog");
        if (adapter != null) {
            adapter.dismissUpdateDialog();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The base context is wrapped by LocaleUtil before it is attached, so resources looked up
        // through this fragment use the locale it applies.
        super.onAttach(LocaleUtil.updateBaseContextLocale(context));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style lets the sheet be placed anywhere inside a window as large as the
        // screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        HLog.debug(TAG, "onCreateView");
        // The context and dialog fields are set here, before onViewCreated and onResume read them.
        // The transparent window background removes the default dimmed backdrop.
        context = requireContext();
        View view = LayoutInflater.from(context).inflate(R.layout.game_bottom_dialog_layout, null,
                false);
        dialog = requireDialog();
        //获取Fragment内嵌的Dialog的window并设置背景来去掉点击蒙层的深色背景
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Clears the report helper's state so rows reported while the page was hidden are not
        // carried over.
        MenuGameListReportHelper.INSTANCE.clear();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        HLog.debug(TAG, "onResume");
        super.onResume();
        HLog.debug(TAG,
                "has navigation bar:  " + DisplayUtil.hasNavigationBar(context));
        // The screen is measured again on each resume, in case the orientation or fold state
        // changed. measureScreenSize must come before configureWindow and setupAdapter, because
        // both use the new sizes.
        measureScreenSize();
        configureWindow();
        setupAdapter();
        updateDarkMode();
        NBSFragmentSession.fragmentResumeEnd(this);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyLocale();
        // rootView and the screen size must be set before initView, which finds its views in
        // rootView and sizes the sheet from screenHeight.
        rootView = view;
        measureScreenSize();
        initView();
        // Before API 30, system UI is hidden through the show listener. Later versions use the
        // insets controller in configureWindow.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            dialog.setOnShowListener(dialog1 -> hideSystemUi(dialog.getWindow()));
        }
        recreateGiftDialog();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the page becomes visible, a delayed exposure report is scheduled and a visit
        // is recorded under page id 108.
        scheduleExposureReport(recyclerView);
        AppStatisticsManager.getDefault().recordVisitEvent(String.valueOf(108), null, null);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnDismissListener(OnDialogDismissListener dialogDismissListener) {
        dismissListener = dialogDismissListener;
    }


    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }
}
