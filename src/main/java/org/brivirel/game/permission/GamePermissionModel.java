/*
 * Queues permission prompts raised by a game engine and runs them one at a time, treating the
 * first list entry as the prompt on screen. Engine queries arrive through the listeners set by
 * registerGamePermissionListener; each query is either answered at once or added as a task, and
 * adding to an empty queue starts that task through the PermissionOperateHandle. The UI reports
 * each outcome through OperateListener, which reads the head task, calls its stored handle, then
 * removes the head so the next task starts. The activity and pendingPermission fields are shared
 * by all these paths, and a null activity makes most entry points return early.
 */
package org.brivirel.game.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.CocosGameUserManager;
import com.hihonor.gameengine.AppStatisticsManager;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.common.utils.UserPermissionUtil;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

public class GamePermissionModel {
    /**
     * Request code sent with every system permission request; onRequest ignores results that carry
     * any other code.
     */
    public static final int QUERY_PERMISSION_REQUEST_CODE = 65501;
    private static final String TAG = "GamePermissionModel";
    /**
     * A separate code for the settings screen lets onSettingFinish tell its result apart from a
     * runtime request result.
     */
    private static final int REQUEST_SETTING_CODE = 65502;
    /**
     * FIFO queue. Only index 0 is ever run, and it stays in the list until an outcome handler
     * removes it.
     */
    private final List<PermissionTask> mTasks;
    private final GamePermissionViewModel.PermissionOperateListener mOperateListener;
    private final CocosGameHandleV2.GameQueryPermissionListener mQueryPermissionListener;
    private final CocosGameHandleV2.GameQuerySystemPermissionListener mQuerySystemPermissionListener;
    private Activity mActivity;
    private final PermissionOperateHandle mOperateHandle;
    /**
     * Game permission waiting on the settings screen. It is set in onRequest when the system will
     * not ask again, and read and cleared in onSettingFinish.
     */
    private String pendingPermission;

    /**
     * Bridge to the UI. request shows the system dialog, enquiry shows the game's own consent
     * dialog (locateSetting true when it should lead to settings), and openSetting opens the
     * settings screen.
     */
    public interface PermissionOperateHandle {
        void request(int requestCode, String gamePermission, String[] sysPermissions);

        void enquiry(String gamePermission, String appId, boolean locateSetting);

        void openSetting(String gamePermission, int requestCode);
    }

    /**
     * Outcome hooks for a system request task; calling them does not remove the task, so the
     * caller must do that.
     */
    public interface PermissionTaskCallback {
        void onComplete();

        void onDenied();
    }

    /**
     * The three listeners are built once, so every getter and registration hands out the same
     * instances bound to this model's queue.
     */
    public GamePermissionModel(PermissionOperateHandle handle, Activity activity) {
        mActivity = activity;
        mOperateHandle = handle;
        mTasks = new ArrayList<>();
        mOperateListener = new OperateListener();
        mQueryPermissionListener = new QueryPermissionListener();
        mQuerySystemPermissionListener = new SystemPermissionListener();
    }

    /**
     * Wraps the engine handle in a callback so the generic outcome handlers can finish the
     * request. Only a grant is written to the stored game auth state; a denial is reported without
     * changing it.
     */
    private void addSystemPermissionTask(String gamePermission, List<String> appRuntimePermissions, CocosGameHandleV2.GameQueryPermissionHandle gameHandle, String appId) {
        PermissionTaskCallback callback = new PermissionTaskCallback() {
            @Override
            public void onComplete() {
                HLog.info(TAG, "add SystemPermission Task handleComplete");
                updateAuthState(gamePermission, true, appId);
                gameHandle.complete(gamePermission, true);
            }

            @Override
            public void onDenied() {
                HLog.info(TAG, "add SystemPermission Task handleDenied");
                gameHandle.complete(gamePermission, false);
            }
        };
        // A zero-length array lets toArray allocate a String array of the right size.
        String[] appRuntimePermissionsArray = appRuntimePermissions.toArray(new String[0]);
        // If other tasks are queued, this request waits behind them and starts when they finish.
        if (peekTask() != null) {
            HLog.warn(TAG, "add SystemPermission Task queued behind current task");
        }
        addTask(PermissionTask.TYPE_REQUEST, gamePermission, appRuntimePermissionsArray, appId, callback);
    }

