/*
 * Shows the running game's icon and name as a header, with a horizontal row of action tabs beneath
 * it. onCreateView inflates the layout, finds the views and binds the header. The first onResume
 * builds the tab list and its adapter: four fixed tabs, with remote button tabs inserted after the
 * shortcut tab. Each resume then refreshes the settings red dot and the shortcut label. Every tab
 * click first records a statistics id, then starts its action.
 */
package org.brivirel.game.menubar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.dispatcher.launch.LauncherManager;
import com.hihonor.gameengine.sdk.QuickGame;
import com.hihonor.gameengine.sdk.SdkRequest;
import com.hihonor.gameengine.ui.activity.EngineSettingsActivity;
import com.hihonor.gameengine.ui.activity.GameAboutActivity;
import com.hihonor.gameengine.ui.activity.GameListActivity;
import com.hihonor.gameengine.utils.UpgradeSdkUtil;
import com.hihonor.pkiauth.pki.response.ButtonInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.brivirel.common.supportSDK.SupportSdkUtils;
import org.brivirel.common.utils.IconUtils;
import org.brivirel.common.utils.ShortcutManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.menubar.adpter.GameTabAdapter;
import org.brivirel.gamecenter.GameCenterActivity;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

/**
 * 游戏标题和图标信息区域，下面的列表按行加载item
 */
@NBSInstrumented
public class GameTitleTabFragment extends Fragment {

    /**
     * These values are matched against ButtonInfo.type and passed on to GameCenterActivity.
     * TYPE_GAME_CENTER equals TYPE_SETTING (both 2), but the two are compared against different
     * fields, so they never clash.
     */
    private static final int TYPE_GAME_CENTER = 2;
    private static final int TYPE_RANKING = 8;
    /**
     * When the default locale's language is this code, onResume aligns the game name to the end of
     * its view.
     */
    private static final String LANGUAGE_UG = "ug";

    /**
     * These are tabType values. The restart and help tabs leave tabType at its default of 0.
     * TYPE_SHORTCUT is also used as the list index at which remote tabs are inserted, which places
     * them right after the shortcut tab.
     */
    public static final int TYPE_SHORTCUT = 1;
    public static final int TYPE_SETTING = 2;
    public static final int TYPE_REMOTE_CONFIG = 3;

    public NBSTraceUnit _nbs_trace;

    /**
     * tab类型定义
     */
    public class TabInfo {
        /**
         * A string resource id. The shortcut tab's id is switched by updateShortcutTab. Remote
         * tabs leave it at 0 and carry buttonInfo instead.
         */
        public int tabNameId;
        public int tabDrawableId;
        public int tabType;
        public ButtonInfo buttonInfo;
        public View.OnClickListener onTabClick;
        /**
         * Set to 1 when UpgradeSdkUtil reports that an upgrade is needed, otherwise 0.
         */
        public int settingDotCount;
        public boolean hasShortcutInstalled;
    }

    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Holds the same objects that sit in tabList, so changing their fields and then calling
     * notifyItemChanged redraws the matching rows.
     */
    private TabInfo shortcutTab;
    private TabInfo settingTab;
    private GameTabAdapter tabAdapter;
    private List<TabInfo> tabList;

    private String TAG = GameTitleTabFragment.class.getSimpleName();

    private RelativeLayout quickGameLayout;
    private HwImageView appIconView;
    private TextView gameNameView;

    /**
     * Collects every list passed to setButtonList, so that buttons delivered before the first
     * onResume still become tabs when the list is built.
     */
    private List<ButtonInfo> buttonList = new ArrayList<>();

