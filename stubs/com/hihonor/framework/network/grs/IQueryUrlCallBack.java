/*
 * Stand-in for the Honor network kit's GRS (global route service) URL callback (not served).
 */
package com.hihonor.framework.network.grs;

public interface IQueryUrlCallBack {
    void onCallBackSuccess(String url);

    void onCallBackFail(int errorCode);
}
