/*
 * Checks and requests storage and camera runtime permissions for the game's activity. Each request
 * first registers a lifecycle listener on the request's hybrid manager and then asks the system.
 * The listener removes itself on the first activity result or permission result it receives. For a
 * permission result, it calls the callback when the request code matches and every permission was
 * granted.
 */
package org.brivirel.features.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.features.MediaFeature;

public class MediaPermission {

    private Activity activity;

    /**
     * Has only a granted path; a denial produces no callback.
     */
    public interface  PermissionCallback{
        void onPermissionGranted();
    }

    public MediaPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean isReadExternalGranted() {
        return isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE");
    }

    public boolean isWriteExternalGranted() {
        return isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public boolean isCameraGranted() {
        return isPermissionGranted("android.permission.CAMERA");
    }

    /**
     * Checks the current grant state without prompting the user.
     */
    public boolean isPermissionGranted(String permissionName) {
        return ContextCompat.checkSelfPermission(this.activity, permissionName) ==
                PackageManager.PERMISSION_GRANTED;
    }


    public void requestReadExternalPermissions(Request request, PermissionCallback permissionCallBack) {
        requestPermission(request, permissionCallBack, "android.permission.READ_EXTERNAL_STORAGE", MediaFeature.REQUEST_READ_EXTERNAL_PERMISSION);
    }

    public void requestWriteExternalPermissions(Request request, PermissionCallback permissionCallBack) {
        requestPermission(request, permissionCallBack, "android.permission.WRITE_EXTERNAL_STORAGE", MediaFeature.REQUEST_WRITE_EXTERNAL_PERMISSION);
    }

    public void requestCameraPermissions(Request request, PermissionCallback permissionCallBack) {
        requestPermission(request, permissionCallBack, "android.permission.CAMERA", MediaFeature.REQUEST_CAMERA_PERMISSION);
    }


    /**
     * The listener is registered before the system request is made, so it is in place when the
     * result is delivered to the hybrid manager.
     */
    private void requestPermission(Request request, PermissionCallback permissionCallBack, String permission, int requestCode) {
        // Copied into a final local because the listener methods' own requestCode parameters hide
        // this one.
        final int expectedRequestCode = requestCode;
        request.getHybridManager().addLifecycleListener(new LifecycleListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                request.getHybridManager().removeLifecycleListener(this);
                if (resultCode == requestCode && permissionCallBack != null) {
                    permissionCallBack.onPermissionGranted();
                }
            }
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                   int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                request.getHybridManager().removeLifecycleListener(this);
                if (requestCode == expectedRequestCode && permissionCallBack != null
                        && isAllGranted(grantResults)) {
                    permissionCallBack.onPermissionGranted();
                }
            }
        });

        ActivityCompat.requestPermissions(this.activity, new String[]{permission}, requestCode);
    }

    /**
     * A null or empty array counts as not granted; Android delivers empty arrays when a permission
     * request is interrupted.
     */
    private static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
