/*
 * Builds the in-game menu's title strip: a header with the app icon and name, a desktop-shortcut
 * button with a Lottie animation, and a horizontal RecyclerView of tiles. The constructor inflates
 * the layout, wires the header and shortcut button, then fills the tiles with three built-in
 * defaults. setVajraPositionList can later swap the defaults for tiles built from remote
 * VajraConfig entries, and passing null restores them. A tile click is recorded and then routed by
 * handleVajraClick to a restart, an update check, the support page or a deeplink. Update results
 * come back through a callback that is handled on the UI executor, and checkUpdateTab tracks the
 * tile that shows the update red dot.
 */
package org.brivirel.game.menubar;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.photoview.Util;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.launch.LauncherManager;
import com.hihonor.gameengine.sdk.QuickGame;
import com.hihonor.gameengine.sdk.SdkRequest;
import com.hihonor.gameengine.ui.activity.GameAboutActivity;
import com.hihonor.gameengine.ui.activity.GameListActivity;
import com.hihonor.gameengine.upgrade.UpdateDialogManage;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.gameengine.utils.TextColorUtils;
import com.hihonor.gameengine.utils.UpgradeSdkUtil;
import com.hihonor.pkiauth.pki.response.VajraConfig;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.updater.upsdk.api.AppResponseInfo;
import com.dorbebex.updater.upsdk.api.UpdateCallAPI;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.brivirel.common.supportSDK.SupportSdkUtils;
import org.brivirel.common.utils.IconUtils;
import org.brivirel.common.utils.ShortcutManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.menubar.adpter.GameTabAdapter;
import org.brivirel.game.menubar.gift.HalfScreenAssemblyInfoManager;
import org.brivirel.log.HLog;
import org.brivirel.runtime.DarkThemeUtil;
import org.brivirel.statistics.Source;
import org.brivirel.statistics.StatisticsHelper;

public class GameTitleTabView extends LinearLayout {
    /**
     * Alpha factor applied to the shortcut label colour once the shortcut exists, so the label
     * shows at 38% opacity.
     */
    public static final float BUTTON_CREATED_ALPHA = 0.38F;
    /**
     * Values for TabInfo.tabType; TYPE_CHECK_UPDATE (2) equals the private CHECK_UPDATE, which
     * refreshCheckUpdateDot uses to find update tiles.
     */
    public static final int TYPE_SHORTCUT = 1;
    public static final int TYPE_CHECK_UPDATE = 2;
    public static final int TYPE_REMOTE_CONFIG = 3;

    /**
     * Indices 0 to 2 of the default tiles built by initDefaultTabs. A remote VajraConfig type is
     * compared against index + 1, so restart is type 1, check update is 2 and help is 3, matching
     * the VAJRA_TYPE_* values.
     */
    public static final int BASE_VAJRA_RESTART = 0;
    public static final int BASE_VAJRA_CHECK_UPDATE = 1;
    public static final int BASE_VAJRA_HELPER = 2;
    public static final int VAJRA_TYPE_RESTART = 1;
    public static final int VAJRA_TYPE_CHECK_UPDATE = 2;
    public static final int VAJRA_TYPE_HELP = 3;
    public static final int VAJRA_TYPE_COMMON = 4;
    private static final int CHECK_UPDATE = 2;
    private static final int APP_ICON_RADIUS = 8;
    /**
     * When the default locale language equals this code, setupTabList aligns the game name to the
     * end.
     */
    private static final String UYGHUR_LANGUAGE = "ug";
    private final String darkAnimationPath = "shortcut/short_cut_dark.json";
    private final String lightAnimationPath = "shortcut/short_cut_light.json";
    private final String tag = GameTitleTabView.class.getSimpleName();
    /**
     * defaultTabs is built once and kept so setVajraPositionList(null) can restore it; tabs is the
     * list given to the adapter and is cleared and refilled in place.
     */
    private final List<TabInfo> defaultTabs = new ArrayList<>();
    private final List<TabInfo> tabs = new ArrayList<>();
    private Boolean shortcutInstalledFlag = false;
    private Context context;
    /**
     * Stays null unless the view was created with an Activity context; the shortcut, launcher,
     * game-list and restart paths call through it, so they assume an Activity host.
     */
    private Activity activity;// activity上下文
    private HwButton actionButton;
    private RecyclerView tabList;
    /**
     * Reassigned by initDefaultTabs and createVajraTabs; the last update-type tile built is the
     * one whose dot count gets set.
     */
    private TabInfo checkUpdateTab;
    private HwTextView shortcutTextView;
    private LinearLayout quickGameLayout;//快速游戏
    private LinearLayout shortcutLayout;//桌面快捷方式
    private HwImageView appIconView;//应用图标
    private TextView gameNameText;//游戏名称
    private LottieAnimationView shortcutAnimation;//加载动画
    private GameTabAdapter tabAdapter;//VajraAdapter
    // 是否正在进行检查更新
    private boolean updateCheckInProgress = false;
    private Dialog updateDialog;
    private TabInfo pendingTab;

