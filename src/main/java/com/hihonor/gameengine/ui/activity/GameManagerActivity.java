/*
 * Shows a management screen for the game that GameRuntime currently holds. The screen is a list: a
 * header row with the app name, data size and cache size, then one row for each game permission
 * whose auth state is 1 or 2. reloadData runs loadData on a background executor on every onResume
 * and after permission changes, then posts the finished list to the UI thread for the adapter. The
 * delete-data, clear-cache and system-settings confirmations share one dialog field, and
 * pendingAction records which one is open so the positive button can act on it. pendingPermission
 * holds the game permission waiting for a system grant, survives instance-state restore, and is
 * cleared once every mapped system permission is granted.
 */
package com.hihonor.gameengine.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cocos.game.CocosGameUserManager;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.gameengine.ui.adapter.GameManagerAdapter;
import com.hihonor.gameengine.ui.bean.PermissionGroupBean;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.common.utils.UserPermissionUtil;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

/**
 * 游戏管理页面
 */
@NBSInstrumented
public class GameManagerActivity extends BaseAppCompatActivity
        implements View.OnClickListener, DialogInterface.OnClickListener, GameManagerAdapter.OnGameManagerListener {
    private static final String TAG = "GameManagerActivity";
    /**
     * Values for pendingAction, read by onClick(DialogInterface, int). The positive button clears
     * data or cache for the two matching values; ACTION_PERMISSION and any other value open system
     * settings instead.
     */
    private static final int ACTION_DELETE_DATA = 100;
    private static final int ACTION_CLEAR_CACHE = 101;
    private static final int ACTION_PERMISSION = 102;
    private static final int ACTION_NONE = 0;
    /**
     * Request codes. The runtime-permission result arrives in onRequestPermissionsResult, and the
     * return from the settings screen arrives in onActivityResult.
     */
    private static final int REQUEST_RUNTIME_PERMISSION = 1001;
    private static final int REQUEST_SYSTEM_SETTING = 1002;
    /**
     * Bundle key for pendingPermission; onSaveInstanceState writes it only when the value is
     * non-null.
     */
    private static final String KEY_CURRENT_REQUEST_PERMISSION = "current_request_permission";
    /**
     * Created in initData only when packageName is non-empty. Disk-usage and clear paths check it
     * for null before use.
     */
    private ApplicationContext applicationContext;
    private String packageName;
    private String appName;
    /**
     * The single confirmation dialog on screen. onDeleteCache, onShowDeleteDataDialog and
     * showSysPermissionDialog dismiss a showing one before replacing it, and onDestroy dismisses
     * it.
     */
    private CustomAlertDialog dialog;
    private GameManagerAdapter adapter;
    /**
     * A game-level permission name, not a system one, set by onRuntimeDeniedOpen. It stays set
     * until its mapped system permissions are all granted, so a later settings return can still
     * resolve it.
     */
    private String pendingPermission;
    /**
     * Reset to ACTION_NONE after any dialog button click or cancel, so a stale action can't run
     * from a later dialog.
     */
    private int pendingAction = ACTION_NONE;

    /**
     * Moves recursive file deletion onto the io executor, keeping it off the UI thread.
     */
    private void clearCacheInBackground() {
        Executors.io().execute(this::deleteCacheFiles);
    }

    /**
     * clearAppData runs on the io executor and, after clearing, also sets RESULT_OK and finishes
     * the activity.
     */
    private void clearDataInBackground() {
        Executors.io().execute(this::clearAppData);
    }

    /**
     * Builds cacheDir/<userID>_<packageName> and creates it when absent. For example, user "u1"
     * and package "com.a" give cacheDir/u1_com.a. Returns null when there is no user ID or when
     * FileUtils.mkdirs reports failure. Because every call runs mkdirs, a call made after deletion
     * recreates an empty directory.
     */
    private File getUserCacheDir(@NonNull final Context context, @NonNull final String packageName) {
        final String userID = GameRuntime.getInstance().getUserID();
        if (TextUtils.isEmpty(userID)) {
            HLog.err(TAG, "userID is null");
            return null;
        }
        final File file = new File(context.getCacheDir(), userID + "_" + packageName);
        return FileUtils.mkdirs(file) ? file : null;
    }

    /**
     * Both buttons call this activity's onClick(DialogInterface, int), which reads pendingAction,
     * so callers must set pendingAction before showing the dialog. A cancel (back key or outside
     * tap) runs no button callback, so the listener resets pendingAction itself.
     */
    public CustomAlertDialog createDialog(String content) {
        final CustomAlertDialog alertDialog = new CustomAlertDialog(this, CustomAlertDialog.ButtonType.WARNING_BUTTON);
        alertDialog.setMessage(new CharSequence[]{content});
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.features_dlg_shortcut_ok, this);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.features_dlg_shortcut_cancel, this);
        alertDialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, getColor(R.color.magic_functional_red));
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingAction = ACTION_NONE;
            }
        });
        return alertDialog;
    }

    private String getPermissionDisplayName(@NonNull final String permission) {
        return UserPermissionUtil.instance().getPermissionNickName(permission, this);
    }

    /**
     * Fetches the user manager under "rt_manager_user", then reads game info for the current user
     * ID and packageName. Each permission from getGamePermissionList becomes an ITEM_TYPE row only
     * if its auth state is 1 or 2; other states are skipped. Returns an empty mutable list when
     * the manager has another type or the game info is null, so loadData can still insert the
     * header.
     */
    private List<PermissionGroupBean> getPermissionGroups() {
        final Object userManager =
                GameRuntime.getInstance()
                        .getCocosGameRuntime()
                        .getManager("rt_manager_user", null);
        if (!(userManager instanceof CocosGameUserManager)) {
            HLog.err(TAG, "getPermissions: not CocosGameUserManager");
            // mutable, the caller inserts the header item
            return new ArrayList<>();
        }
        final Bundle gameInfo =
                ((CocosGameUserManager) userManager)
                        .getGameInfo(GameRuntime.getInstance().getUserID(), packageName);
        final List<String> authList = UserPermissionUtil.instance().getGamePermissionList();
        List<PermissionGroupBean> groupList = new ArrayList<>();

        if (gameInfo != null) {
            final int permissionsNum = authList.size();
            for (int i = 0; i < permissionsNum; i++) {
                final String permission = authList.get(i);
                int authState = UserPermissionUtil.getGamePermissionAuthState(permission, gameInfo);
                // The check uses the stored game state, then the system grant can override it. For
                // example, a permission stored as state 1 whose mapped runtime permission the
                // system has not granted is added as state 2 with showMsg true.
                if (authState == 1 || authState == 2) {
                    boolean showMsg = false;
                    if (UserPermissionUtil.isLocaleRuntimePermission(permission)
                            && !UserPermissionUtil.isRuntimePermissionGranted(permission, this)) {
                        //系统权限未授权,需要提示用户授权或弹窗
                        showMsg = true;
                        authState = 2;
                    }
                    groupList.add(new PermissionGroupBean(getPermissionDisplayName(permission), permission, authState,
                            GameManagerAdapter.ITEM_TYPE, showMsg));
                }
            }
        } else {
            HLog.info(TAG, "getPermissions can not find game info to authorize " + packageName);
        }

        return groupList;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.game_manage_title);
    }

    /**
     * packageName and appName come from the runtime's current AppItem. With no package name the
     * activity finishes, applicationContext stays null, and loadData later returns early on the
     * empty name.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        final AppItem item = GameRuntime.getInstance().getAppItem();
        if (item != null) {
            packageName = item.getPackageName();
            appName = item.getAppName();
        } else {
            HLog.err(TAG, "appItem is null");
        }
        if (!TextUtils.isEmpty(packageName)) {
            applicationContext = new ApplicationContext(this, packageName);
        } else {
            HLog.err(TAG, "mGamePackage is null");
            finish();
        }
    }

    /**
     * Lays rows out vertically. This activity is passed to the adapter as its listener, so adapter
     * events reach onClickPermissionDetail, onDeleteCache, onShowDeleteDataDialog and
     * onRuntimeDeniedOpen.
     */
    @Override
    public void initView() {
        HwRecyclerView recyclerView = (com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView) findViewById(R.id.rv_quick_game_manager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameManagerAdapter(this, packageName, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles only the return from system settings while a game permission is pending. It rechecks
     * the real grant and records "0" for granted or "-1" for denied. On a grant it turns the game
     * permission on, clears pendingPermission and reloads. On a denial pendingPermission stays
     * set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SYSTEM_SETTING && pendingPermission != null) {
            //判断是否手动禁止完系统权限回退
            boolean hasPermission = UserPermissionUtil.isRuntimePermissionGranted(pendingPermission, this);
            String permissionEventName = UserPermissionUtil.getPermissionEventName(
                    UserPermissionUtil.getPermissionsName(UserPermissionUtil.getMappingSystemPermissions(pendingPermission)));
            AppStatisticsManager.getDefault().recordSystemPermissionResultEvent(permissionEventName, hasPermission ? "0" : "-1");
            if (hasPermission) {
                UserPermissionUtil.updateGamePermissionAuthState(pendingPermission, true,
                        packageName);
                pendingPermission = null;
                reloadData();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quick_game_manager;
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    /**
     * View clicks do nothing beyond the instrumentation enter/exit pair.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Stores the toggle under this.packageName rather than the packageName argument, then reloads
     * so the row shows the new state.
     */
    @Override
    public void onClickPermissionDetail(Context context, String packageName, String permissionName,
                                        boolean granted) {
        UserPermissionUtil.updateGamePermissionAuthState(permissionName,
                granted, this.packageName);
        reloadData();
    }

    /**
     * pendingAction is set before the dialog is built, so the positive button routes to
     * clearCacheInBackground.
     */
    @Override
    public void onDeleteCache() {
        pendingAction = ACTION_CLEAR_CACHE;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = createDialog(getString(R.string.dialog_game_manage_clear_cache));
        dialog.showDialogByActivity(this);
    }

    /**
     * Runs on the calling thread, which is the io executor after deleteCacheFiles or clearAppData,
     * and both callers have already checked applicationContext. Only the adapter update is posted
     * to the UI thread.
     */
    private void refreshCacheSize() {
        final String dataSize =
                FileUtils.getFormatSize(applicationContext.getDiskUsage());
        final String cacheSize =
                FileUtils.getAutoFileOrFilesSize(getUserCacheDir(this, packageName));
        Executors.ui().execute(() -> onCacheSizeComputed(dataSize, cacheSize));
    }

    private void onCacheSizeComputed(String dataSize, String cacheSize) {
        updateCacheSizeItem(dataSize, cacheSize);
    }

    /**
     * Changes only the header row in place and notifies position 0 instead of rebuilding the list.
     * get(0) relies on the header that loadData inserts at index 0.
     */
    private void updateCacheSizeItem(String dataSize, String cacheSize) {
        if (adapter == null || adapter.getList() == null) {
            return;
        }
        PermissionGroupBean firstItem = adapter.getList().get(0);
        if (firstItem != null && firstItem.getType() == GameManagerAdapter.HEADER_TYPE) {
            firstItem.setDataSize(dataSize);
            firstItem.setCacheSize(cacheSize);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Entered from the system permission dialog, and also directly from onPermissionDialogClick
     * when the query dialog is declined, with a single DENIED result. After logging the first
     * result code, it decides from the real state of the mapped system permissions, not from
     * grantResults. All granted turns the game permission on and clears pendingPermission. If any
     * denied permission can still show a rationale, it returns and leaves the permission pending.
     * Otherwise the settings dialog is shown. Example: mapping [A, B] with A granted and B denied
     * with no rationale leads to showSysPermissionDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RUNTIME_PERMISSION && pendingPermission != null) {
            if (grantResults.length > 0) {
                String permissionEventName = UserPermissionUtil.getPermissionEventName(UserPermissionUtil.getPermissionsName(permissions));
                AppStatisticsManager.getDefault().recordSystemPermissionResultEvent(permissionEventName, grantResults[0] + "");
            }
            String[] mappingPermissions = UserPermissionUtil.getMappingSystemPermissions(pendingPermission);

            if (mappingPermissions != null) {
                List<String> notGrantedList = UserPermissionUtil.appRuntimePermissionDeniedList(mappingPermissions,
                        this);
                if (notGrantedList.isEmpty()) {
                    //permission granted,open permission
                    UserPermissionUtil.updateGamePermissionAuthState(pendingPermission,
                            true, packageName);
                    pendingPermission = null;
                    HLog.err(TAG, "permission all granted");
                    return;
                }

                for (String denyPermission : notGrantedList) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, denyPermission)) {
                        return;
                    }
                }

                //不再提示,跳转系统设置界面
                showSysPermissionDialog();
                HLog.err(TAG, "System permission can't show ,need jump setting");
            }
        }
    }

    /**
     * ACTION_PERMISSION makes the positive button call openAppSettings. An empty string is passed
     * when no permission is pending.
     */
    private void showSysPermissionDialog() {
        pendingAction = ACTION_PERMISSION;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = UserPermissionUtil.createSysPermissionDialog(this,
                pendingPermission == null ? "" : pendingPermission, this);
        dialog.showDialogByActivity(this);
    }

    /**
     * Restores the pending game permission so the result callbacks that arrive after recreation
     * can still resolve it.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey(KEY_CURRENT_REQUEST_PERMISSION)) {
            pendingPermission = savedInstanceState.getString(KEY_CURRENT_REQUEST_PERMISSION);
        }
    }

    /**
     * Reloads on every resume, which refreshes the list after returning from settings, from a
     * permission dialog or from the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    /**
     * loadData does disk-size and permission lookups, so it runs on the background executor and
     * posts only the adapter update.
     */
    private void reloadData() {
        Executors.backgroundExecutor().execute(this::loadData);
    }

    /**
     * Called when the user turns on a game permission whose system permissions are denied. Only
     * the mapped permissions that are still denied go into the query dialog. The lambda captures
     * that array and the event name, so the later click requests exactly those permissions.
     * pendingAction is not changed here, because this dialog uses its own click listener.
     */
    @Override
    public void onRuntimeDeniedOpen(String packageName, String permissionName) {
        String[] mappingPermissions = UserPermissionUtil.getMappingSystemPermissions(permissionName);
        if (mappingPermissions != null) {
            List<String> denyList = UserPermissionUtil.appRuntimePermissionDeniedList(mappingPermissions, this);
            String[] permissions = denyList.toArray(new String[0]);
            pendingPermission = permissionName;
            String msg = UserPermissionUtil.getPermissionsName(permissions);
            String permissionEventName = UserPermissionUtil.getPermissionEventName(msg);
            dialog = UserPermissionUtil.createQueryDialog(this, permissions,
                    (di, which) -> onPermissionDialogClick(permissions, permissionEventName, di, which));
            dialog.showDialogByActivity(this);
        } else {
            HLog.err(TAG, "mapping permission not found");
        }
    }

    /**
     * Saves pendingPermission only when set; onRestoreInstanceState checks for the key before
     * reading it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingPermission != null) {
            outState.putString(KEY_CURRENT_REQUEST_PERMISSION, pendingPermission);
        }
    }

    /**
     * pendingAction is set before the dialog is built, so the positive button routes to
     * clearDataInBackground.
     */
    @Override
    public void onShowDeleteDataDialog() {
        pendingAction = ACTION_DELETE_DATA;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = createDialog(getString(R.string.dialog_game_manage_delete_data));
        dialog.showDialogByActivity(this);
    }

    /**
     * Runs on the background executor. Without applicationContext both sizes keep EMPTY_DATA_SIZE.
     * The header goes to index 0 ahead of the permission rows, giving for example [header, camera
     * row, location row].
     */
    private void loadData() {
        if (TextUtils.isEmpty(packageName)) {
            HLog.info(TAG, "loadData mPkg is " + packageName);
            return;
        }
        List<PermissionGroupBean> allList = getPermissionGroups();
        String dataSize = GameManagerAdapter.EMPTY_DATA_SIZE;
        String cacheSize = dataSize;
        if (applicationContext != null) {
            dataSize = FileUtils.getFormatSize(applicationContext.getDiskUsage());
            cacheSize = FileUtils.getAutoFileOrFilesSize(getUserCacheDir(this, packageName));
        }
        allList
                .add(0, new PermissionGroupBean(appName, dataSize, cacheSize, GameManagerAdapter.HEADER_TYPE));
        // Adapter data is changed only on the UI thread.
        Executors.ui().execute(() -> updateAdapterData(allList));
    }

    /**
     * Called only from loadData, whose list always holds the header, so the size check passes
     * there.
     */
    private void updateAdapterData(List allList) {
        if (adapter != null && allList.size() > 0) {
            adapter.setData(allList);
        }
    }

    /**
     * The result comes back in onActivityResult with REQUEST_SYSTEM_SETTING, where
     * pendingPermission is checked again.
     */
    private void openAppSettings() {
        UserPermissionUtil.openSetting(this, REQUEST_SYSTEM_SETTING);
    }

    /**
     * Positive requests the system permissions and records "1"; any other button feeds a synthetic
     * denial into onRequestPermissionsResult and records "2". On Android 13 (TIRAMISU) and later,
     * a pending READ_EXTERNAL_STORAGE is requested as READ_MEDIA_IMAGES, the media permission used
     * from that level on.
     */
    private void onPermissionDialogClick(String[] permissions, String permissionEventName, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(pendingPermission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        REQUEST_RUNTIME_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_RUNTIME_PERMISSION);
            }
            AppStatisticsManager.getDefault().recordPermissionDialogClickEvent(permissionEventName, "1");
        } else {
            onRequestPermissionsResult(REQUEST_RUNTIME_PERMISSION, permissions, new int[]{PackageManager.PERMISSION_DENIED});
            AppStatisticsManager.getDefault().recordPermissionDialogClickEvent(permissionEventName, "2");
        }
    }

    /**
     * Dispatches the shared confirmation dialog by pendingAction. The settings path records event
     * "16" with "1" for positive or "2" for negative. The negative branch records only for
     * ACTION_PERMISSION, because delete and clear need no action on refusal.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (pendingAction == ACTION_DELETE_DATA) {
                clearDataInBackground();
            } else if (pendingAction == ACTION_CLEAR_CACHE) {
                clearCacheInBackground();
            } else {
                //权限跳转到系统设置
                openAppSettings();
                AppStatisticsManager.getDefault().recordPermissionDialogClickEvent("16", "1");
            }
        } else {
            if (pendingAction == ACTION_PERMISSION) {
                AppStatisticsManager.getDefault().recordPermissionDialogClickEvent("16", "2");
            }
        }
        pendingAction = ACTION_NONE;
    }

    /**
     * Runs on the io executor. The directory is deleted recursively only when it can be resolved,
     * and the size refresh then measures the directory that getUserCacheDir recreates empty.
     */
    private void deleteCacheFiles() {
        if (applicationContext != null) {
            if (getUserCacheDir(this, packageName) != null) {
                FileUtils.rmRF(getUserCacheDir(this, packageName));
            }
            refreshCacheSize();
        }
    }

    /**
     * Runs on the io executor. After the data is cleared and the sizes refreshed, the activity
     * returns RESULT_OK and closes.
     */
    private void clearAppData() {
        if (applicationContext != null) {
            applicationContext.clearData();
            refreshCacheSize();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The nested subclasses GameManager0 to GameManager4 are the same and differ only in name,
     * which getLauncherClass produces from an index. Each one brackets lifecycle callbacks with
     * instrumentation begin/end calls around super and reports touch and key events before normal
     * dispatch.
     */
    @NBSInstrumented
    public static class GameManager0 extends GameManagerActivity {
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        /**
         * The begin and end calls surround super.onCreate, so the measured span includes initData
         * and initView.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            NBSAppInstrumentation.activityCreateBeginIns(this);
            super.onCreate(savedInstanceState);
            NBSAppInstrumentation.activityCreateEndIns();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override
        public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override
        public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        /**
         * onStop is reported only before super; there is no end call as the other callbacks have.
         */
        @Override
        public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Same instrumentation wrapper as GameManager0, reached through index 1.
     */
    @NBSInstrumented
    public static class GameManager1 extends GameManagerActivity {
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            NBSAppInstrumentation.activityCreateBeginIns(this);
            super.onCreate(savedInstanceState);
            NBSAppInstrumentation.activityCreateEndIns();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override
        public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override
        public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override
        public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Same instrumentation wrapper as GameManager0, reached through index 2.
     */
    @NBSInstrumented
    public static class GameManager2 extends GameManagerActivity {
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            NBSAppInstrumentation.activityCreateBeginIns(this);
            super.onCreate(savedInstanceState);
            NBSAppInstrumentation.activityCreateEndIns();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override
        public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override
        public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override
        public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Same instrumentation wrapper as GameManager0, reached through index 3.
     */
    @NBSInstrumented
    public static class GameManager3 extends GameManagerActivity {
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            NBSAppInstrumentation.activityCreateBeginIns(this);
            super.onCreate(savedInstanceState);
            NBSAppInstrumentation.activityCreateEndIns();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override
        public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override
        public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override
        public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Same instrumentation wrapper as GameManager0, reached through index 4.
     */
    @NBSInstrumented
    public static class GameManager4 extends GameManagerActivity {
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            NBSAppInstrumentation.activityCreateBeginIns(this);
            super.onCreate(savedInstanceState);
            NBSAppInstrumentation.activityCreateEndIns();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override
        public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override
        public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override
        public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Builds the binary name of a nested subclass; index 2 gives
     * "com.hihonor.gameengine.ui.activity.GameManagerActivity$GameManager2". Only indexes 0 to 4
     * have classes declared here.
     */
    public static String getLauncherClass(int index) {
        return GameManagerActivity.class.getName() + "$GameManager" + index;
    }
}