    /**
     * Builds a task and enqueues it unless one with the same game permission and app id is already
     * queued; a duplicate is dropped, and this method makes no call on its handle.
     */
    private void addTask(int type, String gamePermission, String[] runTimePermissions, String appId, Object handle) {
        PermissionTask task = new PermissionTask();
        task.type = type;
        task.gamePermission = gamePermission;
        task.runTimePermissions = runTimePermissions;
        task.handle = handle;
        task.appId = appId;

        // 防止多次点击重复申请权限
        if (!hasTask(gamePermission, appId)) {
            mTasks.add(task);
            // Size 1 means the queue was empty, so nothing is on screen and this task starts now;
            // otherwise it waits for removeCurrentTask. Example: with A running, adding B makes
            // size 2 and B waits; when A is removed, B is run.
            if (mTasks.size() == 1) {
                runCurrentTask();
            }
        } else {
            HLog.warn(TAG, "hadAddPermission: " + gamePermission);
        }
    }

    /**
     * For a game permission not yet authorized: a runtime permission whose mapped system
     * permissions are all granted only needs the consent dialog, while any denied system
     * permission first goes through a system request; a non-runtime permission always gets the
     * consent dialog.
     */
    private void dealDispatch(String gamePermission, String appId, CocosGameHandleV2.GameQueryPermissionHandle gameHandle) {
        boolean isRuntime = isRuntimePermission(gamePermission);
        HLog.info(TAG, "deal dispatch isRuntime=" + isRuntime + ", gamePermission=" + gamePermission);
        if (isRuntime) {
            String[] support = UserPermissionUtil.getMappingSystemPermissions(gamePermission);
            // Without a mapping the permission cannot be requested, so the engine is told it was
            // refused.
            if (support == null) {
                HLog.info(TAG, "dealDispatch unknown matched permission is null " + gamePermission);
                gameHandle.complete(gamePermission, false);
                return;
            }
            if (mActivity == null) {
                HLog.err(TAG, "dealDispatchGamePreAuthDenied: mActivity is null");
                return;
            }
            List<String> needRequest = UserPermissionUtil.appRuntimePermissionDeniedList(support, mActivity);
            if (needRequest.isEmpty()) {
                HLog.info(TAG, "deal dispatch " + "System has granted, just show game_preAuth Dialog" + " for " + gamePermission);
                addTask(PermissionTask.TYPE_ENQUIRY, gamePermission, null, appId, gameHandle);
            } else {
                addSystemPermissionTask(gamePermission, needRequest, gameHandle, appId);
            }
        } else {
            addTask(PermissionTask.TYPE_ENQUIRY, gamePermission, null, appId, gameHandle);
        }
    }

    /**
     * For a game permission already authorized: a non-runtime one succeeds at once, and a runtime
     * one succeeds if every mapped system permission is still granted; otherwise a system request
     * is queued.
     */
    private void checkSystemPermission(String gamePermission, CocosGameHandleV2.GameQueryPermissionHandle gameHandle, String appId) {
        if (!isRuntimePermission(gamePermission)) {
            gameHandle.complete(gamePermission, true);
            HLog.info(TAG, gamePermission + "is not Runtime gamePermission ,do Nothing ");
            return;
        }
        String[] support = UserPermissionUtil.getMappingSystemPermissions(gamePermission);
        if (support == null) {
            HLog.info(TAG, "doSys unknown matched permission is null " + gamePermission);
            gameHandle.complete(gamePermission, false);
            return;
        }
        if (mActivity == null) {
            HLog.err(TAG, "doSystemPermissionCheck: mActivity is null");
            return;
        }
        List<String> needRequest = UserPermissionUtil.appRuntimePermissionDeniedList(support, mActivity);
        if (needRequest.isEmpty()) {
            gameHandle.complete(gamePermission, true);
            HLog.info(TAG, "Runtime Permission all granted for " + gamePermission);
        } else {
            addSystemPermissionTask(gamePermission, needRequest, gameHandle, appId);
        }
    }

    /**
     * Returns the head task, the one currently shown, or null when the queue is empty.
     */
    private PermissionTask peekTask() {
        if (mTasks.size() < 1) {
            return null;
        }
        return mTasks.get(0);
    }

