/*
 * A lazily created singleton that sets up the shared HttpDnsService. init builds a Tencent HTTPS
 * loader from a token string resource and caches resolved addresses for one day. EngineHttpDns's
 * fallback uses the service that this method configures.
 */
package com.hihonor.pkiauth.pki.httpdns;

import android.content.Context;

import com.hihonor.gameengine.pkiService.R;
import com.hihonor.hm.httpdns.HttpDnsConfig;
import com.hihonor.hm.httpdns.HttpDnsService;
import com.hihonor.hm.httpdns.loader.IDnsLoader;
import com.hihonor.hm.httpdns.tencent.TencentDnsLoader;

import java.util.concurrent.TimeUnit;

import org.brivirel.log.HLog;

public class HttpDnsManager {
    private static final String TAG = "HttpDnsManager";

    /**
     * The JVM creates INSTANCE once, the first time getInstance touches the holder class, and
     * class initialization makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final HttpDnsManager INSTANCE = new HttpDnsManager();

        private InstanceHolder() {
        }
    }

    public static HttpDnsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HttpDnsManager() {
    }

    public void init(Context context) {
        HLog.i(TAG, "init ");
        IDnsLoader dnsLoader = createDnsLoader(context);
        HttpDnsConfig config =
                new HttpDnsConfig.Builder().setDnsLoader(dnsLoader).setTtl(1L, TimeUnit.DAYS).build();
        HttpDnsService.getInstance().init(context, config);
    }

    private IDnsLoader createDnsLoader(Context context) {
        // The token comes from a string resource, so it is read through the given context each
        // time init runs.
        String token = context.getString(R.string.httpdns_token_quick_engine);
        return TencentDnsLoader.createHttpsLoader(token);
    }
}
