/*
 * Maps mini-game permission scopes such as "scope.camera" onto Android runtime permissions, checks
 * whether those are granted, and builds the consent dialogs shown before asking. A scope counts as
 * authorized for the current game only when its mapped system permissions are granted and the
 * per-game state kept by CocosGameUserManager is 1. updateGamePermissionAuthState writes 1 or 2
 * for that state, and the two getGamePermissionAuthState overloads read it back. The four scopes
 * accepted by isLocaleRuntimePermission are stored as int keys in the game-info Bundle, while any
 * other name goes into a JSON string under "rt_user_game_extra_info". The dialog builders also
 * record an exposure statistic whose code comes from getPermissionEventName.
 */
package org.brivirel.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cocos.game.CocosGameUserManager;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.quickgame.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONObject;

public class UserPermissionUtil {
    //Write photos album
    private static final String PERMISSION_WRITE_PHOTOS_ALBUM = "scope.writePhotosAlbum";
    private static final String PERMISSION_USER_INFO = "scope.userInfo";
    private static final String TAG = "UserPermissionUtil";

    public static final String CUSTOM_PERMISSION_TEST = "Test";
    /**
     * Keys are both Android permission names and scope names; fine location, coarse location and
     * "scope.userLocation" share one message, as do each permission and its scope. As an instance
     * field it is reached only through instance(), and it feeds getPermissionNickName and
     * getGamePermissionList.
     */
    private HashMap<String,Integer> permissionNameResIds = new HashMap<String,Integer>(){{
        //write album
        put(PERMISSION_WRITE_PHOTOS_ALBUM,R.string.permission_dlg_content_write_photos_album);
        //record
        put(Manifest.permission.RECORD_AUDIO,R.string.permission_dlg_content_record);
        put("scope.record", R.string.permission_dlg_content_record);
        //location
        put(Manifest.permission.ACCESS_FINE_LOCATION,R.string.permission_dlg_content_location);
        put(Manifest.permission.ACCESS_COARSE_LOCATION,R.string.permission_dlg_content_location);
        put("scope.userLocation", R.string.permission_dlg_content_location);
        //Camera
        put(Manifest.permission.CAMERA,R.string.permission_dlg_content_camera);
        put("scope.camera", R.string.permission_dlg_content_camera);
    }};

    /**
     * Either grant is enough, so an app holding only approximate location still passes.
     */
    private static boolean isLocationGranted(Context context) {
        boolean isFineLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean isCoarseLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return isFineLocationGranted || isCoarseLocationGranted;
    }

