/*
 * A content provider that answers shortcut requests through its call entry point. doCall reads the
 * source and quick-app package names from the extras bundle and dispatches on the method name to a
 * support check, an installed check or an install request. It returns a Bundle holding a single
 * boolean under "result", and unknown methods are logged and answered with false. Helper methods
 * resolve the caller's package name from the Binder calling uid, as well as a SHA-256 of the first
 * signing certificate of that uid's first package.
 */
package com.hihonor.gameengine.providers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.gameengine.common.utils.DigestUtils;

import org.brivirel.AbstractContentProvider;
import org.brivirel.common.utils.ShortcutManager;

import unnamed.LogHelper;

public class InstallShortcutProvider extends AbstractContentProvider {
    private static final String TAG = "InstallShortcutProvider";
    private static final String METHOD_IS_SUPPORTED = "isSupported";
    private static final String METHOD_HAS_INSTALLED = "hasInstalled";
    private static final String METHOD_INSTALL = "install";
    private static final String PARAM_SOURCE_APP = "sourcePkg";
    private static final String PARAM_QUICKAPP_PKG = "quickAppPkg";
    private static final String PARAM_PARAMS = "params";
    private static final String KEY_RESULT = "result";

    /**
     * A mutable box whose volatile field lets a value written by one thread be seen by another;
     * the private constructor keeps creation inside this provider.
     */
    public static class ValueHolder<T> {
        public volatile T value;

        private ValueHolder() {
        }
    }

    private String getCallingPackageName() {
        // Binder.getCallingUid identifies the process behind the IPC call currently being handled.
        int uid = Binder.getCallingUid();
        String[] packageNames = getContext().getPackageManager().getPackagesForUid(uid);
        if (packageNames == null || packageNames.length == 0) {
            return null;
        }
        if (packageNames.length == 1) {
            return packageNames[0];
        }
        // A uid shared by several packages yields the literal "multiple" rather than picking one,
        // and a uid with no packages yields null.
        return "multiple";
    }

    private String getCallingSignature() {
        int uid = Binder.getCallingUid();
        String[] packageNames = getContext().getPackageManager().getPackagesForUid(uid);
        if (packageNames == null || packageNames.length <= 0) {
            return null;
        }
        // For a shared uid, only the first package's signature is hashed.
        String packageName = packageNames[0];
        return getSignatureSha256(packageName);
    }

    private String getSignatureSha256(String packageName) {
        String signSHA256;
        try {
            PackageInfo packageInfo =
                    getContext()
                            .getPackageManager()
                            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first certificate in the signatures array is hashed, with the SHA-256
            // digest taken from DigestUtils.
            signSHA256 = DigestUtils.getSha256(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            signSHA256 = null;
            Log.e(TAG, "failed to get sign for " + packageName, e);
            Log.e(TAG, "failed to get sign for pkg: " + packageName);
        }
        return signSHA256;
    }

    private String getBundleString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    @Override
    public Bundle doCall(String method, String arg, Bundle extras) {
        Bundle result;
        // getBundleString turns null extras into null package names instead of a
        // NullPointerException.
        String sourcePkg = getBundleString(extras, PARAM_SOURCE_APP);
        String quickAppPkg = getBundleString(extras, PARAM_QUICKAPP_PKG);
        boolean resultValue;
        if (METHOD_IS_SUPPORTED.equals(method)) {
            resultValue = isShortcutSupported(sourcePkg, quickAppPkg);
        } else if (METHOD_HAS_INSTALLED.equals(method)) {
            // checkShortcutInstalled throws IllegalArgumentException for an empty package name,
            // and doCall does not catch it, so the exception propagates out of the call.
            resultValue = checkShortcutInstalled(sourcePkg, quickAppPkg);
        } else if (METHOD_INSTALL.equals(method)) {
            String params = getBundleString(extras, PARAM_PARAMS);
            resultValue = installShortcut(sourcePkg, quickAppPkg, params);
        } else {
            LogHelper.logMessage("unsupported method: ", method, TAG);
            resultValue = false;
        }
        // Each method, recognised or not, gets the same single-key result bundle.
        result = new Bundle();
        result.putBoolean(KEY_RESULT, resultValue);
        return result;
    }

    private boolean isShortcutSupported(String sourcePkg, String quickAppPkg) {
        return true;
    }

    private boolean checkShortcutInstalled(String sourcePkg, String quickAppPkg) {
        if (TextUtils.isEmpty(sourcePkg)) {
            throw new IllegalArgumentException("sourcePkg is empty");
        }
        if (TextUtils.isEmpty(quickAppPkg)) {
            throw new IllegalArgumentException("quickAppPkg is empty");
        }
        // Only quickAppPkg drives the lookup; sourcePkg must be non-empty but is otherwise not
        // used.
        return ShortcutManager.hasShortcutInstalled(getContext(), quickAppPkg);
    }

    private boolean installShortcut(String sourcePkg, String quickAppPkg, String params) {
        return false;
    }
}
