// Stand-in: the interceptor chain of the Honor network kit's HTTP client (not here):
// each proceed hands the request to the next interceptor; the last one sends it through the chain's
// request task.
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import java.io.IOException;
import java.util.List;

public final class RealInterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;
    private final RequestTask requestTask;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, Request request, RequestTask requestTask) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.requestTask = requestTask;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        if (index >= interceptors.size()) {
            throw new IllegalStateException("no interceptor left to answer the request");
        }
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request, requestTask);
        return interceptors.get(index).intercept(next);
    }

    public RequestTask getRequestTask() {
        return requestTask;
    }
}
