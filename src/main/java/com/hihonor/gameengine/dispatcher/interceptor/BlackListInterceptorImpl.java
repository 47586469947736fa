/*
 * Gate that ends the run with code 21 for a request that is not allowed. Because isAllowed returns
 * true, every request is passed on unchanged.
 */
package com.hihonor.gameengine.dispatcher.interceptor;

import com.hihonor.gameengine.dispatcher.interceptor.base.Interceptor;
import com.hihonor.gameengine.dispatcher.interceptor.base.Response;

// for black list
public class BlackListInterceptorImpl implements Interceptor {
    private static final String TAG = "BlackListInterceptorImpl";

    @Override
    public void intercept(Chain chain) {
        if (isAllowed()) {
            chain.proceedNextChain(chain.request());
        } else {
            chain.proceedEnd(new Response(21, "black list intercept"));
        }
    }

    private boolean isAllowed() {
        return true;
    }
}