    /**
     * Returns the entries of runtimePermissions that are not granted, in input order. A null
     * activity falls back to the GameRuntime context. Example: {FINE, COARSE} with only COARSE
     * granted gives an empty list, because each location entry is skipped once either location
     * permission is held.
     */
    public static List<String> appRuntimePermissionDeniedList(@NonNull String[] runtimePermissions,Activity activity) {
        List<String> deniedList = new ArrayList<>();
        Context context = activity;
        if(activity == null){
            HLog.err(TAG,"activity is null");
            if(GameRuntime.getInstance().getContext() != null){
                context = GameRuntime.getInstance().getContext();
            }
            else{
                HLog.err(TAG,"getContext is null");
                context = null;
            }
        }
        if (context != null) {
            for (String runtimePermission : runtimePermissions) {
                boolean isLocationGranted = isLocationPermission(runtimePermission) && isLocationGranted(context);
                if (!isLocationGranted) {
                    // The entry added to the list is still READ_EXTERNAL_STORAGE, even though
                    // READ_MEDIA_IMAGES is what gets checked.
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(runtimePermission)
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Storage reads are covered by READ_MEDIA_IMAGES from API 33 on
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                                != PackageManager.PERMISSION_GRANTED) {
                            deniedList.add(runtimePermission);
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(context, runtimePermission) != PackageManager.PERMISSION_GRANTED) {
                            deniedList.add(runtimePermission);
                        }
                    }
                }
            }
        } else {
            // With no context nothing can be checked, so every entry is reported denied and
            // isRuntimePermissionGranted returns false for any non-empty mapping.
            deniedList.addAll(Arrays.asList(runtimePermissions));
        }
        return deniedList;
    }


    private static boolean isLocationPermission(String runtimePermission) {
        return Manifest.permission.ACCESS_FINE_LOCATION.equals(runtimePermission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(runtimePermission);
    }

    /**
     * Both buttons share one listener, which tells them apart by the BUTTON_POSITIVE or
     * BUTTON_NEGATIVE value it receives. The dialog is not cancelable, so the user must press one
     * of them.
     */
    public static CustomAlertDialog createQueryDialog(
            Activity activity, String[] gamePermission, DialogInterface.OnClickListener listener) {
        HLog.debug(TAG,"createQueryDialog");
        // getPermissionsName picks the first non-empty entry, so only that entry decides the code.
        // A scope name such as "scope.camera" yields "", since getPermissionEventName knows only
        // Android names plus the write-album and user-info scopes.
        String eventName =
                UserPermissionUtil.getPermissionEventName(
                        UserPermissionUtil.getPermissionsName(gamePermission));
        AppStatisticsManager.getDefault().recordPermissionDialogExposureEvent(eventName);
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitle(activity.getString(R.string.permission_dlg_auth_title));
        dialog.setMessage(UserPermissionUtil.instance().getMappingFormatHint(gamePermission,activity),
                UserPermissionUtil.getPermissionName(activity,gamePermission));
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.permission_dlg_grant_hint, listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.permission_dlg_negative_hint, listener);
        return dialog;
    }


    /**
     * 申请系统权限统计
     */
    public static CustomAlertDialog createSysPermissionDialog(
            Activity activity, String permission, DialogInterface.OnClickListener listener) {
        // A fixed code is always recorded first, and a second, permission-specific exposure is
        // added only when permission is non-null.
        HLog.info(TAG, "createSysPermissionDlg");
        // 弹起弹窗
        AppStatisticsManager.getDefault().recordPermissionDialogExposureEvent("16");

        if (permission != null) {
            // "scope.writePhotosAlbum" maps to an empty array and an unknown scope maps to null.
            // getPermissionsName returns "" for both, so the second event is recorded with an
            // empty code.
            String[] systemPermissions = getMappingSystemPermissions(permission);
            String permissionName = getPermissionsName(systemPermissions);
            String eventName = getPermissionEventName(permissionName);
            AppStatisticsManager.getDefault().recordPermissionDialogExposureEvent(eventName);
        }

        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitle(activity.getString(R.string.permission_dlg_auth_title));
        dialog.setMessage(activity.getString(R.string.permission_dlg_auth));
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                R.string.permission_dlg_positive_hint, listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, listener);
        return dialog;
    }

    /**
     * The runtime check runs first, so the game-info store is not queried when the system
     * permission is missing.
     */
    public static boolean isCameraAuthorizedForCurrentGame(Activity activity) {
        return isRuntimePermissionGranted("scope.camera", activity)
                && getGamePermissionAuthState("scope.camera") == 1;
    }

    /**
     * Looks up the stored state for the running game and current user. It returns 2 when the user
     * manager, the app item or the game info is missing. This is the same value a recorded denial
     * has, so callers comparing with 1 treat any lookup failure as not authorized.
     */
    public static int getGamePermissionAuthState(String permission) {
        Object manager =
                GameRuntime.getInstance()
                        .getCocosGameRuntime()
                        .getManager("rt_manager_user", null);
        if (!(manager instanceof CocosGameUserManager)) {
            HLog.err(TAG, "getGamePermissionAuthState: no CocosGameUserManager");
            return 2;
        }

        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.err(TAG, "getGamePermissionAuthState: appItem is null");
            return 2;
        }
        Bundle permissionBundle =
                ((CocosGameUserManager) manager)
                        .getGameInfo(GameRuntime.getInstance().getUserID(), appItem.getPackageName());

        if (permissionBundle == null) {
            HLog.err(TAG, "getGamePermissionAuthState: permissionBundle is null");
            return 2;
        }
        return getGamePermissionAuthState(permission, permissionBundle);
    }

    /**
     * Returns null for an unknown scope but an empty array for "scope.writePhotosAlbum". Callers
     * differ on these: isRuntimePermissionGranted rejects null, while an empty array yields an
     * empty denied list and counts as granted.
     */
    public static String[] getMappingSystemPermissions(@NonNull String cocosGamePermission) {
        String[] systemPermissions = null;
        switch (cocosGamePermission) {
            case "scope.userLocation":
                systemPermissions =
                        new String[] {
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        };
                break;
            case "scope.camera":
                systemPermissions = new String[] {Manifest.permission.CAMERA};
                break;
            case "scope.record":
                systemPermissions = new String[] {Manifest.permission.RECORD_AUDIO};
                break;
            case PERMISSION_WRITE_PHOTOS_ALBUM:
                systemPermissions = new String[] {};
                break;
            default:
                HLog.err(TAG, "UnKnown Cocos inner gamePermission is " + cocosGamePermission);
                break;
        }

        return systemPermissions;
    }

    /**
     * Fine and coarse location share one code, as do READ_EXTERNAL_STORAGE and READ_MEDIA_IMAGES.
     * Null and any unlisted name give "".
     */
    public static String getPermissionEventName(String permissionName) {
        if(permissionName == null){
            return  "";
        }
        String eventName = "";
        switch (permissionName) {
            case Manifest.permission.CAMERA:
                eventName = "12";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                eventName = "10";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                eventName = "10";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                eventName = "14";
                break;
            case Manifest.permission.READ_MEDIA_IMAGES:
                eventName = "14";
                break;
            case Manifest.permission.RECORD_AUDIO:
                eventName = "15";
                break;
            case PERMISSION_WRITE_PHOTOS_ALBUM:
                eventName = "13";
                break;
            case PERMISSION_USER_INFO:
                eventName = "11";
                break;
            default:
                break;
        }
        return eventName;
    }

    /**
     * Scans permissions in order and returns the localized description of the first one that has a
     * case, or "" if none do. The array must be non-null. Unlike permissionNameResIds, only
     * Android names and the write-album scope are listed here, and READ_PHONE_STATE and
     * READ_EXTERNAL_STORAGE are included.
     */
    public static String getPermissionName(Context context, String[] permissions) {
        String permissionName = "";
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    permissionName = context.getString(R.string.permission_camera_content);
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    permissionName = context.getString(R.string.permission_phone_content_v2);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    permissionName = context.getString(R.string.permission_location_content);
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    permissionName = context.getString(R.string.permission_location_content);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    permissionName = context.getString(R.string.permission_read_storage_content);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    permissionName = context.getString(R.string.permission_record_content);
                    break;
                case PERMISSION_WRITE_PHOTOS_ALBUM:
                    permissionName = context.getString(R.string.permission_storage_content);
                    break;
                default:
                    break;
            }
            // The breaks inside the switch only leave the switch; this break is what stops the
            // loop at the first match.
            if (!permissionName.isEmpty()) {
                break;
            }
        }
        return permissionName;
    }

    /**
     * Get first non - null permission name.
     *
     * @param permissions permissions list
     */
    public static String getPermissionsName(String[] permissions) {
        // Returns the entry unchanged, so the result is a permission name, not a display label. A
        // null or empty array, or one holding only null or empty strings, gives "".
        String firstPermissionName = "";
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (permission != null && !permission.isEmpty()) {
                    return permission;
                }
            }
        }
        return firstPermissionName;
    }

    /**
     * The instance is built when InstanceHolder is first initialized, which happens on the first
     * instance() call. Class initialization by the JVM ensures only one instance is built, even
     * under concurrent first calls.
     */
    public static class InstanceHolder{
        private static final UserPermissionUtil instance = new UserPermissionUtil();

        private InstanceHolder(){

        }

        public static UserPermissionUtil getInstance() {
            return instance;
        }
    }
    public static UserPermissionUtil instance(){
        return InstanceHolder.getInstance();
    }

    private UserPermissionUtil(){

    }

    /**
     * Only these four scopes are stored as int keys in the game-info Bundle; every other name goes
     * through the JSON extra string. A null argument throws, because switch on a String
     * dereferences it.
     */
    public static boolean isLocaleRuntimePermission(String permission) {
        boolean result = false;
        switch (permission) {
            case "scope.userLocation":
            case "scope.camera":
            case "scope.record":
            case UserPermissionUtil.PERMISSION_WRITE_PHOTOS_ALBUM:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }
    public static boolean isLocationAuthorizedForCurrentGame(Activity activity) {
        return isRuntimePermissionGranted("scope.userLocation", activity)
                && getGamePermissionAuthState("scope.userLocation") == 1;
    }

    public static boolean isRecordAudioAuthorizedForCurrentGame(Activity activity) {
        return isRuntimePermissionGranted("scope.record", activity)
                && getGamePermissionAuthState("scope.record") == 1;
    }

    /**
     * Any scope outside the four gives false. For "scope.writePhotosAlbum" the empty mapping makes
     * the denied list empty, so the result is true.
     */
    public static boolean isRuntimePermissionGranted(String permission, Activity activity) {
        if (isLocaleRuntimePermission(permission)) {
            String[] systemPermissions = getMappingSystemPermissions(permission);
            if (systemPermissions != null) {
                List<String> notGrantedList =
                        appRuntimePermissionDeniedList(systemPermissions, activity);
                return notGrantedList.isEmpty();
            }
        }
        return false;
    }

    /**
     * Opens this app's system details page so the user can change permissions there. The outcome
     * arrives in onActivityResult with requestCode. A device without that settings screen only
     * gets a log line.
     */
    public static void openSetting(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", activity.getPackageName(), null)),
                    requestCode);
        } catch (ActivityNotFoundException e) {
            HLog.err(TAG, "openSetting, ActivityNotFoundException", e);
        }
    }

    /**
     * Stores 1 for authorized and 2 otherwise. For the four scopes the Bundle carries just that
     * int key. For any other name, the existing JSON extra is read, the key is added or
     * overwritten, and the whole JSON is written back, so other entries stored there are kept.
     */
    public static void updateGamePermissionAuthState(
            String permission, boolean authorized, String appPackageName) {
        Object manager =
                GameRuntime.getInstance()
                        .getCocosGameRuntime()
                        .getManager("rt_manager_user", null);
        if (!(manager instanceof CocosGameUserManager)) {
            HLog.err(TAG, "updateGamePermissionAuthState: not CocosGameUserManager");
            return;
        }
        CocosGameUserManager gameUserManager = (CocosGameUserManager) manager;
        Bundle permissionsBundle = new Bundle();
        if (isLocaleRuntimePermission(permission)) {
            permissionsBundle.putInt(
                    permission,
                    authorized
                            ? 1
                            : 2);

        } else {
            Bundle bundle =
                    gameUserManager.getGameInfo(
                            GameRuntime.getInstance().getUserID(), appPackageName);
            String extra = "";
            if (null != bundle) {
                extra = bundle.getString("rt_user_game_extra_info");
            }
            try {
                JSONObject extraJson;
                if (TextUtils.isEmpty(extra)) {
                    extraJson = new JSONObject();
                } else {
                    extraJson = new JSONObject(extra);
                }
                // If the stored extra is not valid JSON, the catch leaves permissionsBundle empty,
                // and setGameInfo below is still called with it.
                extraJson.put(
                        permission,
                        authorized
                                ? 1
                                : 2);
                permissionsBundle.putString("rt_user_game_extra_info", extraJson.toString());
            } catch (Exception e) {
                HLog.err(TAG, "Error update permission", e);
            }
        }
        gameUserManager.setGameInfo(
                GameRuntime.getInstance().getUserID(), appPackageName, permissionsBundle);
    }

    /**
     * Returns 1 or 2 as written by updateGamePermissionAuthState, or -1 when nothing usable is
     * stored: no key, empty extra, key absent from the JSON, or JSON that fails to parse. Example:
     * extra {"Test":1} with CUSTOM_PERMISSION_TEST gives 1.
     */
    public static int getGamePermissionAuthState(String cocosGamePermission, @NonNull Bundle info) {
        int result = -1;
        if (isLocaleRuntimePermission(cocosGamePermission)) {
            result = info.getInt(cocosGamePermission, -1);
        } else {
            String extra = info.getString("rt_user_game_extra_info");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject extraJson = new JSONObject(extra);
                    if (extraJson.has(cocosGamePermission)) {
                        result = extraJson.getInt(cocosGamePermission);
                    }
                } catch (Exception e) {
                    HLog.err(TAG, "getGamePermissionAuthState json error " + e);
                }
            }
        }
        return result;
    }
   /**
    * Returns a new list, so callers may change it freely. Its order follows HashMap iteration and
    * is unspecified.
    */
   public  List<String> getGamePermissionList(){
      Set<String> keyNames =  permissionNameResIds.keySet();
      return new ArrayList<>(keyNames);
   }
    /**
     * Returns "" at once if READ_PHONE_STATE or READ_EXTERNAL_STORAGE appears before any mapped
     * entry. Otherwise it formats the first mapped nickname into the auth-content string. Example:
     * {CAMERA} gives that string filled with the camera message. If nothing maps, the string is
     * formatted with "". The array must be non-null.
     */
    public String getMappingFormatHint(String[] gamePermission,Context context){
        String dest =  "";
        for (String innerPermission : gamePermission) {
            if(Manifest.permission.READ_PHONE_STATE.equals(innerPermission)||Manifest.permission.READ_EXTERNAL_STORAGE.equals(innerPermission)){
                dest = "";
                return dest;
            }
            dest = getPermissionNickName(innerPermission,context);
            if(!dest.isEmpty()){
                return String.format(Locale.ROOT,context.getString(R.string.permission_dlg_auth_content),dest);
            }
        }
        return String.format(Locale.ROOT,context.getString(R.string.permission_dlg_auth_content),dest);
    }
    /**
     * Returns "" for a null name or context, a name with no resource entry, or a failed resource
     * lookup.
     */
    public String getPermissionNickName(String appRuntimePermissionName,Context context){
        String nickName =  "";
        if(appRuntimePermissionName == null || context == null){
            return  nickName;
        }
        if(!permissionNameResIds.containsKey(appRuntimePermissionName)){
            return  nickName;
        }
        try {
            nickName = context.getString(permissionNameResIds.get(appRuntimePermissionName));
        }catch (Exception e){
            HLog.err(TAG,"string resource not found");
        }
        return nickName;
    }


}