    /**
     * initViews must run first because setupViews and setupTabList use the child views it looks
     * up.
     */
    public GameTitleTabView(Context context) {
        super(context);
        initViews(context);
        setupViews();
        setupTabList();
    }

    /**
     * Click codes used here are "1" for the header, "3" for the shortcut button and null for
     * tiles, where the tile's position is passed as the button.
     */
    private void recordGameAction(int button, String click,
                                  TabInfo tab) {
        AppStatisticsManager.getDefault().recordGameManagerAction(button, click, tab);
    }

    /**
     * Only logs; the shortcut label changes through the animation listener set in setupViews, not
     * through this callback.
     */
    private void onShortcutChecked(boolean shortcutInstalled) {
        HLog.debug(tag, "app create ShortCut");
    }

    private void clearUpdateDialog() {
        if (updateDialog != null) {
            updateDialog = null;
        }
    }

    /**
     * Reads the launch source from the "EXTRA_SOURCE" extra of the host activity's intent. If the
     * intent has no extras, no shortcut is requested, even though the click handler has already
     * started the animation.
     */
    private void createShortcut() {
        Bundle parameters = activity.getIntent().getExtras();
        if (parameters != null) {
            Source source = Source.fromJson(parameters.getString("EXTRA_SOURCE"));
            // 创建桌面快捷方式
            ShortcutManager.setGameShortcut(activity, source,
                    shortcutInstalled -> onShortcutChecked(shortcutInstalled));
        }
    }

    /**
     * The current launcher id picks which launcher class to start. A negative id means this
     * process has no launcher slot, so the method only logs. The activity is started for a result
     * with request code 100002.
     */
    private void launchLauncherActivity() {
        Intent launcherIntent = new Intent();
        int index = LauncherManager.getCurrentLauncherId(getContext());
        if (index >= 0) {
            String targetClassName = GameAboutActivity.getLauncherClass(index);
            launcherIntent.setClassName(getContext(), targetClassName);
            activity.startActivityForResult(launcherIntent, 100002);
        } else {
            // Should not in this process
            HLog.debug(tag, "Illegal process name: " + ProcessUtils.getCurrentProcessName());
        }
    }

