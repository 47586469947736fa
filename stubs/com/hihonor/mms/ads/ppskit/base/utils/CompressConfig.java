// Stand-in for the ads kit's serialization settings (not here): objects go to the SDK as
// JSON (Gson); the compress interceptors decide themselves whether to compress it.
package com.hihonor.mms.ads.ppskit.base.utils;

import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.mms.ads.ipc.JsonSerializer;

public final class CompressConfig {
    private CompressConfig() {
    }

    public static JsonSerializer current() {
        return JsonUtils.getSerializer();
    }

    public static String encode(Object obj) {
        return obj == null ? null : JsonUtils.toJson(obj);
    }
}
