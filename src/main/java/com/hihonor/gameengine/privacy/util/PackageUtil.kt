/*
 * Checks an installed app's signing certificates against an expected SHA-256 fingerprint, and
 * resolves a package name from a uid. checkApkInfo gets a list of hashes from getSignatureHashes.
 * That list holds one lowercase hex SHA-256 per certificate, built by sha256Hex and
 * bytesToHexString, and the check passes if any entry equals the expected string. Each step
 * catches its own exceptions and turns them into false, an empty list or an empty string.
 * getLocalPackageInfo supplies the PackageInfo with signing certificates that this path reads.
 */
package com.hihonor.gameengine.privacy.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest
import unnamed.LogHelper

@Suppress("DEPRECATION")
object PackageUtil {

    private const val TAG = "PackageUtil"

    fun checkApkInfo(shaSign: String?, packageInfo: PackageInfo): Boolean {
        return try {
            if (TextUtils.isEmpty(shaSign)) return false
            val signatures = getSignatureHashes(packageInfo)
            if (signatures.isEmpty()) return false

            // Case is ignored, so an uppercase expected fingerprint still matches the lowercase
            // hashes built below.
            signatures.any { shaSign.equals(it, ignoreCase = true) }
        } catch (e: Exception) {
            LogHelper.logException(e, StringBuilder("checkApkInfo : "), TAG)
            false
        }
    }

    @Suppress("DEPRECATION")
    private fun getSignatureHashes(info: PackageInfo): List<String> {
        return try {
            val signature = info.signingInfo ?: return emptyList()
            // With several signers, every current signer is hashed. Otherwise the signing
            // certificate history is hashed, which includes earlier certificates after key
            // rotation, so a past key's fingerprint also passes.
            val signatures: Array<android.content.pm.Signature> =
                if (signature.hasMultipleSigners()) {
                    signature.apkContentsSigners
                } else {
                    signature.signingCertificateHistory
                }

            signatures.map { sha256Hex(it.toByteArray()) }
        } catch (e: Exception) {
            Log.e(TAG, "getAppSignInfo ${e.message}")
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
            LogHelper.logException(e, StringBuilder("getHashBytes: "), TAG)
            ""
        }
    }

    private fun bytesToHexString(bytes: ByteArray): String = try {
        bytes.fold(StringBuilder(bytes.size)) { hex, byte ->
            Integer.toHexString(byte.toInt() and 0xff).let {
                // Pads to two characters per byte: byte -1 masks to 255, giving "ff", while byte
                // 10 gives "a", written as "0a".
                if (it.length < 2) hex.append(0)
                hex.append(it)
                hex
            }
        }.toString()
    } catch (e: Exception) {
        LogHelper.logException(e, StringBuilder("bytesToHexString : "), TAG)
        ""
    }

    fun getPackageName(context: Context, uid: Int, preferredPackageName: String? = null): String {
        val packages = context.packageManager.getPackagesForUid(uid)
        if (packages.isNullOrEmpty()) return ""
        // For a uid shared by packages ["a", "b"], the preferred name "b" returns "b", while null
        // or "c" returns "".
        if (packages.size == 1) return packages[0]
        if (preferredPackageName.isNullOrEmpty()) return ""
        return packages.find { it == preferredPackageName } ?: ""

    }

    fun getLocalPackageInfo(context: Context?, pkgName: String): PackageInfo? = try {
            context?.packageManager?.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
    } catch (e: Throwable) {
        null
    }
}
