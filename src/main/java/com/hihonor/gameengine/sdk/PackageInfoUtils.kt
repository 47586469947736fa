/*
 * Answers questions about installed packages: whether one is present, at which version code,
 * whether it is a system app and whether its signing fingerprint matches. The version checks read
 * PackageInfo.versionCode and rely on the catch blocks to map a missing package, whose lookup
 * throws, to false or 0. For signatures, getSignatureHashes hashes each certificate through
 * sha256Hex and bytesToHexString, and checkApkInfo and getAppSHA256Str consume that list.
 * getPackageName maps a uid to one package name, and getLocalPackageInfo fetches the
 * signing-certificate PackageInfo these checks expect.
 */
package com.hihonor.gameengine.sdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import java.security.MessageDigest
import org.brivirel.log.HLog
import unnamed.LogHelper

@Suppress("DEPRECATION")
object PackageInfoUtils {

    private const val TAG = "PackageInfoUtils"

    fun needInstall(context: Context?, pName: String?, vCode: Int): Boolean {
        context ?: return false
        pName ?: return false
        try {
            val info = context.packageManager.getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS) ?: return false
            // Only a newer requested version counts: installed 5 with vCode 6 gives true, while
            // vCode 5 gives false. A package that is not installed throws, is logged and gives
            // false.
            return vCode > info.versionCode
        } catch (e: Exception) {
            LogHelper.logHLogException(e, StringBuilder("needInstall : "), TAG)
        }
        return false
    }

    fun checkInstalled(context: Context?, pName: String?, vCode: Int): Boolean {
        context ?: return false
        pName ?: return false
        try {
            val info = context.packageManager.getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS) ?: return false
            // Unlike needInstall, only an exact match counts, so installed 5 with vCode 6 returns
            // false.
            return vCode == info.versionCode
        } catch (e: Exception) {
            LogHelper.logHLogException(e, StringBuilder("checkInstalled : "), TAG)
        }
        return false
    }

    fun checkInstalled(context: Context, pName: String): Boolean {
        var installed = false
        if (!TextUtils.isEmpty(pName)) {
            try {
                // Any returned PackageInfo means the package is installed. A missing package
                // throws, is logged, and leaves installed false.
                if (context.applicationContext.packageManager.getPackageInfo(pName,
                        PackageManager.GET_CONFIGURATIONS) != null) {
                    installed = true
                }
            } catch (e: Exception) {
                LogHelper.logHLogException(e, StringBuilder("checkInstalled : "), TAG)
            }
        }
        return installed
    }

    fun checkApkInfo(shaSign: String?, packageInfo: PackageInfo): Boolean {
        return try {
            if (TextUtils.isEmpty(shaSign)) return false
            val signatures = getSignatureHashes(packageInfo)
            if (signatures.isEmpty()) return false

            // Case is ignored, so an uppercase expected fingerprint still matches the lowercase
            // hashes.
            signatures.any { shaSign.equals(it, ignoreCase = true) }
        } catch (e: Exception) {
            LogHelper.logHLogException(e, StringBuilder("checkApkInfo : "), TAG)
            false
        }
    }

    /**
     * 解析包名方式
     */
    fun getPackageName(context: Context, uid: Int, selectPackageName: String? = null): String {
        // A uid can map to several packages that share it. Only then is selectPackageName
        // consulted, and a name not in the list gives "".
        val packages = context.packageManager.getPackagesForUid(uid)
        if (packages.isNullOrEmpty()) return ""
        if (packages.size == 1) return packages[0]
        if (selectPackageName.isNullOrEmpty()) return ""
        return packages.find { it == selectPackageName } ?: ""

    }

    @Suppress("DEPRECATION")
    private fun getSignatureHashes(info: PackageInfo): List<String> {
        return try {
            val signature = info.signingInfo ?: return emptyList()
            val signatures: Array<android.content.pm.Signature> =
                if (signature.hasMultipleSigners()) {
                    signature.apkContentsSigners
                } else {
                    signature.signingCertificateHistory
                }

            signatures.map { sha256Hex(it.toByteArray()) }
        } catch (e: Exception) {
            HLog.err(TAG, "getAppSignInfo ${e.message}")
            emptyList()
        }
    }

    private fun sha256Hex(input: ByteArray): String {
        return try {
            val digest = MessageDigest.getInstance("SHA256")
            digest.update(input)
            val result = digest.digest()
            bytesToHexString(result)
        } catch (e: Exception) {
            LogHelper.logHLogException(e, StringBuilder("getHashBytes: "), TAG)
            ""
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppSHA256Str(packageName: String, context: Context): String? {
        // A missing package is not caught here, so NameNotFoundException reaches the caller. A
        // hashing failure yields "" instead.
        val info = context.packageManager.getPackageInfo(packageName,
            PackageManager.GET_SIGNING_CERTIFICATES) ?: return ""
        val signatures = getSignatureHashes(info)
        if (signatures.isEmpty()) return ""
        // Only the first certificate's hash is returned; with a rotation history, that is the
        // first entry of the history.
        return signatures[0]
    }

    fun isSystemApp(context: Context, packageName: String?): Boolean {
        try {
            val localInfo = context.packageManager
                .getPackageInfo(packageName!!, 0)
            // FLAG_SYSTEM is a single bit of flags, and a nonzero masked value marks a system app.
            // A null packageName makes !! throw, which the catch turns into false.
            return (localInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (e: Exception) {
            LogHelper.logHLogException(e, StringBuilder("isSystemApp : "), TAG)
        }
        return false
    }

    fun getInstalledApkVersionCode(context: Context?, pName: String?): Int {
        context ?: return 0
        try {
            val packageInfo = context.packageManager
                .getPackageInfo(pName!!, 0)
            // The value 0 is also the result for a null context, a null name or a package that is
            // not installed.
            return packageInfo.versionCode
        } catch (e: Exception) {
            LogHelper.logHLogException(e, StringBuilder("getInstalledApkVersionCode : "), TAG)
        }
        return 0
    }

    private fun bytesToHexString(bytes: ByteArray): String = try {
        bytes.fold(StringBuilder(bytes.size)) { hex, byte ->
            Integer.toHexString(byte.toInt() and 0xff).let {
                // Pads each byte to two hex characters: byte 10 gives "0a" and byte -1 gives "ff".
                if (it.length < 2) hex.append(0)
                hex.append(it)
                hex
            }
        }.toString()
    } catch (e: Exception) {
        LogHelper.logHLogException(e, StringBuilder("bytesToHexString : "), TAG)
        ""
    }

    fun getLocalPackageInfo(context: Context?, pName: String?): PackageInfo? = try {
        if (context != null) {
            val packageManager: PackageManager? = context.packageManager
            // Signing certificates are requested so that getSignatureHashes can read signingInfo.
            // A null name or a failed lookup is caught as Throwable and returns null.
            packageManager?.getPackageInfo(pName!!, PackageManager.GET_SIGNING_CERTIFICATES)
        } else {
            null
        }
    } catch (e: Throwable) {
        null
    }
}