    /**
     * The launcher id and whether the host is locked to portrait choose the list activity class.
     * The tab name, assembly id, orientation and fixed list and layout types go in as extras. A
     * null dereference or a missing activity is caught and logged instead of thrown.
     */
    private void startGameListActivity(Context context, String tabName, long halfAssemblyId) {
        Intent intent = new Intent();
        int index = LauncherManager.getCurrentLauncherId(context);
        try {
            if (index >= 0) {
                String targetClassName =
                        GameListActivity.getLauncherClass(
                                index,
                                activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                intent.setClassName(context, targetClassName);
                intent.putExtra("listType", 2);
                intent.putExtra("assemblyId", halfAssemblyId);
                intent.putExtra("screenOrientation", activity.getRequestedOrientation());
                intent.putExtra("layoutType", 1);
                intent.putExtra("titleName", tabName);
                context.startActivity(intent);
            } else {
                // Should not in this process
                HLog.debug(tag, "Illegal process name: " + ProcessUtils.getCurrentProcessName());
            }
        } catch (NullPointerException | ActivityNotFoundException e) {
            HLog.err(tag, "startActivity error: " + e.getMessage());
        }
    }

    /**
     * The dot count on checkUpdateTab becomes 1 when an upgrade is pending and 0 otherwise. Each
     * position in tabs whose type is CHECK_UPDATE is then notified so the adapter redraws it.
     */
    private void refreshCheckUpdateDot() {
        if (UpgradeSdkUtil.needUpgrade()) {
            if (null != checkUpdateTab) {
                checkUpdateTab.settingDotCount = 1;
            }
            // 更新VajraAdapter
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).tabType == CHECK_UPDATE) {
                    tabAdapter.notifyItemChanged(i);
                }
            }
        } else {
            if (null != checkUpdateTab) {
                checkUpdateTab.settingDotCount = 0;
            }
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).tabType == CHECK_UPDATE) {
                    tabAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Chooses the horizontal spacing between tiles by device state. isTahitiAndOpenState and
     * equipment codes 102 and 119 use large_1, code 17 uses large_2, and anything else uses
     * large_0. The second value is always half_screen_assembly_margin_start.
     */
    private GameBrieflyInfoItemDecoration getItemDecoration() {
        GameBrieflyInfoItemDecoration itemDecoration = null;
        if (DeviceUtilsKt.isTahitiAndOpenState()) {
            itemDecoration = new GameBrieflyInfoItemDecoration(
                    context.getResources().getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_large_1),
                    context.getResources().getDimensionPixelSize(
                            R.dimen.half_screen_assembly_margin_start));
        } else {
            if (DeviceUtilsKt.whatEquipment(context) == 17) {
                itemDecoration = new GameBrieflyInfoItemDecoration(
                        context.getResources().getDimensionPixelSize(
                                R.dimen.magic_dimens_element_horizontal_large_2),
                        context.getResources().getDimensionPixelSize(
                                R.dimen.half_screen_assembly_margin_start));
            } else if (DeviceUtilsKt.whatEquipment(context) == 102) {
                itemDecoration = new GameBrieflyInfoItemDecoration(
                        context.getResources().getDimensionPixelSize(
                                R.dimen.magic_dimens_element_horizontal_large_1),
                        context.getResources().getDimensionPixelSize(
                                R.dimen.half_screen_assembly_margin_start));
            } else if (DeviceUtilsKt.whatEquipment(context) == 119) {
                itemDecoration = new GameBrieflyInfoItemDecoration(
                        context.getResources().getDimensionPixelSize(
                                R.dimen.magic_dimens_element_horizontal_large_1),
                        context.getResources().getDimensionPixelSize(
                                R.dimen.half_screen_assembly_margin_start));
            } else {
                itemDecoration = new GameBrieflyInfoItemDecoration(
                        context.getResources().getDimensionPixelSize(
                                R.dimen.magic_dimens_element_horizontal_large_0),
                        context.getResources().getDimensionPixelSize(
                                R.dimen.half_screen_assembly_margin_start));
            }
        }
        return itemDecoration;
    }

    /**
     * Fast repeat clicks are dropped. A tile with a VajraConfig is routed by its type: 2 checks
     * for updates, 3 opens support, 1 restarts, and any other type follows a deeplink, but only
     * when the jump config has a non-empty link and a jump type. A config whose type is null does
     * nothing. Default tiles carry no config and are routed by their string resource id instead.
     */
    private void handleVajraClick(final TabInfo tabInfo) {
        if (Util.isFastClick()) {
            HLog.info(tag, "clickVajraAction: isFastClick");
            return;
        }
        if (tabInfo.vajraConfig != null) {
            VajraConfig vajraConfig = tabInfo.vajraConfig;
            if (vajraConfig.getType() != null) {
                if (vajraConfig.getType() == BASE_VAJRA_CHECK_UPDATE + 1) {
                    checkUpdate();
                } else if (vajraConfig.getType() == BASE_VAJRA_HELPER + 1) {
                    SupportSdkUtils.jumpSupportSDK(getContext());
                } else if (vajraConfig.getType() == BASE_VAJRA_RESTART + 1) {
                    restartGameAsync();
                } else {
                    if (vajraConfig.getJumpConfig() != null && !TextUtils.isEmpty(vajraConfig.getJumpConfig().getLinkContent()) && vajraConfig.getJumpConfig().getJumpType() != null) {
                        DispatcherUtils.unifyStartDeeplink(activity, vajraConfig.getJumpConfig().getLinkContent(), vajraConfig.getJumpConfig().getJumpType(), true, null);
                    }
                }
            }
        } else {
            if (tabInfo.tabNameId == R.string.game_bottom_dialog_restart_game) {
                restartGameAsync();
            } else if (tabInfo.tabNameId == R.string.check_update) {
                checkUpdate();
            } else if (tabInfo.tabNameId == R.string.game_bottom_sheet_help_support) {
                SupportSdkUtils.jumpSupportSDK(getContext());
            }
        }
    }

    /**
     * 根据进度计算当前颜色
     *
     * @param fraction   当前进度
     * @param startColor 起始颜色
     * @param endColor   终止颜色
     * @return 当前颜色
     */
    private int evaluateColor(float fraction, int startColor, int endColor) {
        // ArgbEvaluator interpolates each ARGB channel separately, so a fraction of 0 returns
        // startColor and 1 returns endColor.
        return (int) new ArgbEvaluator().evaluate(fraction, startColor, endColor);
    }

    /**
     * A null list gives an empty result, and null entries are skipped while the order is kept.
     * Every tile starts as TYPE_REMOTE_CONFIG. A type-2 entry becomes the update tile, copies its
     * red-dot flags into HalfScreenAssemblyInfoManager, and refreshes the dot when show is true. A
     * type outside 1 to 3 keeps drawable id 0.
     */
    private List<TabInfo> createVajraTabs(List<VajraConfig> vajraConfigList) {
        List<TabInfo> tabInfos = new ArrayList<>();
        if (vajraConfigList == null) {
            return tabInfos;
        }
        for (int i = 0; i < vajraConfigList.size(); i++) {
            VajraConfig vajraConfig = vajraConfigList.get(i);
            if (vajraConfig == null) {
                continue;
            }
            TabInfo tabInfo = new TabInfo();
            tabInfo.vajraConfig = vajraConfig;
            tabInfo.tabType = TYPE_REMOTE_CONFIG;
            if (vajraConfig.getType() != null && vajraConfig.getType() == BASE_VAJRA_RESTART + 1) {
                tabInfo.tabDrawableId = R.drawable.ic_restart;
            } else if (vajraConfig.getType() != null
                    && vajraConfig.getType() == BASE_VAJRA_CHECK_UPDATE + 1) {
                tabInfo.tabDrawableId = R.drawable.ic_check_update;
                tabInfo.tabType = TYPE_CHECK_UPDATE;
                checkUpdateTab = tabInfo;
                if (vajraConfig.getRedDot() != null && vajraConfig.getRedDot().getShow() != null) {
                    HalfScreenAssemblyInfoManager.isVajraRedDotShow = vajraConfig.getRedDot().getShow();
                    if (vajraConfig.getRedDot().getShowMore() != null) {
                        HalfScreenAssemblyInfoManager.isVajraRedDotShowMore = vajraConfig.getRedDot().getShowMore();
                    }
                    if (vajraConfig.getRedDot().getShow()) {
                        // setVajraPositionList clears tabs before calling here, so this refresh
                        // only sets the new tile's dot count; the redraw comes from the later
                        // setData.
                        refreshCheckUpdateDot();
                    }
                }
            } else if (vajraConfig.getType() != null
                    && vajraConfig.getType() == BASE_VAJRA_HELPER + 1) {
                tabInfo.tabDrawableId = R.drawable.ic_help;
            }
            tabInfos.add(tabInfo);
        }
        return tabInfos;
    }

    /**
     * updateCheckInProgress blocks a second request until handleUpdateResult clears it, including
     * when the response is null. The market callback is forwarded through postUpdateResult so the
     * result is handled on the UI executor.
     */
    private void checkUpdate() {
        if (updateCheckInProgress) {
            HLog.info(tag, "handleCheckUpdate: isUpdateCheckNow");
            return;
        }
        updateCheckInProgress = true;
        UpdateCallAPI.checkUpdateFromAppMarket(context, (responseInfo) -> {
            postUpdateResult(responseInfo);
        });
    }

    /**
     * The loop index matches the BASE_VAJRA_* constants, so the tiles are ordered restart, check
     * update, help. Each call appends three more tiles to defaultTabs.
     */
    private void initDefaultTabs() {
        for (int i = 0; i < 3; i++) {
            TabInfo tabInfo = new TabInfo();
            switch (i) {
                case BASE_VAJRA_RESTART:
                    tabInfo.tabNameId = R.string.game_bottom_dialog_restart_game;
                    tabInfo.tabDrawableId = R.drawable.ic_restart;
                    break;
                case BASE_VAJRA_CHECK_UPDATE:
                    tabInfo.tabNameId = R.string.check_update;
                    tabInfo.tabDrawableId = R.drawable.ic_check_update;
                    tabInfo.tabType = TYPE_CHECK_UPDATE;
                    checkUpdateTab = tabInfo;
                    break;
                case BASE_VAJRA_HELPER:
                    tabInfo.tabNameId = R.string.game_bottom_sheet_help_support;
                    tabInfo.tabDrawableId = R.drawable.ic_help;
                    break;
                default:
                    break;
            }
            defaultTabs.add(tabInfo);
        }
    }

    /**
     * The default tiles are copied into tabs before the adapter is created, so the first draw
     * shows restart, update and help.
     */
    private void setupTabList() {
        initDefaultTabs();
        //默认瓦片位置
        tabs.addAll(defaultTabs);
        tabAdapter = new GameTabAdapter(context);
        tabAdapter.setData(tabs);
        tabList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        GameBrieflyInfoItemDecoration itemDecoration = getItemDecoration();
        tabList.addItemDecoration(itemDecoration);
        tabList.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener(new GameTabAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, TabInfo data) {
                recordGameAction(position, null, data);
                handleVajraClick(data);
            }
        });
        // Sets the initial red dot from the stored upgrade state before any remote config arrives.
        refreshCheckUpdateDot();
        if (UYGHUR_LANGUAGE.equals(Locale.getDefault().getLanguage())) {
            gameNameText.setGravity(Gravity.END);
        }

    }

    /**
     * The header opens the launcher, the icon and name come from the runtime AppItem, and the
     * shortcut animation's theme and starting frame follow dark mode and whether a shortcut
     * already exists.
     */
    private void setupViews() {
        quickGameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                recordGameAction(0, "1", null);
                // Skips the launch when the host is already a GameAboutActivity, so it does not
                // open itself again.
                if (!(GameTitleTabView.this.context instanceof GameAboutActivity)) {
                    launchLauncherActivity();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        IconUtils.loadAppIcon(getContext(), APP_ICON_RADIUS, appIconView);
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.err(tag, "GameMenuView appItem is null");
        } else {
            gameNameText.setText(appItem.getAppName());
        }
        if (DarkThemeUtil.isDarkMode()) {
            shortcutAnimation.setAnimation(darkAnimationPath);
        } else {
            shortcutAnimation.setAnimation(lightAnimationPath);
        }
        int originColor = context.getApplicationContext().getColor(R.color.magic_color_5_700);
        // Created-state colour: the same base colour with alpha 0.38.
        int alphaColor = TextColorUtils.INSTANCE.setAlphaComponent(originColor, BUTTON_CREATED_ALPHA);
        // An existing shortcut shows the final animation frame and the dimmed "created" label;
        // without an AppItem the button shows the "create" state.
        if (appItem != null && ShortcutManager.hasShortcutInstalled(getContext(), appItem.getPackageName())) {
            shortcutAnimation.setProgress(1.0f);
            shortcutTextView.setText(R.string.game_vajra_shortcut_created);
            shortcutTextView.setTextColor(alphaColor);
        } else {
            shortcutAnimation.setProgress(0.0f);
            shortcutTextView.setText(R.string.game_vajra_shortcut_create);
            shortcutTextView.setTextColor(originColor);
        }
        // Repeat count 0 plays the animation once per click.
        shortcutAnimation.setRepeatCount(0);
        shortcutAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                float currentProgress = shortcutAnimation.getProgress();
                int originColor = context.getApplicationContext().getColor(R.color.magic_color_5_700);
                int alphaColor = TextColorUtils.INSTANCE.setAlphaComponent(originColor, BUTTON_CREATED_ALPHA);
                // Over the first 37.5% of the animation the "create" label fades from the base
                // colour towards the dimmed one; for example, progress 0.1875 gives fraction 0.5,
                // halfway between them. From 0.375 onwards the label switches to "created" at full
                // dimming.
                if (currentProgress < 0.375f) {
                    int currentColor = evaluateColor(currentProgress / 0.375f, originColor, alphaColor);
                    shortcutTextView.setText(R.string.game_vajra_shortcut_create);
                    shortcutTextView.setTextColor(currentColor);
                } else {
                    shortcutTextView.setText(R.string.game_vajra_shortcut_created);
                    shortcutTextView.setTextColor(alphaColor);
                }
            }
        });
        shortcutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (!Util.isFastClick()) {
                    AppItem appItem = GameRuntime.getInstance().getAppItem();
                    // A missing AppItem counts as "not installed", so the animation plays and a
                    // shortcut is requested.
                    if (appItem == null || !ShortcutManager.hasShortcutInstalled(getContext(), appItem.getPackageName())) {
                        shortcutAnimation.setVisibility(View.VISIBLE);
                        shortcutAnimation.setProgress(0.0f);
                        shortcutAnimation.playAnimation();
                        createShortcut();
                    } else {
                        // The app name is wrapped in double quotes and placed before the localized
                        // "already created" text.
                        QuickGameToastUtils.showShortToast(GameTitleTabView.this.context, "\"" + appItem.getAppName() + "\"" + getContext().getString(R.string.game_vajra_shortcut_created_toast));
                    }
                    recordGameAction(0, "3", null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Stores the context, keeps an Activity reference when there is one, and inflates the layout
     * with this view as its parent so the child ids can be found.
     */
    private void initViews(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.fragment_game_title_tab, this);
        tabList = root.findViewById(R.id.rv_list);
        quickGameLayout = root.findViewById(R.id.ll_quick_game);
        appIconView = root.findViewById(R.id.iv_app_icon);
        gameNameText = root.findViewById(R.id.tv_game_name);
        shortcutLayout = root.findViewById(R.id.ll_shortcut);
        shortcutAnimation = root.findViewById(R.id.lav_animation);
        shortcutTextView = root.findViewById(R.id.tv_short_cut_text);
        if (context != null) {
            gameNameText.setTextColor(context.getApplicationContext().getColor(R.color.magic_color_text_primary));
        }
    }

    /**
     * The flag is reset first, so any response, even a null one, allows the next check.
     */
    private void handleUpdateResult(AppResponseInfo appResponseInfo) {
        updateCheckInProgress = false;
        if (appResponseInfo == null) {
            // 如果服务器没有返回信息，则认为检查更新失败
            HLog.info(tag, "checkUpdateFromAppMarket Fail:appResponseInfo == null");
            return;
        }
        // Result code 4 shows the network-unavailable toast, resets the stored upgrade state and
        // clears the dot; no adapter notify happens here.
        if (appResponseInfo.getResultCode() == 4) {
            QuickGameToastUtils.showShortToast(R.string.real_name_auth_fail_network_unavailable);
            UpgradeSdkUtil.resetUpgradeMMkv();
            //去掉点展示
            if (null != checkUpdateTab) {
                checkUpdateTab.settingDotCount = 0;
            }
            return;
        }
        // Result code 1 shows the latest-version toast and clears the stored upgrade state and the
        // dot in the same way.
        if (appResponseInfo.getResultCode() == 1) {
            QuickGameToastUtils.showShortToast(R.string.latest_version_tip);
            UpgradeSdkUtil.resetUpgradeMMkv();
            //去掉点展示
            if (null != checkUpdateTab) {
                checkUpdateTab.settingDotCount = 0;
            }
            return;
        }
        // Result code 0 hands the response to the shared update dialog manager and shows its
        // dialog; other codes are ignored.
        if (appResponseInfo.getResultCode() == 0) {
            UpdateDialogManage.Companion.getInstance().setAppResponseInfo(appResponseInfo);
            UpdateDialogManage.Companion.getInstance().showUpdateDialog();
        }
    }

    private void postUpdateResult(AppResponseInfo appResponseInfo) {
        // Runs the handling on the UI executor because it shows toasts and dialogs.
        Executors.ui().execute(() -> handleUpdateResult(appResponseInfo));
    }

    /**
     * 重新启动游戏
     */
    private void restartGame() {
        // Sends a "Restart" request with the package, this process id, the source channel, the
        // calling app package, the external JSON and, when known, the orientation; missing source
        // info sends null for each source field. The host activity is finished right after the
        // request is dispatched.
        SdkRequest request = new SdkRequest("Restart");
        request.addParam("packageName", GameRuntime.getInstance().getPackageName());
        request.addParam("processId", android.os.Process.myPid());
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        request.addParam("trackingParameter",
                StatisticsHelper.getSourceInfo() != null ? StatisticsHelper.getSourceInfo().getChannel() : null);
        request.addParam("fromAppPackage",
                StatisticsHelper.getSourceInfo() != null ? StatisticsHelper.getSourceInfo().getFromAppPackage() : null);
        request.addParam("externalJson",
                StatisticsHelper.getSourceInfo() != null ? StatisticsHelper.getSourceInfo().getExternalJson() : null);
        if (appItem != null) {
            request.addParam("orientation", appItem.getOrientation());
        }
        QuickGame.execute(context, request, null);
        activity.finish();
    }

    private void restartGameOnMain() {
        Executors.ui().execute(() -> restartGame());
    }


    /**
     * Hops to the IO executor and back to the UI executor, so restartGame runs on the UI executor
     * after the tile click has returned.
     */
    private void restartGameAsync() {
        Executors.io().execute(() -> restartGameOnMain());
    }

    public void dismissUpdateDialog() {
        // Only a dialog that is currently showing is dismissed and released.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    /**
     * Any non-null list, even an empty one, replaces the tiles with remote ones, so an empty list
     * shows no tiles; null restores the defaults. While the RecyclerView is computing layout, tabs
     * is still changed but the adapter is not given the new data.
     */
    public void setVajraPositionList(List<VajraConfig> vajraConfigList) {
        tabs.clear();
        if (vajraConfigList != null) {
            tabs.addAll(createVajraTabs(vajraConfigList));
        } else {
            tabs.addAll(defaultTabs);
        }
        if (!tabList.isComputingLayout()) {
            tabAdapter.setData(tabs);
        }
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the enclosing view.
     */
    public class TabInfo {
        public boolean hasShortcutInstalled;
        public int tabNameId;
        public int tabDrawableId; //瓦片图标
        public int tabType; //瓦片的类型，如检查更新或桌面快捷方式
        public View.OnClickListener onTabClick;

        // 小红点个数, 0: 不显示
        public int settingDotCount;
        /**
         * A non-null config marks the tile as remote and makes handleVajraClick route it by type
         * instead of by string id.
         */
        public VajraConfig vajraConfig;
    }
}
