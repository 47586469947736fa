// Stand-in: a plugin of the Honor network kit's HTTP client (not here): it hands the
// client its interceptor.
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.plugin;

public interface BasePlugin {
    PluginInterceptor getInterceptor();
}
