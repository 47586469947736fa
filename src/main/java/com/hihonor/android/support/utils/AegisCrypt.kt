/*
 * Loads key material from two JSON assets and a string resource into a map. It builds a root key
 * from three parts and a salt, decrypts a stored work key with that root key, and uses the work
 * key for AES-GCM encryption and decryption of strings. Loading and root-key setup run lazily on
 * first use while no root key exists, and the decrypted work key is cached after its first
 * successful decryption. Each public operation catches failures, logs them and returns an empty
 * string instead of throwing.
 */
package com.hihonor.android.support.utils

import android.app.Application
import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hihonor.android.support.R
import com.hihonor.secure.android.common.encrypt.aes.AesGcm
import com.hihonor.secure.android.common.encrypt.utils.RootKeyUtil
import com.hihonor.secure.android.common.encrypt.utils.WorkKeyCryptUtil
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * AegisCrypt, aesGcm decrypt
 */
object AegisCrypt {
    private const val TAG = "AegisCrypt"

    private const val MAP_SIZE = 4

    private const val PATH_ALPHA = "aegis_config_support_a.json"

    private const val PATH_BRAVO = "aegis_config_support_b.json"

    private const val AEGIS_ROOT_KEY_SALT = "aegis.config.support.r.m"

    private const val AEGIS_ROOT_KEY_P1 = "aegis.config.support.r.j"

    private const val AEGIS_ROOT_KEY_P2 = "aegis.config.support.r.g"

    private const val AEGIS_ROOT_KEY_P3 =
        "<ROOT_KEY_COMPONENT>"

    private const val AEGIS_WORK_KEY = "aegis.config.support.w"

    /**
     * Holds the salt, the encrypted work key and two root-key parts under their constant names; a
     * non-empty map counts as already loaded.
     */
    private val localKeyMap: ConcurrentHashMap<String, String> =
        ConcurrentHashMap<String, String>(
            MAP_SIZE
        )

    /**
     * Volatile so that a root key built on an IO thread is seen by other threads; it stays null
     * until init manages to create one.
     */
    @Volatile
    private var rootKeyUtil: RootKeyUtil? = null

    /**
     * Empty until the first successful work-key decryption, then reused by every later encrypt or
     * decrypt call.
     */
    @Volatile
    private var workKey = ""

    private fun onLoader(application: Application) {
        // Any single entry counts as loaded, so once one value has been stored, later calls return
        // here without reading again.
        if (localKeyMap.isNotEmpty()) {
            return
        }

        val start: Long = System.currentTimeMillis()
        var inputStream: InputStream? = null
        var inputStreamR: InputStream? = null
        try {
            // The first asset supplies the salt and the encrypted work key; the first root part
            // comes from a string resource and the second from the second asset.
            inputStream = application.assets.open(PATH_ALPHA)
            val rd1 = InputStreamReader(inputStream)
            val jsonObject: JsonObject =
                JsonParser.parseReader(rd1).asJsonObject
            var value: String =
                jsonObject.getAsJsonPrimitive(AEGIS_ROOT_KEY_SALT).asString
            localKeyMap[AEGIS_ROOT_KEY_SALT] = value
            value = jsonObject.getAsJsonPrimitive(AEGIS_WORK_KEY).asString
            localKeyMap[AEGIS_WORK_KEY] = value

            value = application.resources.getString(R.string.aegis_config_support_r_j)
            localKeyMap[AEGIS_ROOT_KEY_P1] = value

            inputStreamR = application.assets.open(PATH_BRAVO)
            val rd2 = InputStreamReader(inputStreamR)
            value = JsonParser.parseReader(rd2).asJsonObject.getAsJsonPrimitive(AEGIS_ROOT_KEY_P2).asString
            localKeyMap[AEGIS_ROOT_KEY_P2] = value

            val time: Long = System.currentTimeMillis() - start
            Log.d(TAG, "[localKeyMap]: ${localKeyMap.keys}")
        } catch (error: Throwable) {
            Log.e(TAG, error.toString())
        } finally {
            // Both streams are closed here even when parsing failed; errors while closing are
            // ignored.
            try {
                inputStream?.close()
                inputStreamR?.close()
            } catch (t: Throwable) { // ignore
            }
        }
    }

    private fun initRootKey() {
        runCatching {
            // With nothing loaded, no root key is created and rootKeyUtil stays null, so the next
            // public call runs init again.
            if (localKeyMap.isNotEmpty()) {
                rootKeyUtil = RootKeyUtil.newInstance(
                    localKeyMap[AEGIS_ROOT_KEY_P1],
                    localKeyMap[AEGIS_ROOT_KEY_P2],
                    AEGIS_ROOT_KEY_P3,
                    localKeyMap[AEGIS_ROOT_KEY_SALT]

                )
            }
        }.onFailure {
            Log.e(TAG, "initRootKey failed${it.message}")
        }
    }

    private fun getWorkKey(): String {
        // Decrypts the work key only while the cache is empty. A failure returns an empty string
        // and leaves the cache empty, so a later call tries again.
        return workKey.ifEmpty {
            runCatching {
                workKey =
                    WorkKeyCryptUtil.decryptWorkKeyGcm(localKeyMap[AEGIS_WORK_KEY], rootKeyUtil)
                workKey
            }.onFailure {
                Log.e(TAG, "getWorkKey failed${it.message}")
            }.getOrNull() ?: ""
        }
    }

    fun init(application: Application) {
        onLoader(application = application)
        initRootKey()
    }

    fun decryptAesGcm(encryptText: String, application: Application): String {
        return runCatching {
            // Init runs only while no root key exists; an empty result can come from bad input or
            // from a failed key setup.
            if (rootKeyUtil == null) {
                init(application)
            }
            AesGcm.decrypt(encryptText, getWorkKey())
        }.onFailure {
            Log.e(TAG, "decryptAesGcm failed${it.message}")
        }.getOrNull() ?: ""
    }

    fun decryptAesGcmAsync(encryptText: String, application: Application, callback: (String) -> Unit) {
        // Runs on the IO dispatcher, and the callback is invoked on that IO thread rather than on
        // main, with the same result as the blocking decryptAesGcm.
        MainScope().launch(Dispatchers.IO) {
            if (rootKeyUtil == null) {
                init(application)
            }
            callback.invoke(decryptAesGcm(encryptText, application))
        }
    }

    fun encryptAesGcm(plainText: String, application: Application): String {
        return runCatching {
            if (rootKeyUtil == null) {
                init(application)
            }

            AesGcm.encrypt(plainText, getWorkKey())
        }.onFailure {
            Log.e(TAG, "encryptAesGcm failed${it.message}")
        }.getOrNull() ?: ""
    }
}
