package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.cloudservice.framework.netdiag.util.ContextManager;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.remoteconfig.RemoteConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The network kit's remote-config plugin sets a request's timeouts from its config only while the
 * config enables it, and the call-server step adds a User-Agent only to a request that has none.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigPluginTest {
    private final List<Request> sent = new ArrayList<>();

    private Response send(RemoteConfigManager plugin, Request request) throws Exception {
        RequestTask transport = (req, webSocket) -> {
            sent.add(req);
            return new Response.Builder().code(200).build();
        };
        List<Interceptor> interceptors = Arrays.asList(plugin.getInterceptor(), new CallServerInterceptor(null));
        return new RealInterceptorChain(interceptors, 0, request, transport).proceed(request);
    }

    @Test
    public void configuredTimeoutsApplyOnlyWhenEnabled() throws Exception {
        ContextManager.setContext(RuntimeEnvironment.getApplication());
        Request request = new Request.Builder().readTimeout(10000).writeTimeout(10000).build();
        RemoteConfigManager plugin = new RemoteConfigManager();

        assertTrue(plugin.setConfigParams("{\"readTimeout\":3000}"));
        send(plugin, request);
        assertEquals(10000, sent.get(0).getReadTimeout());
        String userAgent = sent.get(0).getHeaders().get("user-agent");
        assertTrue(userAgent, userAgent.startsWith(RuntimeEnvironment.getApplication().getPackageName() + "/"));

        assertTrue(plugin.setConfigParams("{\"enableConfig\":true,\"readTimeout\":3000}"));
        Response response = send(plugin, request.newBuilder().addHeader("User-Agent", "game/1").build());
        assertEquals(3000, sent.get(1).getReadTimeout());
        assertEquals(10000, sent.get(1).getWriteTimeout());
        assertEquals(1, sent.get(1).getHeaders().size());
        assertEquals("game/1", sent.get(1).getHeaders().get("User-Agent"));
        assertTrue(response.getReceivedResponseAtMillis() >= response.getSentRequestAtMillis());
    }
}
