/*
 * Connects a game permission model to an Activity's dialogs and system permission requests. The
 * model calls back through PermissionOperateHandler to show a query dialog or a settings dialog,
 * open the settings screen, or launch a runtime request. The user's choices and the system results
 * go back to the model through the PermissionOperateListener that the model supplies. The fields
 * dialog, state, referPermission and pendingSysPermission carry the current dialog and the pending
 * request between these callbacks, and clearOnActivityDestroy nulls the activity so that later
 * callbacks log and stop. Dialog clicks and system results are also recorded as statistics events.
 */
package org.brivirel.game.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.cocos.game.CocosGameHandleV2;
import com.hihonor.gameengine.AppStatisticsManager;

import java.util.Arrays;

import org.brivirel.common.utils.UserPermissionUtil;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameSettingsManager;
import org.brivirel.log.HLog;

public class GamePermissionViewModel {
    private static final String TAG = "GamePermissionViewModel";

    /**
     * Marks which dialog is up: STATE_QUERY for the query dialog, STATE_SETTING for the settings
     * dialog, and back to STATE_IDLE once either dialog's button is clicked.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_QUERY = 1;
    private static final int STATE_SETTING = 2;
    private final GamePermissionModel model;
    private final GamePermissionModel.PermissionOperateHandle operateHandle;
    private final PermissionOperateListener operateListener;
    private final GameSettingsManager.GameChangedListener gameChangedListener;
    private CustomAlertDialog dialog;
    private Activity activity;
    /**
     * Set by request() and handed to the model with the matching system result, then cleared, so
     * each pending request is consumed once.
     */
    private String pendingSysPermission = null;
    /**
     * The permission the query dialog asks about; showQueryDialog refuses to show anything while
     * it is null, and onQueryClick clears it.
     */
    private String referPermission = null;
    private int state = STATE_IDLE;

    /**
     * The handler is built before the model because the model takes it; the listener can only be
     * fetched after the model exists.
     */
    public GamePermissionViewModel(Activity activity) {
        this.activity = activity;
        operateHandle = new PermissionOperateHandler();
        gameChangedListener = new GameChangedHandler();
        model = new GamePermissionModel(operateHandle, activity);
        operateListener = model.getGamePermissionOperateListener();
    }

    /**
     * A positive click means the user agreed to open settings; onQuery gets true as its first
     * argument to mark the settings dialog as the source, and the event records "1" for positive
     * and "2" for any other button.
     */
    private void onOpenSettingsClick(DialogInterface dialog, int which) {
        state = STATE_IDLE;
        operateListener.onQuery(true, which == DialogInterface.BUTTON_POSITIVE);
        AppStatisticsManager.getDefault()
                .recordPermissionDialogClickEvent("16",
                        which == DialogInterface.BUTTON_POSITIVE ? "1" : "2");
    }

