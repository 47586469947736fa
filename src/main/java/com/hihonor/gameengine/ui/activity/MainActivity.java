/*
 * Debug-only home screen that finishes at once on a production release; otherwise it shows two
 * tabs, each backed by a fragment in its own container, plus an environment label and a build
 * label. The options menu toggles login and console, switches among the three environments and
 * clears app data. onPrepareOptionsMenu recomputes the menu titles and visibility from
 * EnvironmentUtil each time the menu is shown. Environment switches are refused while the engine
 * is activated. A CacheStorage package listener refreshes the installed-games fragment on the UI
 * thread whenever packages change.
 */
package com.hihonor.gameengine.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.ui.fragment.AppCenterFragment;
import com.hihonor.gameengine.ui.fragment.InstalledAppItemFragment;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import org.brivirel.cache.CacheStorage;
import org.brivirel.cache.PackageListener;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;
import org.brivirel.model.SubpackageInfo;

import unnamed.StringBuilderFactory;

/**
 * Main screen with app center and installed games tabs, plus a debug options menu.
 */
@NBSInstrumented
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    /**
     * The login labels serve two uses: the environment label shows the current state, while the
     * menu title shows the action the item will perform.
     */
    private static final String ENABLE_LOGIN_LABEL = "启用登录功能";

    private static final String DISABLE_LOGIN_LABEL = "禁用登录功能";

    private static final String SWITCH_DEV_LABEL = "切换到开发环境";

    private static final String SWITCH_SIT_LABEL = "切换到测试环境";

    private static final String SWITCH_PRD_LABEL = "切换到生产环境";

    private static final String CLEAR_DATA_LABEL = "清除应用数据";

    private static final String ENABLE_CONSOLE_LABEL = "启用CONSOLE";

    private static final String DISABLE_CONSOLE_LABEL = "禁用CONSOLE";

    /**
     * Menu item ids; the three switch ids are also passed as the target to switchEnvironment, so
     * they must stay distinct and match its cases.
     */
    private static final int MENU_LOGIN_TOGGLE = 10001;

    private static final int MENU_SWITCH_DEV = 10002;

    private static final int MENU_SWITCH_SIT = 10003;

    private static final int MENU_SWITCH_PRD = 10004;

    private static final int MENU_CLEAR_DATA = 10005;

    private static final int MENU_CONSOLE_TOGGLE = 10006;

    public NBSTraceUnit _nbs_trace;

    private TextView centerTab;

    private TextView installedTab;

    private ViewGroup centerContainer;

    private ViewGroup installedContainer;

    private HwTextView environmentText;

    /**
     * Set by setupFragments and null before it runs, which is why the refresh helpers check for
     * null.
     */
    private AppCenterFragment appCenterFragment;

    private InstalledAppItemFragment installedAppFragment;

    private void clearAppData() {
        // The platform call wipes this package's data and stops its process, which is why the
        // confirmation text warns that the engine will close.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        am.clearApplicationUserData();
    }

    private String buildEnvironmentLabel() {
        // The label names the current state. For example, with login disabled it reads the prefix,
        // the name from EnvironmentUtil, " | ", then DISABLE_LOGIN_LABEL.
        StringBuilder sb = StringBuilderFactory.create("当前环境：");
        sb.append(EnvironmentUtil.getEnvironmentName());
        sb.append(" | ");
        if (EnvironmentUtil.isLoginDisabled()) {
            sb.append(DISABLE_LOGIN_LABEL);
        } else {
            sb.append(ENABLE_LOGIN_LABEL);
        }
        return sb.toString();
    }

    private void refreshAppCenter() {
        if (appCenterFragment != null) {
            appCenterFragment.refresh();
        }
    }

    private void updateEnvironmentLabel() {
        environmentText.setText(buildEnvironmentLabel());
    }

    private void refreshInstalledAppsOnUiThread() {
        if (installedAppFragment != null) {
            // The refresh is posted with runOnUiThread so it runs on the main thread, whatever
            // thread the package callback came from.
            runOnUiThread(() -> installedAppFragment.refresh());
        }
    }

    private void showTab(boolean center) {
        // Selection and visibility are set as exact opposites, so exactly one tab is selected and
        // one container shown.
        centerTab.setSelected(center);
        installedTab.setSelected(!center);
        centerContainer.setVisibility(center ? View.VISIBLE : View.GONE);
        installedContainer.setVisibility(center ? View.GONE : View.VISIBLE);
    }

    private void setupFragments() {
        FragmentManager manager = getSupportFragmentManager();
        // Existing fragments are looked up first so that, after the activity is recreated, the
        // ones the FragmentManager restored are reused instead of adding duplicates to the same
        // containers.
        appCenterFragment = (AppCenterFragment) manager.findFragmentById(R.id.content_game_center);
        if (appCenterFragment == null) {
            appCenterFragment = new AppCenterFragment();
            manager.beginTransaction().add(R.id.content_game_center, appCenterFragment).commit();
        }
        installedAppFragment = (InstalledAppItemFragment) manager.findFragmentById(R.id.content_game_installed);
        if (installedAppFragment == null) {
            installedAppFragment = new InstalledAppItemFragment();
            manager.beginTransaction().add(R.id.content_game_installed, installedAppFragment).commit();
        }
    }

    private void showClearDataDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setContentView(R.layout.dialog_message_alert);
        HwTextView message = dialog.findViewById(R.id.alert_message);
        message.setText(getClearDataWarning());
        // Only the positive button clears data; the negative button just dismisses the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dia, which) -> clearAppData());
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dia, which) -> {
        });
        // Not cancelable, so the user must choose one of the buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showSwitchEnvironmentWarning() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setContentView(R.layout.dialog_message_alert);
        HwTextView message = dialog.findViewById(R.id.alert_message);
        message.setText(getSwitchEnvironmentWarning());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "知道了", (dia, which) -> {
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void switchEnvironment(int toEnv) {
        // Switching is refused while the engine is activated; the warning asks the user to clear
        // app data first so that data from different environments is not mixed.
        if (EnvironmentUtil.isEngineActivated()) {
            showSwitchEnvironmentWarning();
            return;
        }
        // Only the three switch ids reach here from onOptionsItemSelected; any other value would
        // switch nothing but still refresh and toast the bare prefix.
        String info = "已";
        switch (toEnv) {
            case MENU_SWITCH_DEV:
                EnvironmentUtil.switchToDevEnvironment();
                info += SWITCH_DEV_LABEL;
                break;
            case MENU_SWITCH_SIT:
                EnvironmentUtil.switchToSitEnvironment();
                info += SWITCH_SIT_LABEL;
                break;
            case MENU_SWITCH_PRD:
                EnvironmentUtil.switchToPrdEnvironment();
                info += SWITCH_PRD_LABEL;
                break;
            default:

        }
        // Runs after the switch so the app center and label reflect the new environment.
        refreshAppCenter();
        updateEnvironmentLabel();
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }

    private void toggleLoginFeature() {
        boolean disabledBeforeToggle = EnvironmentUtil.isLoginDisabled();
        boolean enable = !disabledBeforeToggle;
        EnvironmentUtil.setLoginUsability(enable);
        // The flag is read again after setting it, so the toast reports the real outcome. For
        // example, disabled before and still disabled after gives ENABLE_LOGIN_LABEL followed by
        // "失败".
        boolean disabledAfterToggle = EnvironmentUtil.isLoginDisabled();
        StringBuilder sb = new StringBuilder();
        if (disabledBeforeToggle) {
            sb.append(ENABLE_LOGIN_LABEL);
        } else {
            sb.append(DISABLE_LOGIN_LABEL);
        }
        if (disabledBeforeToggle != disabledAfterToggle) {
            sb.append("成功");
        } else {
            sb.append("失败");
        }

        Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
        updateEnvironmentLabel();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Enter and exit instrumentation calls bracket the handler; every path goes through the
        // switch and reaches onClickEventExit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_game_center:
                showTab(true);
                break;
            case R.id.btn_game_installed:
                showTab(false);
                break;
            default:
                // ignored
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());


        // super.onCreate runs before finish() so the activity is fully created even when it closes
        // at once on a production release.
        super.onCreate(savedInstanceState);
        if (EnvironmentUtil.isProductionRelease()) {
            HLog.e(TAG, "onCreate: production release version isn't supported");
            finish();
        } else {
            setContentView(R.layout.activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // The tab views and containers must be assigned before showTab(true), which uses all
            // four.
            centerTab = findViewById(R.id.btn_game_center);
            centerTab.setOnClickListener(this);
            installedTab = findViewById(R.id.btn_game_installed);
            installedTab.setOnClickListener(this);
            centerContainer = findViewById(R.id.content_game_center);
            installedContainer = findViewById(R.id.content_game_installed);

            showTab(true);

            environmentText = findViewById(R.id.tv_environment);
            environmentText.setText(buildEnvironmentLabel());
            HwTextView buildInfo = findViewById(R.id.tv_buildInfo);
            buildInfo.setText(getBuildInfo());

            // Runs after setContentView so that the container ids the fragments are added to
            // exist.
            setupFragments();

            // Every install, update, removal or subpackage install reported by CacheStorage
            // refreshes the installed list.
            CacheStorage.getInstance(this).addPackageListener(new PackageListener() {
                @Override
                public void onPackageInstalled(String pkg, AppItem appItem) {
                    refreshInstalledAppsOnUiThread();
                }

                @Override
                public void onPackageUpdated(String pkg, AppItem appItem) {
                    refreshInstalledAppsOnUiThread();
                }

                @Override
                public void onPackageRemoved(String pkg) {
                    refreshInstalledAppsOnUiThread();
                }

                @Override
                public void onSubpackageInstalled(String pkg, SubpackageInfo subpackageInfo, int versionCode) {
                    refreshInstalledAppsOnUiThread();
                }
            });
        }
        // Runs on both branches, so the create trace is closed even when the activity finishes
        // early.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The login and console items start with empty titles; onPrepareOptionsMenu fills them in
        // before each display.
        menu.add(Menu.NONE, MENU_LOGIN_TOGGLE, Menu.NONE, "");
        menu.add(Menu.NONE, MENU_SWITCH_DEV, Menu.NONE, SWITCH_DEV_LABEL);
        menu.add(Menu.NONE, MENU_SWITCH_SIT, Menu.NONE, SWITCH_SIT_LABEL);
        menu.add(Menu.NONE, MENU_SWITCH_PRD, Menu.NONE, SWITCH_PRD_LABEL);
        menu.add(Menu.NONE, MENU_CLEAR_DATA, Menu.NONE, CLEAR_DATA_LABEL);
        menu.add(Menu.NONE, MENU_CONSOLE_TOGGLE, Menu.NONE, "");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        // Each branch calls onOptionsItemSelectedExit before returning so the instrumentation
        // enter and exit calls are always paired.
        switch (item.getItemId()) {
            case MENU_LOGIN_TOGGLE:
                toggleLoginFeature();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            case MENU_SWITCH_DEV:
            case MENU_SWITCH_SIT:
            case MENU_SWITCH_PRD:
                switchEnvironment(item.getItemId());
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            case MENU_CLEAR_DATA:
                showClearDataDialog();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            case MENU_CONSOLE_TOGGLE:
                // Flips the console flag without a toast; the new title appears the next time
                // onPrepareOptionsMenu runs.
                boolean enable = !EnvironmentUtil.isConsoleEnable();
                EnvironmentUtil.setConsole(enable);
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            default:
                boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return onOptionsItemSelected;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem login = menu.findItem(MENU_LOGIN_TOGGLE);
        // When login is disabled, the item offers to enable it, and the reverse.
        if (EnvironmentUtil.isLoginDisabled()) {
            login.setTitle(ENABLE_LOGIN_LABEL);
        } else {
            login.setTitle(DISABLE_LOGIN_LABEL);
        }
        MenuItem dev = menu.findItem(MENU_SWITCH_DEV);
        MenuItem sit = menu.findItem(MENU_SWITCH_SIT);
        MenuItem prd = menu.findItem(MENU_SWITCH_PRD);
        // An item is hidden when its environment is the current one, so it offers only switches to
        // other environments.
        dev.setVisible(!EnvironmentUtil.isDevEnvironment());
        sit.setVisible(!EnvironmentUtil.isSitEnvironment());
        prd.setVisible(!EnvironmentUtil.isPrdEnvironment());

        MenuItem console = menu.findItem(MENU_CONSOLE_TOGGLE);
        // The console title likewise names the action, opposite to the current flag.
        if (EnvironmentUtil.isConsoleEnable()) {
            console.setTitle(DISABLE_CONSOLE_LABEL);
        } else {
            console.setTitle(ENABLE_CONSOLE_LABEL);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private String getBuildInfo() {
        // Fixed text; the shown code reads no version from the package at run time.
        return "Build: release | production | 16.0.5.311 | 160005311";
    }

    private String getClearDataWarning() {
        return "此操作会清除小游戏引擎的应用数据，并关闭小游戏引擎。" + "稍后需要你手动启动小游戏引擎。";
    }

    private String getSwitchEnvironmentWarning() {
        return "切换环境需要先清除小游戏引擎的应用数据，以防止不同环境的数据互相混用而引起各种问题。\n"
            + "请先点击菜单清除应用数据，之后再点击切换环境的菜单";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart and resume wrap the super call between begin and end instrumentation calls.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop report to the application state monitor before calling super.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
