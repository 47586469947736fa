// Stand-in for the Honor ad SDK's base load listener: a failed load reports its code and message.
package com.hihonor.adsdk.base.callback;

public interface BaseListener {
    void onFailed(String code, String errorMsg);
}
