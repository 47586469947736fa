// Stand-in: an interceptor that a plugin of the Honor network kit adds (not here).
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.plugin;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Interceptor;

public interface PluginInterceptor extends Interceptor {
    String pluginName();
}
