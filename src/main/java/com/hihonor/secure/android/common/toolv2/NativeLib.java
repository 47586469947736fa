/*
 * Binds four native entry points of the encrypt_toolV2 library, which init loads through ReLinker.
 * It also holds private static checks on the calling app: whether it carries FLAG_SYSTEM, whether
 * any of its signing certificates matches one of the platform package "android", and whether a
 * vendor-specific Build class is present. Certificates are compared as uppercase hex SHA-256
 * digests.
 */
package com.hihonor.secure.android.common.toolv2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

import java.security.MessageDigest;
import java.util.ArrayList;

import unnamed.LogHelper;

public class NativeLib {
    /**
     * Hashes the certificate's encoded bytes with SHA-256 and returns 64 uppercase hex characters,
     * or null if anything throws.
     */
    private static String getSignatureSha256(Signature signature) {
        try {
            // 转换为字节数组
            byte[] raw = signature.toByteArray();

            // 计算SHA-256哈希值
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(raw);

            // 转换为十六进制字符串
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(0xff & b);
                // Integer.toHexString drops the leading zero, so byte 0x0A gives "a" and is padded
                // to "0a"; masking with 0xff turns byte -1 into 255, "ff", not a negative value.
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            return hexString.toString().toUpperCase();
        } catch (Throwable e) {
            Log.e(TAG, LogHelper.prefix("getSs200m error:").append(e.getMessage()).toString());
            return null;
        }
    }

    /**
     * Any failure, not only ClassNotFoundException, is logged and counts as false.
     */
    private static boolean isHonorDevice() {
        try {
            Class.forName("com.hihonor.android.os.Build");
            return true;
        } catch (Throwable t) {
            LogHelper.logError(t, LogHelper.prefix("isMos error:"), TAG);
        }
        return false;
    }

    /**
     * True when at least one digest of the app's signing certificates equals one of the "android"
     * package's; any exception yields false.
     */
    private static boolean hasSameSignatureAsSystem(Context context) {

        String packageName = context.getPackageName();
        boolean empty = true;
        try {
            PackageManager pm = context.getPackageManager();
            int signatureFlag = PackageManager.GET_SIGNING_CERTIFICATES;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, signatureFlag);
            PackageInfo sysPackage = pm.getPackageInfo("android", signatureFlag);

            Signature[] apkSignatures = packageInfo.signingInfo.getSigningCertificateHistory();
            // The history is null when the package has several signers, so the current signers are
            // used instead.
            if (apkSignatures == null) {
                apkSignatures = packageInfo.signingInfo.getApkContentsSigners();
            }
            Signature[] sysSignatures = sysPackage.signingInfo.getSigningCertificateHistory();
            if (sysSignatures == null) {
                sysSignatures = sysPackage.signingInfo.getApkContentsSigners();
            }
            ArrayList<String> appCodes = new ArrayList<>();
            for (Signature signature : apkSignatures) {
                String ss = getSignatureSha256(signature);
                appCodes.add(ss);
            }
            ArrayList<String> sysCodes = new ArrayList<>();
            for (Signature signature : sysSignatures) {
                String ss = getSignatureSha256(signature);
                sysCodes.add(ss);
            }
            ArrayList<String> commonCodes = new ArrayList<>(appCodes);
            // retainAll keeps only app digests also present in the system list, so a non-empty
            // result means a shared certificate.
            commonCodes.retainAll(sysCodes);
            empty = commonCodes.isEmpty();
        } catch (Throwable t) {
            LogHelper.logError(t, LogHelper.prefix("isPfsg error:"), TAG);
            return false;
        }
        return !empty;
    }

    private static boolean isSystemApp(Context context) {
        boolean isSystem = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isSystem = true;
            }
        } catch (Throwable t) {
            LogHelper.logError(t, LogHelper.prefix("isSap error:"), TAG);
        }
        return isSystem;
    }

    public native RetInfo rk2(Context context, byte[] data, String cKey);

    public native String hs(Context context, byte[] bytes, String pt, String key);

    public native String rk(Context context, byte[] hk, String cKey);

    public native String hs2(Context context, String text, String cKey);

    private static final String TAG = "NativeLib";

    public class RetInfo {
        public int code;
        public String info;
    }

    /**
     * Must run before any native method here, or those calls throw UnsatisfiedLinkError.
     */
    public void init(Context context) {
        ReLinker.loadLibrary(context, "encrypt_toolV2");
    }

}
