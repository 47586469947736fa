// Stand-in: an interceptor of the Honor network kit's HTTP client (not here): it
// sees a request through its chain and answers with the chain's response or its own.
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
