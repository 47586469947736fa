package com.hihonor.gameengine.common.provider;

/**
 * Engine settings kept in the key-value store, plain or encrypted, and the clearing of tokens.
 */
public interface EngineProvider {
    String getMMKVValue(String key, String defValue);

    boolean saveMMKVValue(String key, String value);

    boolean getMMKVValue(String key, boolean defValue);

    boolean saveMMKVValue(String key, boolean value);

    boolean saveEncryptValue(String key, String value);

    String getDecryptValue(String key, String defValue);

    void clearAllToken();
}
