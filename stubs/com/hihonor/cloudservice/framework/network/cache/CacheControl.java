// Stand-in: the Cache-Control directives of a response of the Honor network kit (not here),
// parsed by the served OkHttp.
package com.hihonor.cloudservice.framework.network.cache;

import com.hihonor.cloudservice.framework.network.restclient.Headers;

public final class CacheControl {
    private final okhttp3.CacheControl directives;

    private CacheControl(okhttp3.CacheControl directives) {
        this.directives = directives;
    }

    public static CacheControl parse(Headers headers) {
        okhttp3.Headers.Builder builder = new okhttp3.Headers.Builder();
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                builder.addUnsafeNonAscii(headers.name(i), headers.value(i));
            }
        }
        return new CacheControl(okhttp3.CacheControl.parse(builder.build()));
    }

    @Override
    public String toString() {
        return directives.toString();
    }
}
