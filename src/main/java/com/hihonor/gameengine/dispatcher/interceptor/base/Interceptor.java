/*
 * intercept receives a Chain holding the request, which it passes on, optionally asynchronously,
 * or ends with a Response; Callback receives a Response.
 */
package com.hihonor.gameengine.dispatcher.interceptor.base;

public interface Interceptor {
    void intercept(Chain chain);

    interface Chain {
        Request request();

        void proceedNextChain(Request request);

        void proceedNextChain(Request request, boolean async);

        void proceedEnd(Response response);
    }

    interface Callback {
        void callback(Response response);
    }
}
