package com.hihonor.hm.httpdns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.hm.httpdns.tencent.TencentDns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Names resolve through the system resolver: with the remote (Tencent) service first, a host it
 * does not answer falls back to the local lookup, as RequestManager's DNS strategy configures it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsResolveTest {
    @Test
    public void remoteFirstFallsBackToTheSystemResolver() throws Exception {
        HttpDns.Config config = new HttpDns.Config.Builder()
                .setHttpPriority(true)
                .setTTL(1, TimeUnit.DAYS)
                .setDnsService(TencentDns.createByHttps(""))
                .build();
        DnsManager manager = HttpDns.newManager(RuntimeEnvironment.getApplication(), config);

        List<String> ips = manager.lookupIps("localhost");

        assertFalse(ips.isEmpty());
        for (String ip : ips) {
            assertTrue(ip, InetAddress.getByName(ip).isLoopbackAddress());
        }
        // The answer is cached: a refresh of the host succeeds through the same path.
        assertTrue(manager.refreshCacheSync("localhost"));
    }
}
