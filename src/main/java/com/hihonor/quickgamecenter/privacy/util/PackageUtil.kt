/*
 * Checks whether an installed package's signing certificates match an expected SHA-256 hex string,
 * and resolves a package name from a UID. getLocalPackageInfo loads the PackageInfo with signing
 * data. checkApkInfo then hashes each certificate through getSigningHashes, sha256Hex and
 * bytesToHex and compares the results without regard to case. Failures become empty strings, empty
 * lists, null or false instead of exceptions.
 */
package com.hihonor.quickgamecenter.privacy.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest
import unnamed.LogHelper

object PackageUtil {
    private const val TAG = "PackageUtil"

    /**
     * Writes two lowercase hex digits per byte, so a 32-byte digest gives 64 characters; any
     * exception yields "".
     */
    private fun bytesToHex(bytes: ByteArray): String =
        try {
            StringBuilder(bytes.size).run {
                for (b in bytes) {
                    var hex = Integer.toHexString(0xFF and b.toInt())
                    // A byte below 16, such as 0x0a, gives the single digit "a", so a leading "0"
                    // keeps every byte two characters wide.
                    if (hex.length < 2) {
                        append(0)
                    }
                    append(hex)
                }
                toString()
            }
        } catch (e: Exception) {
            LogHelper.w(e, LogHelper.newBuilder("bytesToHexString : "), TAG)
            ""
        }

    /**
     * With multiple signers it hashes the current APK signers; otherwise it hashes the whole
     * certificate history, so a rotated key gives one hash per certificate.
     */
    private fun getSigningHashes(info: PackageInfo): List<String> {
        try {
            val signingInfo = info.signingInfo ?: return emptyList()
            return if (signingInfo.hasMultipleSigners()) {
                signingInfo.apkContentsSigners
                    .map { signature ->
                        sha256Hex(signature.toByteArray())
                    }
            } else {
                signingInfo.signingCertificateHistory
                    .map { signature ->
                        sha256Hex(signature.toByteArray())
                    }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAppSignInfo " + e.message)
            return emptyList()
        }
    }

    private fun sha256Hex(bytes: ByteArray): String =
        try {
            MessageDigest.getInstance("SHA256").run {
                update(bytes)
                bytesToHex(digest())
            }
        } catch (e: Exception) {
            LogHelper.w(e, LogHelper.newBuilder("getHashBytes: "), TAG)
            ""
        }

    /**
     * True only for a non-empty expected hash that equals, ignoring case, at least one certificate
     * hash; a missing signature list or any exception gives false.
     */
    fun checkApkInfo(shaSign: String?, packageInfo: PackageInfo): Boolean {
        return try {
            if (TextUtils.isEmpty(shaSign)) return false
            val sign = getSigningHashes(packageInfo).takeIf(List<String>::isNotEmpty) ?: return false
            sign.any {
                shaSign.equals(it, ignoreCase = true)
            }
        } catch (e: Exception) {
            LogHelper.w(e, LogHelper.newBuilder("checkApkInfo : "), TAG)
            false
        }
    }

    /**
     * GET_SIGNING_CERTIFICATES fills the signingInfo that checkApkInfo reads; a null context or a
     * thrown lookup gives null.
     */
    fun getLocalPackageInfo(context: Context?, pkgName: String): PackageInfo? {
        return runCatching {
            context
                ?.packageManager
                ?.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
        }.getOrNull()
    }

    /**
     * Packages [a, b] with preferred "b" give "b"; with "c" or null they give "", as does an empty
     * list.
     */
    fun getPackageName(context: Context, uid: Int, preferredPackageName: String? = null): String {
        val pkgList = context.packageManager.getPackagesForUid(uid)
        if (pkgList == null || pkgList.isEmpty()) {
            return ""
        }
        if (pkgList.size == 1) {
            return pkgList[0]
        } else if (preferredPackageName.isNullOrEmpty()) {
            return ""
        } else if (pkgList.contains(preferredPackageName)) {
            return preferredPackageName
        }
        return ""
    }
}
