package com.hihonor.pkiauth.pki.manager;

import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.LoadEngineConfigInfo;

import retrofit2.Callback;

/**
 * 游戏引擎请求接口
 */
public class GameEngineHttpManager {
    /**
     * 请求引擎配置
     *
     * @param version  引擎版本
     * @param callback 回调
     * @return 请求结果
     */
    public static boolean requestEngineConfig(long version,
            Callback<HttpResponse<LoadEngineConfigInfo>> callback) {
        // Always returns false without sending a request, so the callback is never called.
        return false;
    }
}
