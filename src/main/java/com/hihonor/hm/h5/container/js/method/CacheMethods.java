/*
 * Gives pages an encrypted key-value store in the "cache" namespace, backed by one preferences
 * file. The constructor loads or creates the AES key. setStorage encrypts each value with a fresh
 * 12-byte seed and puts the seed in front of it, and getStorage splits the seed off again to
 * decrypt. removeStorage and clearStorage delete entries. The AES key and a shared seed live in
 * the same file under two reserved names that pages cannot read, write or remove by name.
 */
package com.hihonor.hm.h5.container.js.method;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.google.auto.service.AutoService;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;
import com.hihonor.hm.h5.container.utils.AESUtils;
import com.hihonor.hm.h5.container.utils.H5SharedPreferences;

import java.security.SecureRandom;
import java.util.Iterator;

import org.json.JSONObject;

@Keep
@AutoService(BaseJsMethod.class)
public class CacheMethods extends BaseJsMethod {
    private static final String CACHE_GENERATE_SEED = "cache_methods_generate_seed";
    private static final String CACHE_FILE_NAME = "cache_methods_sp";

    /**
     * Set only by the Context constructor and set to null in onDestroy; the no-argument
     * constructor leaves this and aesKey null.
     */
    private H5SharedPreferences sp;
    private String aesKey;
    /**
     * Holds the seed of the most recent get or set call and is shared across calls, so each method
     * assigns it before use.
     */
    private byte[] generateSeed;

    public CacheMethods() {}

    public CacheMethods(Context context) {
        super(context);
        sp = new H5SharedPreferences(context, CACHE_FILE_NAME);
        // The AES key is kept in the preferences under the file name key
        aesKey = sp.getString(CACHE_FILE_NAME, null);
        // A new key is made only when none is stored, and it is saved at once so later instances
        // reading the same entry decrypt with the same key.
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = AESUtils.produceKey();
            sp.putString(CACHE_FILE_NAME, aesKey);
        }
    }

    @Override
    public String getNamespace() {
        return "cache";
    }

    @TargetJsGroup(value =
            {
                    "HONOR",
                    "HONOR_GUEST"
            })
    public void clearStorage(JSONObject params) {
        // The seed is read before clear() so it and the AES key can be written back; after
        // clearing, only these two reserved entries remain and later writes keep the same key.
        String seed = sp.getString(CACHE_GENERATE_SEED, null);
        sp.clear();
        sp.putString(CACHE_FILE_NAME, aesKey);
        if (seed != null) {
            sp.putString(CACHE_GENERATE_SEED, seed);
        }
        callbackSuccess();
    }

    @TargetJsGroup(value =
            {
                    "HONOR",
                    "HONOR_GUEST"
            })
    public void getStorage(JSONObject params) {
        String key = params.optString("key");
        // An empty or missing key ends the call without any callback.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (isReservedKey(key)) {
            callbackFailParam();
            return;
        }
        // A missing entry reads as "", which has no ':' and so takes the stored-seed path; any
        // decrypt error becomes a failure reply.
        String value = sp.getString(key, "");
        // A value carries its own seed before the ':'; one without it was encrypted with the
        // seed kept in the preferences.
        int seedEnd = value.indexOf(':');
        // For a stored "AAAA:xyz", seedEnd is 4, so the seed is decoded from "AAAA" and "xyz" is
        // decrypted; with seedEnd -1, substring(0) passes the whole value.
        generateSeed = Base64.decode(seedEnd < 0 ? sp.getString(CACHE_GENERATE_SEED, "")
                : value.substring(0, seedEnd), Base64.NO_WRAP);
        try {
            value = AESUtils.decrypt(value.substring(seedEnd + 1), aesKey, generateSeed);
            callbackSuccess("value", value);
        } catch (Exception e) {
            callbackFailOther(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sp = null;
    }

    @TargetJsGroup(value =
            {
                    "HONOR",
                    "HONOR_GUEST"
            })
    public void removeStorage(JSONObject params) {
        String key = params.optString("key");
        // Unlike getStorage, an empty key here gets a parameter failure reply.
        if (TextUtils.isEmpty(key) || isReservedKey(key)) {
            callbackFailParam();
            return;
        }
        sp.remove(key);
        callbackSuccess();
    }

    @TargetJsGroup(value =
            {
                    "HONOR",
                    "HONOR_GUEST"
            })
    public void setStorage(JSONObject params) {
        try {
            // The 12-byte seed is stored, Base64 without line wraps, before each value encrypted
            // with it, so getStorage can read it back.
            SecureRandom sr = SecureRandom.getInstanceStrong();
            generateSeed = sr.generateSeed(12);
        } catch (Exception e) {
            callbackFailOther(e.getMessage());
        }
        // All keys in one call share the seed made above. A reserved key stops the loop with a
        // parameter failure, but keys handled before it stay written.
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (isReservedKey(key)) {
                callbackFailParam();
                return;
            }
            String value = params.optString(key);
            try {
                value = AESUtils.encrypt(value, aesKey, generateSeed);
                sp.putString(key, Base64.encodeToString(generateSeed, Base64.NO_WRAP) + ":" + value);
            } catch (Exception e) {
                callbackFailOther(e.getMessage());
                return;
            }
        }
        callbackSuccess();
    }

    /**
     * Matches the two names under which the AES key and the shared seed are stored.
     */
    private static boolean isReservedKey(String key) {
        return CACHE_FILE_NAME.equals(key) || CACHE_GENERATE_SEED.equals(key);
    }

}
