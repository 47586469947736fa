// Stand-in for the ad SDK's JSON serializer interface that the compress interceptors write contracts with.
package com.hihonor.mms.ads.ipc;

public interface JsonSerializer {
    String toJson(Object object);
}
