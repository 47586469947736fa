/*
 * Implements the engine's key-value and token-clearing hooks on top of the default MMKV instance.
 * When no MMKV instance is available, plain string and boolean reads return the caller's default
 * and writes return false. The encrypted pair stores KeyStoreUtil-encrypted strings and decrypts
 * them on read. clearAllToken wipes the user token in both the engine and game account storages.
 */
package com.hihonor.gameengine.providers;

import android.text.TextUtils;

import com.hihonor.gameengine.common.provider.EngineProvider;
import com.tencent.mmkv.MMKV;

import org.brivirel.account.engine.EngineAccountStorage;
import org.brivirel.account.game.GameAccountStorage;
import org.brivirel.common.utils.KeyStoreUtil;
import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;

public class HonorEngineProvider implements EngineProvider {

    private static final String TAG = "HonorEngineProvider";

    @Override
    public String getMMKVValue(String key, String defValue) {
        MMKV mmkv = MMKVUtils.getDefault();
        if (mmkv != null) {
            return mmkv.decodeString(key, defValue);
        } else {
            HLog.err(TAG, "null of MMKV");
        }
        return defValue;
    }

    @Override
    public boolean saveMMKVValue(String key, String value) {
        MMKV mmkv = MMKVUtils.getDefault();
        if (mmkv != null) {
            // The string write reports true without looking at encode's return value, while the
            // boolean write below returns that value directly.
            mmkv.encode(key, value);
            return true;
        } else {
            HLog.err(TAG, "null of MMKV");
        }
        return false;
    }

    @Override
    public boolean getMMKVValue(String key, boolean defValue) {
        MMKV mmkv = MMKVUtils.getDefault();
        if (mmkv != null) {
            return mmkv.decodeBool(key, defValue);
        }
        HLog.err(TAG, "null of MMKV");
        return defValue;
    }

    @Override
    public boolean saveMMKVValue(String key, boolean value) {
        MMKV mmkv = MMKVUtils.getDefault();
        if (mmkv != null) {
            return mmkv.encode(key, value);
        }
        HLog.err(TAG, "null of MMKV");
        return false;
    }

    @Override
    public boolean saveEncryptValue(String key, String value) {
        MMKV mmkv = MMKVUtils.getDefault();
        if (mmkv != null) {
            mmkv.encode(key, KeyStoreUtil.encrypt(value));
            // sync flushes the encrypted value to storage immediately instead of leaving it to
            // MMKV's later write.
            mmkv.sync();
            return true;
        } else {
            HLog.err(TAG, "null of MMKV");
        }
        return false;
    }

    @Override
    public String getDecryptValue(String key, String defValue) {
        String value;
        MMKV mmkv = MMKVUtils.getDefault();
        if (mmkv != null) {
            // Read without a default, so a missing key shows up as null and is logged apart from a
            // decrypt failure.
            value = mmkv.decodeString(key);
            if (value != null) {
                String decryptValue = KeyStoreUtil.decrypt(value);
                // A null or empty decrypt result falls back to defValue, so a value that fails to
                // decrypt reads the same as a missing one.
                if (!TextUtils.isEmpty(decryptValue)) {
                    return decryptValue;
                }
                HLog.err(TAG, "null of decrypt");
            } else {
                HLog.err(TAG, "null of mmkvValue");
            }
        } else {
            HLog.err(TAG, "null of MMKV");
        }
        return defValue;
    }

    @Override
    public void clearAllToken() {
        // Clears the engine-side token, then the game-side token; no other stored values are
        // touched.
        EngineAccountStorage.getInstance().clearUserToken();
        GameAccountStorage.getInstance().clearUserToken();
    }
}
