// Stand-in for the Honor ad SDK's callback of the init (config) request.
package com.hihonor.adsdk.base.middleware.callback;

import com.hihonor.adsdk.base.net.resp.InitResp;

public interface InitCallback {
    void onSuccess(InitResp resp);

    void onFailure(String code, String msg);
}