    /**
     * 更新更新小红点的显示
     */
    private void refreshSettingTab() {
        // Does nothing to the tab itself if createDefaultTabs has not run yet. tabList must
        // already exist for the loop below.
        if (settingTab != null) {
            settingTab.settingDotCount = (UpgradeSdkUtil.needUpgrade() ? 1 : 0);
        }
        // Searches the whole list because inserted remote tabs shift the position of the settings
        // tab.
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i).tabType == TYPE_SETTING) {
                tabAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 更新shortcut item的信息
     */
    private void updateShortcutTab(boolean hasCreated) {
        // The created flag chooses between the "created" and "create" labels and is also stored on
        // the tab.
        if (shortcutTab != null) {
            shortcutTab.hasShortcutInstalled = hasCreated;
            if (hasCreated) {
                shortcutTab.tabNameId = R.string.game_shortcut_created;
            } else {
                shortcutTab.tabNameId = R.string.game_shortcut_create;
            }
        }
        // 更新shortcut的显示
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i).tabType == TYPE_SHORTCUT) {
                tabAdapter.notifyItemChanged(i);
            }
        }
    }

    //生成item对象
    private List<TabInfo> createDefaultTabs() {
        List<TabInfo> tabs = new ArrayList<>();
        // Builds four tabs in a fixed order: index 0 shortcut, 1 restart, 2 settings, 3 help. The
        // statistics ids are "3", "2", "4" (recorded inside onSettingsClick) and "4".
        for (int i = 0; i < 4; i++) {
            TabInfo tab = new TabInfo();
            switch (i) {
                case 0: //快捷方式图标
                    tab.tabType = TYPE_SHORTCUT;
                    tab.tabNameId = R.string.game_shortcut_create;
                    tab.tabDrawableId = R.drawable.ic_shortcut;
                    tab.onTabClick = (v) -> {
                        recordClick("3");
                        createShortcut();
                    };
                    shortcutTab = tab;
                    break;
                case 1: //重新启动图标
                    tab.tabNameId = R.string.game_bottom_dialog_restart_game;
                    tab.tabDrawableId = R.drawable.ic_restart;
                    tab.onTabClick = (v) -> {
                        recordClick("2");
                        restartGame();
                    };
                    break;
                case 2: //游戏信息设置
                    tab.tabNameId = R.string.settings_title;
                    tab.tabDrawableId = R.drawable.ic_settings;
                    tab.tabType = TYPE_SETTING;
                    tab.onTabClick = (v) -> onSettingsClick(v);
                    settingTab = tab;
                    break;
                case 3: //帮助支持
                    tab.tabNameId = R.string.game_bottom_sheet_help_support;
                    tab.tabDrawableId = R.drawable.layer_help;
                    tab.onTabClick = (v) -> {
                        recordClick("4");
                        SupportSdkUtils.jumpSupportSDK(getContext());
                    };
                    break;
            }
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * Turns each server button into a TYPE_REMOTE_CONFIG tab. Type 2 opens the game center and
     * type 8 opens the ranking, each with its own icon. Any other type opens a game list for the
     * button's assembly and gets no drawable id.
     */
    private List<TabInfo> createButtonTabs(List<ButtonInfo> buttons) {
        List<TabInfo> tabs = new ArrayList<>();
        for (int i = 0; i < buttons.size(); i++) {
            ButtonInfo buttonInfo = buttons.get(i);
            TabInfo buttonTab = new TabInfo();
            buttonTab.buttonInfo = buttonInfo;
            buttonTab.tabType = TYPE_REMOTE_CONFIG;
            if (buttonInfo.type == TYPE_GAME_CENTER) {
                buttonTab.onTabClick = (v) -> {
                    recordClick("7");
                    GameCenterActivity.startActivity(getContext(), TYPE_GAME_CENTER);
                };
                buttonTab.tabDrawableId = R.drawable.ic_game_center;
            } else if (buttonInfo.type == TYPE_RANKING) {
                buttonTab.onTabClick = (v) -> {
                    recordClick("7");
                    GameCenterActivity.startActivity(getContext(), TYPE_RANKING);
                };
                buttonTab.tabDrawableId = R.drawable.ic_ranking;
            } else {
                buttonTab.onTabClick = (v) -> {
                    // Each lambda captures the buttonInfo of its own loop pass, so every tab opens
                    // its own assembly.
                    onButtonClick(buttonInfo, v);
                };
            }
            tabs.add(buttonTab);
        }
        return tabs;
    }

    /**
     * 显示游戏标题和图标
     */
    private void bindHeader() {
        // Records id "1". It opens the launcher only when the host is not already a
        // GameAboutActivity, which avoids reopening the page the user came from.
        quickGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                recordClick("1");
                if (!(getActivity() instanceof GameAboutActivity)) {
                    startLauncher();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        IconUtils.loadAppIcon(getContext(), 4, appIconView);
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        // Without an AppItem the name view keeps its layout text. Only an error is logged.
        if (appItem == null) {
            HLog.err(TAG, "GameMenuView appItem is null");
        } else {
            gameNameView.setText(appItem.getAppName());
        }
    }

    /**
     * Must run after rootView has been inflated, because it reads every view from it.
     */
    private void findViews() {
        recyclerView = rootView.findViewById(R.id.rv_list);
        quickGameLayout = rootView.findViewById(R.id.rl_quick_game);
        appIconView = rootView.findViewById(R.id.iv_app_icon);
        gameNameView = rootView.findViewById(R.id.tv_game_name);
    }

    private void onShortcutClick(View view) {
        recordClick("3");
        createShortcut();
    }

    private void onRestartClick(View view) {
        recordClick("2");
        restartGame();
    }

    /**
     * Assumes the fragment is attached. It records id "4", the same id the help tab uses.
     */
    private void onSettingsClick(View view) {
        recordClick("4");
        Intent intent = new Intent(getContext(), EngineSettingsActivity.class);
        getActivity().startActivity(intent);
    }

    private void onSupportClick(View view) {
        recordClick("4");
        SupportSdkUtils.jumpSupportSDK(getContext());
    }

    private void onGameCenterClick(View view) {
        recordClick("7");
        GameCenterActivity.startActivity(getContext(), TYPE_GAME_CENTER);
    }

    private void onRankingClick(View view) {
        recordClick("7");
        GameCenterActivity.startActivity(getContext(), TYPE_RANKING);
    }

    /**
     * The button's assemblyName becomes the list title and its assemblyId selects the list
     * content.
     */
    private void onButtonClick(ButtonInfo info, View view) {
        recordClick("7");
        startGameList(getContext(), info.assemblyName, info.assemblyId);
    }

    /**
     * Sends a "Restart" request carrying the package name, this process id and, when an AppItem
     * exists, its orientation. It then finishes the host activity, so the menu closes while the
     * request runs.
     */
    private void restartGame() {
        SdkRequest request = new SdkRequest("Restart");
        request.addParam("packageName", GameRuntime.getInstance().getPackageName());
        request.addParam("processId", android.os.Process.myPid());
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem != null) {
            request.addParam("orientation", appItem.getOrientation());
        }
        QuickGame.execute(getContext(), request, null);
        getActivity().finish();
    }

    private void recordClick(String clickId) {
        PlatformStatisticsManager.getDefault().recordGameManagerAction(clickId);
    }

    /**
     * 创建游戏桌面快捷方式
     */
    private void createShortcut() {
        // Needs an attached activity whose launch intent has extras. The EXTRA_SOURCE string in
        // those extras is parsed by Source.fromJson. The callback reports whether the shortcut was
        // installed and relabels the tab. Without extras the click does nothing.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ShortcutManager.setGameShortcut(
                        activity,
                        Source.fromJson(bundle.getString("EXTRA_SOURCE")),
                        (hasInstalled) -> {
                            updateShortcutTab(hasInstalled);
                        }
                );
            }
        }
    }

    /**
     * 打开当前进程对应的启动器页面
     */
    private void startLauncher() {
        Intent intent = new Intent();
        int launcherId = LauncherManager.getCurrentLauncherId(getContext());
        // A negative launcher id means the current process has no matching launcher, so only the
        // process name is logged.
        if (launcherId >= 0) {
            String launcherClass = GameAboutActivity.getLauncherClass(launcherId);
            intent.setClassName(getContext(), launcherClass);
            // The result arrives in the host activity, not in this fragment, because the request
            // is started on the activity.
            getActivity().startActivityForResult(intent, 100002);
        } else {
            HLog.debug(TAG, "Illegal process name: " + ProcessUtils.getCurrentProcessName());
        }
    }

    /**
     * 打开游戏列表页面
     */
    private void startGameList(Context context, String title, long assemblyId) {
        Intent intent = new Intent();
        int launcherId = LauncherManager.getCurrentLauncherId(context);
        if (launcherId >= 0) {
            // A portrait requested orientation counts as fold layout. For example,
            // SCREEN_ORIENTATION_PORTRAIT gives isFold = true, which is passed on when choosing
            // the list activity class.
            boolean isFold = getActivity().getRequestedOrientation()
                    == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            String launcherClass = GameListActivity.getLauncherClass(launcherId, isFold);
            intent.setClassName(context, launcherClass);
            // The extras fix listType 2 and layoutType 1, and pass the host's orientation so the
            // list opens the same way.
            intent.putExtra("listType", 2);
            intent.putExtra("assemblyId", assemblyId);
            intent.putExtra("screenOrientation", getActivity().getRequestedOrientation());
            intent.putExtra("layoutType", 1);
            intent.putExtra("titleName", title);
            context.startActivity(intent);
        } else {
            HLog.debug(TAG, "Illegal process name: " + ProcessUtils.getCurrentProcessName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "org.brivirel.game.menubar.GameTitleTabFragment", container);
        // Inflates with no parent, so the root's layout parameters come from the fragment's
        // container later, not from the XML.
        rootView = inflater.inflate(R.layout.fragment_game_title_tab, null);
        findViews();
        bindHeader();
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "org.brivirel.game.menubar.GameTitleTabFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "org.brivirel.game.menubar.GameTitleTabFragment");
        // Builds the list only once, so later resumes keep the same TabInfo objects. Example: with
        // two stored buttons A and B, the list becomes [shortcut, A, B, restart, settings, help].
        if (tabAdapter == null) {
            tabList = createDefaultTabs();
            if (buttonList != null) {
                tabList.addAll(TYPE_SHORTCUT, createButtonTabs(buttonList));
            }
            tabAdapter = new GameTabAdapter(getContext());
            tabAdapter.setData(tabList);
        }
        // Attaches the adapter and its horizontal layout manager only when none is set yet.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(tabAdapter);
        }
        // Runs on every resume because the upgrade state and the shortcut's install state can
        // change while another screen is in front.
        refreshSettingTab();
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem != null) {
            boolean isCreated = ShortcutManager.hasShortcutInstalled(getContext(), appItem.getPackageName());
            updateShortcutTab(isCreated);
        }
        if (LANGUAGE_UG.equals(Locale.getDefault().getLanguage())) {
            gameNameView.setGravity(Gravity.END);
        }
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "org.brivirel.game.menubar.GameTitleTabFragment");
    }

    /**
     * Always stores the buttons. If the tab list already exists, it also inserts their tabs at
     * index 1, ahead of any remote tabs added earlier. Calling it twice with the same buttons adds
     * the tabs twice. The adapter is not given the list while the RecyclerView is computing
     * layout.
     */
    public void setButtonList(List<ButtonInfo> buttons) {
        buttonList.addAll(buttons);
        if (tabList != null) {
            tabList.addAll(TYPE_SHORTCUT, createButtonTabs(buttons));
            if (!recyclerView.isComputingLayout()) {
                tabAdapter.setData(tabList);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The trace starts before super.onCreate so that the framework's own creation work is
        // inside the measured span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "org.brivirel.game.menubar.GameTitleTabFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "org.brivirel.game.menubar.GameTitleTabFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports the visibility change to the session tracker, then keeps the default Fragment
        // behaviour.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
