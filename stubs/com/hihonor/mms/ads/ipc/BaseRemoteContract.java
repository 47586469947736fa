// Stand-in for the ad SDK's base of the contracts a command carries to the ads kit app: the scene and the
// caller's SDK context, serialized to JSON by the compress interceptor.
package com.hihonor.mms.ads.ipc;

public class BaseRemoteContract {
    public int scene;
    public SdkContext sdkContext;
}
