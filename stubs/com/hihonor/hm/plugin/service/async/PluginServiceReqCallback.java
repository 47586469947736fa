// Stand-in for the Honor H5 plugin service's request callback (not served); the SDK names its
// two answers a (error) and c (result), as its callers do.
package com.hihonor.hm.plugin.service.async;

public interface PluginServiceReqCallback<T> {
    void a(ErrorResponse errorResponse);

    void c(T result);
}