    private void onQueryClick(DialogInterface dialog, int which) {
        // The event name is read before referPermission is cleared, since it is derived from that
        // permission.
        String eventName = UserPermissionUtil.getPermissionEventName(referPermission);
        referPermission = null;
        state = STATE_IDLE;
        operateListener.onQuery(false, which == DialogInterface.BUTTON_POSITIVE);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppStatisticsManager.getDefault().recordPermissionDialogClickEvent(eventName, "1");
        } else {
            AppStatisticsManager.getDefault().recordPermissionDialogClickEvent(eventName, "2");
        }
    }

    /**
     * Any visible dialog is dismissed first so that the single dialog field tracks only this new
     * one.
     */
    private void showOpenSettingsDialog(String gamePermission) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // The state becomes STATE_SETTING even when the activity is null and no dialog ends up
        // shown.
        state = STATE_SETTING;
        if (activity == null) {
            HLog.err(TAG, "onShowOpenSettingsDialog: mActivity is null");
            return;
        }
        dialog = UserPermissionUtil.createSysPermissionDialog(activity, gamePermission,
                (dialog, which) -> {
                    onOpenSettingsClick(dialog, which);
                });
        dialog.showDialogByActivity(activity);
    }

    private void showQueryDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Returning before the state change leaves state as it was when there is no permission to
        // ask about.
        if (referPermission == null) {
            HLog.err(TAG,
                    "when onConfigurationChanged, the refer permission  is null,please check");
            return;
        }
        state = STATE_QUERY;
        if (activity == null) {
            HLog.err(TAG, "onShowQueryDialog: mActivity is null");
            return;
        }
        dialog = UserPermissionUtil.createQueryDialog(activity, new String[] {referPermission},
                (dialog, which) -> {
                    onQueryClick(dialog, which);
                });
        dialog.showDialogByActivity(activity);
    }

    /*
     * Dismisses the dialog and releases the activity
     */
    public void clearOnActivityDestroy() {
        // Dismissing before the activity is dropped keeps no dialog attached to a destroyed
        // window; the model is then told to release its own activity references.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
        model.clearOnActivityDestroy();
    }

    public GameSettingsManager.GameChangedListener getGameChangedListener() {
        return gameChangedListener;
    }

    /**
     * Forwards the request code from the returning settings screen so the model can recheck the
     * permission.
     */
    public void onActivityResult(int requestCode) {
        HLog.debug(TAG, "onActivityResult: " + requestCode);
        operateListener.onSettingFinish(requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        HLog.info(TAG, "onRequestPermissionsResult: " + requestCode + ", "
                + (permissions != null ? Arrays.toString(permissions) : "null permissions") + ", "
                + (grantResults != null ? Arrays.toString(grantResults) : "null grantResults"));
        // Only results carrying the model's query request code reach the model; others are only
        // logged and recorded.
        if (requestCode == GamePermissionModel.QUERY_PERMISSION_REQUEST_CODE) {
            operateListener.onRequest(requestCode, pendingSysPermission, permissions, grantResults);
            pendingSysPermission = null;
        }
        // 记录系统权限结果
        if (grantResults.length > 0) {
            // Only the first grant result is recorded, under an event name built from the names of
            // all requested permissions.
            String permissionEvent = UserPermissionUtil.getPermissionEventName(
                    UserPermissionUtil.getPermissionsName(permissions));
            AppStatisticsManager.getDefault().recordSystemPermissionResultEvent(permissionEvent,
                    grantResults[0] + "");
        }
    }

    public void registerGamePermissionListener(CocosGameHandleV2 gameHandleV2) {
        model.registerGamePermissionListener(gameHandleV2);
    }

    public class PermissionOperateHandler implements GamePermissionModel.PermissionOperateHandle {
        @Override
        public void enquiry(String permission, String callbackId, boolean showSettingsDialog) {
            HLog.debug(TAG, "enquiry: gamePermission: " + permission);
            // The model chooses between sending the user to settings and first asking in the app's
            // own query dialog.
            if (showSettingsDialog) {
                showOpenSettingsDialog(permission);
            } else {
                referPermission = permission;
                showQueryDialog();
            }
        }

        @Override
        public void openSetting(String permission, int requestCode) {
            HLog.info(TAG, "openSetting: gamePermission: " + permission + ", " + requestCode);
            if (activity == null) {
                HLog.err(TAG, "openSetting: mActivity is null");
                return;
            }
            UserPermissionUtil.openSetting(activity, requestCode);
        }

        @Override
        public void request(int requestCode, String sysPermission, @NonNull String[] permissions) {
            HLog.info(TAG, "request: " + requestCode + ", " + sysPermission + ", "
                    + (permissions != null ? Arrays.toString(permissions) : "null runTimePermissions"));
            // Stored before the checks below, so it stays set even when permissions is null or the
            // activity is gone.
            pendingSysPermission = sysPermission;
            if (permissions != null) {
                if (activity == null) {
                    HLog.err(TAG, "request: mActivity is null");
                    return;
                }
                // READ_PHONE_STATE goes straight to the system prompt; every other permission is
                // first explained in a query dialog.
                if (Manifest.permission.READ_PHONE_STATE.equals(sysPermission)) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                } else {
                    String eventName = UserPermissionUtil.getPermissionEventName(
                            UserPermissionUtil.getPermissionsName(permissions));
                    dialog = UserPermissionUtil.createQueryDialog(activity, permissions,
                            (dialog, which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // On Android 13 (TIRAMISU) and later a READ_EXTERNAL_STORAGE
                                    // request asks for READ_MEDIA_IMAGES instead, with the same
                                    // request code.
                                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(sysPermission)
                                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        ActivityCompat.requestPermissions(activity, new String[] {
                                                Manifest.permission.READ_MEDIA_IMAGES
                                        }, requestCode);
                                    } else {
                                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                                    }
                                    AppStatisticsManager.getDefault()
                                            .recordPermissionDialogClickEvent(eventName, "1");
                                } else {
                                    // Declining is turned into a single PERMISSION_DENIED result
                                    // and fed through onRequestPermissionsResult, so the model
                                    // sees it the same way as a denial from the system and it is
                                    // recorded as a system result too.
                                    int[] result = new int[] {
                                            PackageManager.PERMISSION_DENIED
                                    };
                                    onRequestPermissionsResult(requestCode, permissions, result);
                                    AppStatisticsManager.getDefault()
                                            .recordPermissionDialogClickEvent(eventName, "2");
                                }
                            });
                    dialog.showDialogByActivity(activity);
                }
            }
        }
    }

    public class GameChangedHandler implements GameSettingsManager.GameChangedListener {
        @Override
        public void onGameChanged() {
            // On a game switch the model drops its pending permission work.
            if (model != null) {
                model.clearGamePermissionTask();
            }
        }
    }

    /**
     * Implemented by the model: onRequest receives runtime request results, onSettingFinish the
     * return from the settings screen, and onQuery which dialog was answered and whether its
     * positive button was pressed.
     */
    public interface PermissionOperateListener {
        void onRequest(int requestCode, String sysPermission,
                String[] permissions, @NonNull final int[] grantResults);

        void onSettingFinish(int requestCode);

        void onQuery(boolean showingSettingsDialog, boolean ok);
    }

}
