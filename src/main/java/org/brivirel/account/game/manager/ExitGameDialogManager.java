/*
 * Shows an exit dialog that recommends other games from an ExitRecommendGameBean, leaving out the
 * running game, one page at a time with a button that moves to the next page. showExitGameDialog
 * checks its inputs and stores popId, bean and listener. createDialog then sizes the layout, which
 * fixes the column and page counts, fills the game lists and binds the views. Any dismissal runs
 * reset, which drops the dialog, lists, adapter and listener, and onConfigurationChanged sets
 * forceShow to rebuild a visible dialog. Exposure is reported 500 ms after a show, resume or page
 * change; tapping a game opens it by deeplink, records a click and resets. init or setActivity
 * must be called before showing.
 */
package org.brivirel.account.game.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.pkiauth.pki.response.appconfig.ExitRecommendGameBean;
import com.hihonor.quickgame.R;
import com.hihonor.quickgamecenter.ui.gamelist.adpter.ExitGameAdapter;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.dialog.MaxHeightDialogLinearLayout;
import org.brivirel.dialog.NoScrollGridLayoutManager;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.menubar.GameInfoGridItemDecoration;
import org.brivirel.gamecenter.adapterhelper.BaseQuickAdapter;
import org.brivirel.gamecenter.report.ExitRecommendReportHelper;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ExitGameDialogManager {
    private static final String logTag = "ExitGameDialogManager";
    private final int initialCount = 5;
    // 推荐游戏列表列数
    private int columnCount = 4;

    // 每页的显示数量
    private int pageItemCount = 8;
    // dialog 宽度
    private int dialogWidth = 0;
    private ExitRecommendGameBean recommendBean;
    /**
     * Recommended games without the running one; filled by initData and emptied by reset.
     */
    private List<QuickGameBean> allGames = new ArrayList<>();
    /**
     * Games on the current page; the same list feeds the adapter, the exposure report and click
     * lookups.
     */
    private List<QuickGameBean> pageGames = new ArrayList<>();
    /**
     * Index in allGames where the next page starts; see loadNextPage.
     */
    private int pageOffset = 0;
    /**
     * Set by onConfigurationChanged so the next showExitGameDialog replaces a visible dialog;
     * cleared on every build.
     */
    private boolean forceShow = false;
    private CustomAlertDialog dialog;
    private OnExitGameClickQuickListener exitListener;
    private ExitGameAdapter adapter;
    /**
     * Held strongly until onDestroy or setActivity(null).
     */
    private GameLauncherActivity activity;
    private String popId;

    /**
     * Both click reports use page 115 and the bean's assembly ids; the change button sends 2 and
     * the exit button sends 3.
     */
    private void reportChangeButtonClick() {
        PlatformStatisticsManager.getDefault()
                .recordClickExitGameButtonEvent("115", this.recommendBean.getAssemblyId(),
                        "2", this.recommendBean.getAssemblyTypeId(), this.recommendBean.getAssemblyStyleId(), 0);
    }

    private void reportExitButtonClick() {
        PlatformStatisticsManager.getDefault()
                .recordClickExitGameButtonEvent("115", this.recommendBean.getAssemblyId(),
                        "3", this.recommendBean.getAssemblyTypeId(), this.recommendBean.getAssemblyStyleId(), 0);
    }

    public interface OnExitGameClickQuickListener {
        void onClickExit();
    }

    /**
     * The task calls reportExposure only when it runs, so it reports pageGames and recommendBean
     * as they are after the 500 ms delay, not as they were when it was scheduled.
     */
    private void scheduleExposureReport() {
        final long delayMillis = 500L;
        HLog.debug(logTag, "reportExposureByRefresh start");
        Executors.ui().executeWithDelay(() -> reportExposure(), delayMillis);
    }

    /**
     * Wraps around so pages stay full when the list is larger than a page. Example with 10 games
     * and 8 per page: offset 0 gives games 0-7 and offset 8; the next call gives 8-9 plus 0-5 and
     * offset 6; the next gives 6-9 plus 0-3 and offset 4. With 8 or fewer games every page is the
     * whole list and the offset is untouched.
     */
    private void loadNextPage() {
        pageGames.clear();
        if (allGames.size() > pageItemCount) {
            if ((allGames.size() - pageOffset) >= pageItemCount) {
                pageGames.addAll(allGames.subList(pageOffset, pageItemCount + pageOffset));
                pageOffset += pageItemCount;
            } else {
                pageGames.addAll(allGames.subList(pageOffset, allGames.size()));
                int remainTemp = pageItemCount - (allGames.size() - pageOffset);
                pageGames.addAll(allGames.subList(0, remainTemp));
                pageOffset = remainTemp;
            }
        } else {
            pageGames.addAll(allGames);
        }
    }


    /**
     * Keeps recommendBean, popId and activity, so the exit and change reports can still read the
     * bean; onDestroy clears the bean separately.
     */
    private void reset() {
        HLog.info(logTag, "clear enter");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        pageOffset = 0;
        pageGames.clear();
        allGames.clear();
        adapter = null;
        setOnExitGameListener(null);
    }

    /**
     * Drops entries whose packageName equals the running game's; when there is no running package
     * name, the input list is returned as is.
     */
    private List<QuickGameBean> filterCurrentGame(List<QuickGameBean> recommendGameList) {
        String currentPackageName = GameRuntime.getInstance().getAppItem().getPackageName();
        return currentPackageName != null ?
                recommendGameList.stream().filter((game) -> !currentPackageName.equals(game.packageName)).collect(Collectors.toList()) :
                recommendGameList;
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        // 间隔
        int width = getActivity().getResources().getDimensionPixelOffset(R.dimen.compat_margin_padding_16dp);
        return new GameInfoGridItemDecoration(columnCount, width,
                getActivity().getResources().getDimensionPixelOffset(R.dimen.compat_margin_padding_18dp));
    }

    private GameLauncherActivity getActivity() {
        return activity == null ? null : (activity);
    }

    /**
     * optString yields an empty string when algoId is absent, and a null or unparsable
     * exItemReportInfo also leaves the result empty.
     */
    private String getAlgoId(QuickGameInfo item) {
        String algoId = "";
        String exItemReportInfo = item.getExItemReportInfo();
        if (exItemReportInfo != null) {
            try {
                JSONObject object = new JSONObject(exItemReportInfo);
                algoId = object.optString("algoId");
            } catch (JSONException e) {
            }
        }
        return algoId;
    }

    /**
     * Order matters: the layout is set before the window is measured and views are looked up,
     * computeLayoutSize fixes pageItemCount before initData cuts the first page, and initData
     * fills pageGames before initView hands it to the adapter.
     */
    @NonNull
    private CustomAlertDialog createDialog() {
        dialog = new CustomAlertDialog(getActivity(), CustomAlertDialog.ButtonType.NORMAL_BUTTON);

        dialog.setContentView(R.layout.dialog_exit_game);

        computeLayoutSize(getActivity(), dialog.getWindow());
        initData();
        initView();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Show and resume both schedule an exposure report; dismissal clears state through reset.
        dialog.setOnResumeListener(this::scheduleExposureReport);
        dialog.setOnShowListener(this::onRefreshShow);
        dialog.setOnDismissListener(this::onDialogDismiss);
        return dialog;
    }

    /**
     * Returns the bean only when its game list is non-empty, otherwise null.
     */
    @Nullable
    private ExitRecommendGameBean getValidRecommend() {
        if (recommendBean == null || recommendBean.getGames() == null || recommendBean.getGames().isEmpty()) {
            return null;
        }
        return recommendBean;
    }

    /**
     * Recomputes columnCount, pageItemCount and dialogWidth on each build; the device types
     * checked below get 5 columns and 10 games per page, and all others get 4 and 8.
     */
    private void computeLayoutSize(Context context, Window window) {
        Display display = (window.getWindowManager()).getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        int scale = (int) (displayWidth - window.getContext().getResources().getDimension(R.dimen.magic_dimens_dialog_start) * 2f);
        // Landscape uses the display height as the width; portrait uses the display width less
        // twice the dialog start margin, so 1080 px wide with a 24 px margin gives 1032.
        if (displayWidth > displayHeight) {
            dialogWidth = displayHeight;
        } else {
            dialogWidth = scale;
        }

        if (DeviceUtilsKt.whatEquipment(context) == 119
                || DeviceUtilsKt.whatEquipment(context) == 102
                || DeviceUtilsKt.whatEquipment(context) == 34
                || DeviceUtilsKt.whatEquipment(context) == 51) {
            // Example: a display 2000 px wide with 8 total columns gives 2000*5/8 = 1250; with 5
            // or fewer columns the width is 60% of the display, 1200.
            columnCount = 5;
            pageItemCount = 10;
            HwColumnSystem system = new HwColumnSystem(window.getContext());
            int maxColumnsNumber = system.getTotalColumnCount();
            if (maxColumnsNumber > 5) {
                dialogWidth = displayWidth * 5 / maxColumnsNumber;
            } else {
                dialogWidth = displayWidth * 6 / 10;
            }
        } else {
            columnCount = 4;
            pageItemCount = 8;
        }
    }

    /**
     * Appends to allGames and relies on reset having emptied it and set pageOffset to 0, so the
     * first page starts at index 0.
     */
    private void initData() {
        HLog.info(logTag, "initExitGameData enter");
        if (recommendBean == null || recommendBean.getGames() == null) {
            return;
        }
        List<QuickGameBean> recommendGames = filterCurrentGame(recommendBean.getGames());
        allGames.addAll(recommendGames);
        loadNextPage();
    }

    private void initView() {
        HLog.info(logTag, "initExitView enter");
        GameLauncherActivity activity = getActivity();
        TextView tvTitle;
        TextView btnExit;
        TextView btnChange;
        HwRecyclerView rvExitGameList;
        MaxHeightDialogLinearLayout llRoot;
        if (activity == null) {
            return;
        }
        // title
        tvTitle = dialog.findViewById(R.id.tv_title);
        // Bean texts replace the layout's texts only when they are non-null.
        if (recommendBean.getTitle() != null) {
            tvTitle.setText(recommendBean.getTitle());
        }
        // btn exit
        btnExit = dialog.findViewById(R.id.btn_exit);
        if (recommendBean.getExitButton() != null) {
            btnExit.setText(recommendBean.getExitButton());
        }
        btnExit.setOnClickListener((view) -> onExitClick(view));
        // btn change
        btnChange = dialog.findViewById(R.id.btn_change);
        if (recommendBean.getShiftButton() != null) {
            btnChange.setText(recommendBean.getShiftButton());
        }
        btnChange.setOnClickListener((view) -> onChangeClick(view));
        // 列表
        rvExitGameList = dialog.findViewById(R.id.rv_exit_game_list);
        rvExitGameList.setLayoutManager(new NoScrollGridLayoutManager(activity, columnCount));
        rvExitGameList.setClipChildren(false);
        rvExitGameList.setClipToPadding(false);
        rvExitGameList.addItemDecoration(createItemDecoration());
        // max height
        int screenSize = DisplayUtil.getScreenSize(activity, false);
        if (DeviceUtilsKt.getMagicVersion() == 4) {
            screenSize = screenSize - DisplayUtil.getNavigationBarHeight(activity);
        }
        int maxHeight = (int) (0.95f * screenSize);
        llRoot = dialog.findViewById(R.id.ll_root);
        llRoot.setMaxHeight(maxHeight);
        // The adapter gets the column count and dialogWidth from computeLayoutSize so item sizes
        // match the grid.
        adapter = new ExitGameAdapter(activity, columnCount, dialogWidth);
        adapter.addAll(pageGames);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(baseQuickAdapter, view, position));
        rvExitGameList.setAdapter(adapter);
        rvExitGameList.setItemAnimator(new HwDefaultItemAnimator());
    }

    public void init(GameLauncherActivity activity) {
        setActivity(activity);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Rebuilds a visible dialog on a live activity with the same popId, bean and listener, so
     * sizes and columns are recomputed for the new configuration; paging restarts at the first
     * page.
     */
    public void onConfigurationChanged() {
        HLog.info(logTag, "onConfigurationChanged enter");
        Activity activity = getActivity();
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()
                && !activity.isDestroyed()) {
            ExitRecommendGameBean bean = recommendBean;
            if (bean != null && exitListener != null) {
                forceShow = true;
                showExitGameDialog(popId, bean, exitListener);
            }
        }
    }

    public void onDestroy() {
        HLog.info(logTag, "onDestroy enter");
        recommendBean = null;
        reset();
        setActivity(null);
    }

    public void setActivity(GameLauncherActivity activity) {
        this.activity = activity;
    }

    public void setOnExitGameListener(OnExitGameClickQuickListener listener) {
        this.exitListener = listener;
    }

    /**
     * True when the activity is gone or finishing, when the bean has no games, or when no listener
     * is given.
     */
    private boolean shouldSkipShow(Activity activity, ExitRecommendGameBean bean, OnExitGameClickQuickListener listener) {
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || bean == null
                || bean.getGames() == null
                || bean.getGames().isEmpty()
                || listener == null) {
            return true;
        }
        return false;
    }


    /**
     * Returns true only when a new dialog was built and shown.
     */
    public boolean showExitGameDialog(String popId, ExitRecommendGameBean recommendBean, OnExitGameClickQuickListener listener) {
        HLog.info(logTag, "showExitGameDialog enter");
        if (shouldSkipShow(getActivity(), recommendBean, listener)) {
            return false;
        }

        if (isShowing()) {
            if (forceShow) {
                // The old dismiss listener is removed first so the old dialog's dismissal cannot
                // later run reset on the dialog built next.
                dialog.setOnDismissListener(null);
                reset();
            } else {
                HLog.info(logTag, "exitGameDialog dialog is showing");
                return false;
            }
        }
        forceShow = false;
        // Reassigned after reset because reset nulls exitListener; the listener held in the
        // argument survives reset, which is how onConfigurationChanged keeps it.
        exitListener = listener;
        this.popId = popId;
        this.recommendBean = recommendBean;
        dialog = createDialog();
        dialog.showDialogByActivity(getActivity());
        return true;
    }

    private void onRefreshShow(DialogInterface dialogInterface) {
        scheduleExposureReport();
    }


    private void onDialogDismiss(DialogInterface dialogInterface) {
        reset();
    }


    /**
     * Acts only while a listener is set: the dialog is dismissed, then the listener runs and the
     * exit click is reported.
     */
    private void onExitClick(View view) {

        NBSActionInstrumentation.onClickEventEnter(view);
        if (exitListener != null) {
            dialog.dismiss();
            exitListener.onClickExit();
            reportExitButtonClick();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Skipped once reset has dropped the adapter; otherwise the next page is submitted and its
     * exposure is scheduled.
     */
    private void onChangeClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (adapter != null) {
            loadNextPage();
            adapter.submitList(pageGames);
            scheduleExposureReport();
            reportChangeButtonClick();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        onRecommendGameClick(position);
    }

    /**
     * Reports the games on the current page under page 115 with the stored popId and bean.
     */
    private void reportExposure() {
        ExitRecommendReportHelper.INSTANCE.reportGameItem(
                popId,
                recommendBean,
                pageGames,
                "115");
    }

    /**
     * position indexes pageGames, so the item must be read before reset empties that list.
     */
    private void onRecommendGameClick(int position) {
        HLog.info(logTag, "onClickRecommendGame: enter");
        QuickGameBean item = pageGames.get(position);
        Source source = new Source();
        source.setPackageName(GameRuntime.getInstance().getPackageName());
        source.setType("other");
        source.putExtra("EXTRA_APP_NAME", item.appName);

        source.setPg("115");
        source.setSsd(recommendBean.getAssemblyId());
        source.setPos(position);

        // The same tracking string goes to the deeplink and to the click record; position is sent
        // twice, and the algoId comes from the item's exItemReportInfo.
        String trackInfo = DispatcherUtils.createTrackingParameter(source, null, item.toQuickGameInfo());
        DispatcherUtils.startDeeplink(getActivity(), item.packageName, source, "", trackInfo);
        PlatformStatisticsManager.getDefault()
                .recordClickItemStartGameEvent(
                        popId,
                        "115",
                        position,
                        item.appName,
                        item.packageName,
                        item.developerId,
                        item.cateId,
                        item.isPreload + "",
                        item.isCache + "",
                        recommendBean.getAssemblyId(),
                        recommendBean.getAssemblyTypeId(),
                        recommendBean.getAssemblyStyleId(),
                        trackInfo,
                        position,
                        getAlgoId(item.toQuickGameInfo()),
                        item.exItemReportInfo,
                        item.saleIds
                );
        // Dismisses the dialog and clears the lists once the game has been launched and the click
        // recorded.
        reset();
    }
}