    /**
     * A null permission or app id never counts as a match, so such tasks are never de-duplicated.
     */
    private boolean hasTask(String gamePermission, String appId) {
        if (gamePermission == null || appId == null) {
            return false;
        }
        List<PermissionTask> tasks = mTasks;
        for (PermissionTask task : tasks) {
            if (task.gamePermission != null && task.appId != null && task.gamePermission.equals(gamePermission)) {
                if (task.appId.equals(appId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isRuntimePermission(String gamePermission) {
        return UserPermissionUtil.isLocaleRuntimePermission(gamePermission);
    }

    /**
     * Drops the finished head and starts the next task; runCurrentTask does nothing when the list
     * is now empty.
     */
    private void removeCurrentTask() {
        if (mTasks.size() > 0) {
            mTasks.remove(0);
        }
        runCurrentTask();
    }

    /**
     * Shows the head task without removing it, since the outcome handlers remove it later. The
     * type chooses between the system request dialog and the consent dialog; an unknown type only
     * logs and leaves that task at the head.
     */
    private void runCurrentTask() {
        if (mTasks.size() > 0) {
            PermissionTask task = mTasks.get(0);
            if (task.type == PermissionTask.TYPE_REQUEST) {
                mOperateHandle.request(QUERY_PERMISSION_REQUEST_CODE, task.gamePermission, task.runTimePermissions);
            } else if (task.type == PermissionTask.TYPE_ENQUIRY) {
                mOperateHandle.enquiry(task.gamePermission, task.appId, false);
            } else {
                HLog.debug(TAG, "runTask unknown task type");
            }
        }
    }

    private void updateAuthState(String gamePermission, boolean authorized, String appId) {
        UserPermissionUtil.updateGamePermissionAuthState(gamePermission, authorized, appId);
    }

    /**
     * Empties the queue without calling any queued handle; pendingPermission keeps its value.
     */
    public void clearGamePermissionTask() {
        mTasks.clear();
    }

    public void clearOnActivityDestroy() {
        // With the activity cleared, the mActivity checks make later listener callbacks return
        // early.
        mActivity = null;
        clearGamePermissionTask();
    }

    public GamePermissionViewModel.PermissionOperateListener getGamePermissionOperateListener() {
        return mOperateListener;
    }

    // 必须 外部注册
    public void registerGamePermissionListener(CocosGameHandleV2 jengineExport) {
        // Without this call the engine never reaches onQueryPermission or
        // beforeQuerySystemPermission.
        jengineExport.setGameQueryPermissionListener(mQueryPermissionListener);
        jengineExport.setGameQuerySystemPermissionListener(mQuerySystemPermissionListener);
    }

    /**
     * handle holds a GameQueryPermissionHandle for consent tasks, a PermissionTaskCallback for
     * system requests made for game queries, or a GameQuerySystemPermissionHandle for single
     * system permission tasks. The outcome handlers branch on its runtime type.
     */
    public static class PermissionTask {
        public static final int TYPE_REQUEST = 1;
        public static final int TYPE_ENQUIRY = 2;
        public int type;
        public String gamePermission;
        public String[] runTimePermissions;
        public Object handle;//enquiry授权有回调
        public String appId;

        private PermissionTask() {
        }
    }

    /**
     * Handles the engine's check of a single system permission. A granted permission passes
     * straight back; any other is queued as a request task keyed by the system permission name
     * itself.
     */
    private class SystemPermissionListener implements CocosGameHandleV2.GameQuerySystemPermissionListener {

        private boolean hasSystemPermission(@NonNull Context context, @NonNull String systemPermission) {
            // An empty name has nothing to check, so it is treated as granted.
            if (TextUtils.isEmpty(systemPermission)) {
                return true;
            }
            // From API level 33 the storage read check is answered by the media images permission
            // instead.
            if (android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(systemPermission) && Build.VERSION.SDK_INT >= 33) {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            }
            return ContextCompat.checkSelfPermission(context, systemPermission) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public void beforeQuerySystemPermission(CocosGameHandleV2.GameQuerySystemPermissionHandle systemPermissionHandle, String fromJSMethod, String systemPermission,
                                                String appId, int authStatus, boolean showSysReqDialog) {
            HLog.debug(TAG, "beforeQuerySystemPermission: fromJSMethod: " + fromJSMethod + ", systemPermission: " + systemPermission + ", appId: " + appId + ", authStatus: " + authStatus
                    + ", serviceEnabled: " + showSysReqDialog);
            if (mActivity == null) {
                HLog.err(TAG, "beforeQuerySystemPermission: context is null");
                return;
            }
            if (hasSystemPermission(mActivity, systemPermission)) {
                systemPermissionHandle.continueQuerySystemPermission(systemPermission);
            } else {
                // The system permission string serves both as the task's gamePermission and as the
                // one entry in the request array.
                addTask(PermissionTask.TYPE_REQUEST, systemPermission, new String[]{systemPermission}, appId, systemPermissionHandle);
            }
        }
    }

    /**
     * Entry point for a game's permission query. It looks up the stored game info for the current
     * user and app id, then takes the already-authorized path when the stored auth state is 1,
     * else the dispatch path. A failed lookup returns without answering the handle.
     */
    private class QueryPermissionListener implements CocosGameHandleV2.GameQueryPermissionListener {

        @Override
        public void onQueryPermission(CocosGameHandleV2.GameQueryPermissionHandle handle, String gamePermission, String appId) {
            if (mActivity == null) {
                HLog.err(TAG, "onQueryPermission: mActivity is null");
                return;
            }
            Object userManager = GameRuntime.getInstance().getCocosGameRuntime().getManager("rt_manager_user", null);
            if (!(userManager instanceof CocosGameUserManager)) {
                HLog.err(TAG, "onQueryPermission: not CocosGameUserManager");
                return;
            }
            Bundle gameInfo = ((CocosGameUserManager) userManager).getGameInfo(GameRuntime.getInstance().getUserID(), appId);
            if (gameInfo == null) {
                HLog.err(TAG, "can not find game info to authorize");
                return;
            }
            if (UserPermissionUtil.getGamePermissionAuthState(gamePermission, gameInfo) == 1) {
                checkSystemPermission(gamePermission, handle, appId);
            } else {
                dealDispatch(gamePermission, appId, handle);
            }
        }
    }

    /**
     * Receives UI outcomes. Each method acts on the head task and decides whether to finish it and
     * advance the queue.
     */
    private class OperateListener implements GamePermissionViewModel.PermissionOperateListener {

        @Override
        public void onQuery(boolean systemPermission, boolean systemStatus) {
            HLog.debug(TAG, "onQuery: " + systemPermission + ", " + systemStatus);
            PermissionTask task = peekTask();
            if (task == null) {
                HLog.info(TAG, "onQuery: unKnown task Empty," + systemPermission + ", " + systemStatus);
                return;
            }
            if (systemPermission) {
                if (systemStatus) { // 用户已允许权限,集中处理任务
                    mOperateHandle.openSetting(task.gamePermission, REQUEST_SETTING_CODE);
                } else {
                    if (task.handle instanceof PermissionTaskCallback) {
                        ((PermissionTaskCallback) task.handle).onDenied();
                        removeCurrentTask();
                    } else {
                        // A handle that is not a callback is left at the head here.
                        HLog.debug(TAG, "not granted or AutoPermissionHandler");
                    }
                }
            } else {
                // 手动 授权 更新授权结果
                updateAuthState(task.gamePermission, systemStatus, task.appId);
                // Only a consent task carries this handle type; any other type just logs and stays
                // at the head.
                if (task.handle instanceof CocosGameHandleV2.GameQueryPermissionHandle) {
                    CocosGameHandleV2.GameQueryPermissionHandle handle = (CocosGameHandleV2.GameQueryPermissionHandle) task.handle;
                    // The handle is taken before removal, so the next task starts before the
                    // engine receives this result.
                    removeCurrentTask();
                    handle.complete(task.gamePermission, systemStatus);
                } else {
                    HLog.err(TAG, "onQuery: The Task.handle type error please check" + task.handle + ", " + systemStatus);
                }
            }
        }

        @Override
        public void onRequest(int requestCode, String gamePermission, String[] reSysPermission, @NonNull int[] systemStatus) {
            HLog.debug(TAG, "onRequest: " + requestCode + ", " + gamePermission);
            // Results carrying other request codes are ignored.
            if (requestCode == QUERY_PERMISSION_REQUEST_CODE) {
                PermissionTask task = peekTask();
                if (task == null) {
                    HLog.warn(TAG, "onRequest: authorize task unKnown empty error");
                    return;
                }
                if (!TextUtils.isEmpty(gamePermission)) {
                    // A single system permission task returns control to the engine whatever the
                    // systemStatus array holds, then leaves the queue.
                    if (task.handle instanceof CocosGameHandleV2.GameQuerySystemPermissionHandle) {// 说明此次请求的是系统权限：
                        ((CocosGameHandleV2.GameQuerySystemPermissionHandle) task.handle).continueQuerySystemPermission(gamePermission);
                        removeCurrentTask();
                        return;
                    }
                }
                if (task.handle instanceof PermissionTaskCallback && reSysPermission != null) {
                    if (mActivity == null) {
                        HLog.err(TAG, "onRequest: mActivity is null");
                        return;
                    }
                    // Grant state is read again from the system rather than from systemStatus.
                    List<String> lists = UserPermissionUtil.appRuntimePermissionDeniedList(reSysPermission, mActivity);
                    if (lists.isEmpty()) { // 完成授权
                        ((PermissionTaskCallback) task.handle).onComplete();
                        removeCurrentTask();
                        HLog.info(TAG, "onRequest: " + requestCode + ", " + gamePermission + " " + "" + "" + "all successfully granted");
                    } else { // 授权被拒绝
                        // If shouldShowRequestPermissionRationale is false for any still-denied
                        // permission, the system dialog is taken as no longer showable. Example:
                        // one denied permission with rationale true keeps canAskAgain true and the
                        // task is denied; rationale false switches to the settings route.
                        boolean canAskAgain = true;
                        for (String permission : lists) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                                canAskAgain = false;
                                break;
                            }
                        }
                        HLog.info(TAG, "onRequest: " + requestCode + ", " + canAskAgain);
                        if (!canAskAgain) { // 当前系统权限申请已达上线，设置 不在提醒
                            // The task stays at the head while the consent dialog offers the
                            // settings screen; onQuery then opens settings or denies.
                            pendingPermission = gamePermission;
                            mOperateHandle.enquiry(pendingPermission, task.appId, true);
                        } else { // 申请被拒绝
                            ((PermissionTaskCallback) task.handle).onDenied();
                            removeCurrentTask();
                        }
                    }
                } else {
                    // Any other handle, or a null array, drops the task without calling its
                    // handle.
                    HLog.warn(TAG, "onRequest: authorize unKnown params error occur!");
                    removeCurrentTask();
                }
            }
        }

        @Override
        public void onSettingFinish(int requestCode) {
            HLog.debug(TAG, "onSettingFinish: " + requestCode);
            // Only results of openSetting are handled here.
            if (requestCode == REQUEST_SETTING_CODE) {
                PermissionTask task = peekTask();
                if (task == null) {
                    HLog.warn(TAG, "onSettingFinish: authorize task unKnown empty error");
                    return;
                }
                // Needs the settings route set up in onRequest; otherwise the head is dropped
                // without calling its handle.
                if (task.handle instanceof PermissionTaskCallback && pendingPermission != null) {
                    String[] support = UserPermissionUtil.getMappingSystemPermissions(pendingPermission);
                    if (mActivity == null) {
                        HLog.err(TAG, "onSettingFinish: mActivity is null");
                        return;
                    }
                    if (support != null) {
                        // Grant state is read again because the user may have changed it in
                        // settings. The statistics event records "0" for success and "-1" for
                        // denial.
                        List<String> needRequest = UserPermissionUtil.appRuntimePermissionDeniedList(support, mActivity);
                        PermissionTaskCallback handle = (PermissionTaskCallback) task.handle;
                        String eventName = UserPermissionUtil.getPermissionEventName(UserPermissionUtil.getPermissionsName(support));
                        if (needRequest.isEmpty()) {
                            if (handle instanceof PermissionTaskCallback) {
                                handle.onComplete();
                                AppStatisticsManager.getDefault().recordSystemPermissionResultEvent(eventName, "0");
                            }
                        } else {
                            if (handle instanceof PermissionTaskCallback) {
                                handle.onDenied();
                                AppStatisticsManager.getDefault().recordSystemPermissionResultEvent(eventName, "-1");
                            }
                        }
                        HLog.info(TAG, "onSettingFinish: " + requestCode + ", " + pendingPermission + " done");
                        pendingPermission = null;
                    } else {
                        // pendingPermission keeps its value when no mapping exists, but the task
                        // is still removed below.
                        HLog.warn(TAG, "onSettingFinish: unKnown error related Permission is null");
                    }
                    removeCurrentTask();
                } else {
                    HLog.warn(TAG, "onSettingFinish: unKnown params error occur!");
                    removeCurrentTask();
                }
            }
        }
    }
}
