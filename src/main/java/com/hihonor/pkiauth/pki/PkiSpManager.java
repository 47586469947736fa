/*
 * A process-wide singleton that hands out a per-installation UUID kept in the engine's key-value
 * store. getInstance returns null until init has run once. getUUID reads the "pki-uuid" key, and
 * on an empty read it generates and saves a random UUID, so later calls return the same value.
 */
package com.hihonor.pkiauth.pki;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.common.provider.EngineProvider;
import com.hihonor.gameengine.common.provider.ProviderManager;

import java.util.UUID;

public class PkiSpManager {
    private static final String TAG = "PkiSpManager";
    private static PkiSpManager instance;

    private PkiSpManager(Context context) {
    }

    public synchronized static PkiSpManager getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance, and later calls return it unchanged; the
     * constructor ignores the context.
     */
    public synchronized static PkiSpManager init(Context context) {
        if (instance == null) {
            instance = new PkiSpManager(context);
        }
        return instance;
    }


    public String getUUID() {
        EngineProvider provider = (EngineProvider) ProviderManager.getDefault().getProvider("EngineProvider");
        String uuid = "";
        // Without the engine provider the method returns an empty string and stores nothing, so a
        // later call with the provider present creates a new UUID.
        if (provider != null) {
            uuid = provider.getMMKVValue("pki-uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                provider.saveMMKVValue("pki-uuid", uuid);
            }
        }
        return uuid;
    }
}
