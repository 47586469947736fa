/*
 * Wraps one request as a single-use call that runs either on the caller's thread through execute()
 * or on the request thread pool through enqueue(). Both paths go through
 * proceedWithInterceptors(), which builds a fresh interceptor chain ending in
 * CallServerInterceptor and records the request's finished info on the request's extra info. An
 * AsyncTimeout armed with the request's call timeout calls cancel() when it fires, and
 * wrapTimeoutException() then turns the failure into an InterruptedIOException("timeout"). The
 * event listener is told when a call starts, ends or fails.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import com.hihonor.cloudservice.framework.network.cache.CacheInterceptor;
import com.hihonor.cloudservice.framework.network.restclient.hianalytics.BaseRequestFinishedInfo;
import com.hihonor.cloudservice.framework.network.restclient.hianalytics.RCEventListener;
import com.hihonor.cloudservice.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.netdiag.NetDiagInterceptor;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.okhttp.MultiHostChangeInterceptor;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.route.RouteInterceptor;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.timeout.AsyncTimeout;
import com.hihonor.cloudservice.framework.network.restclient.websocket.WebSocket;
import com.hihonor.framework.common.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public class BuildInSubmit implements Submit {
    private static final String TAG = "BuildInSubmit";

    /**
     * Claimed once under the lock by enqueue() or execute(); a second attempt throws
     * IllegalStateException, so a rerun needs clone().
     */
    @GuardedBy("this")
    private boolean executed;

    /**
     * Its timedOut() runs on the timer's side and cancels the call; the constructor only sets the
     * duration, and counting starts at enter().
     */
    private final AsyncTimeout timeout;

    private HttpClient httpClient;
    private Request request;
    private RCEventListener eventListener;
    /**
     * Holds both the cancel state read by isCanceled() and the request task whose finished info is
     * recorded after the chain returns or fails.
     */
    private RetryInterceptor retryInterceptor;
    private WebSocket webSocket;

    public BuildInSubmit(HttpClient httpClient, Request request, WebSocket webSocket) {
        this.httpClient = httpClient;
        this.request = request;
        this.webSocket = webSocket;
        this.eventListener = httpClient.getEventListenerFactory().create(this);
        this.retryInterceptor = new RetryInterceptor();

        timeout = new AsyncTimeout() {
            @Override
            public void timedOut() {
                BuildInSubmit.this.cancel();
            }
        };
        timeout.timeout(request.getCallTimeout(), TimeUnit.MILLISECONDS);
    }

    /**
     * Fails fast if the client lacks a trust manager or SSL socket factory, then assembles the
     * chain and runs it from index 0.
     */
    private Response proceedWithInterceptors() throws IOException {
        if (httpClient.getTrustManager() == null || httpClient.getSslSocketFactory() == null) {
            throw new IOException("The trustManager or sslSocketFactory of httpClient is null");
        }
        eventListener.acquireRequestStart();
        Request request = request();
        eventListener.acquireRequestEnd(request);

        // A cancel that lands before the chain is built, for example from an early timeout, ends
        // the call here.
        if (isCanceled()) {
            throw new IOException("Canceled");
        }

        // Copied so the client's own list is not changed. Order matters: client interceptors run
        // first, the retry interceptor wraps everything after it, network interceptors come next,
        // and CallServerInterceptor is last.
        List<Interceptor> interceptors = new ArrayList<>(httpClient.getInterceptors());
        interceptors.add(retryInterceptor);
        // WebSocket calls skip caching, routing, host switching and network diagnosis.
        if (webSocket == null) {
            interceptors.add(new CacheInterceptor(httpClient.getCache()));
            interceptors.add(new RouteInterceptor());
            interceptors.add(new MultiHostChangeInterceptor());
            if (HttpClientGlobalInstance.getInstance().isNetDiagnosisSdkLoaded()) {
                interceptors.add(new NetDiagInterceptor());
            }
        }
        interceptors.addAll(httpClient.getNetworkInterceptors());
        interceptors.add(new CallServerInterceptor(webSocket));

        Interceptor.Chain chain = new RealInterceptorChain(httpClient, request, interceptors,
            eventListener,0, null);
        try {
            Response response = chain.proceed(request);
            RequestFinishedInfo requestTaskInfo = retryInterceptor.getRequestTask().getRequestFinishedInfo();
            if (requestTaskInfo instanceof BaseRequestFinishedInfo) {
                BaseRequestFinishedInfo baseRequestFinishedInfo = (BaseRequestFinishedInfo) requestTaskInfo;
                baseRequestFinishedInfo.setResponse(response);
            }
            this.request.getRequestExtraInfo().setRequestFinishedInfo(requestTaskInfo);
            return response;
        } catch (Exception e) {
            // The request task is null-checked here, unlike on the success path, so a failure with
            // no task records nothing and is still rethrown.
            if (retryInterceptor.getRequestTask() != null) {
                RequestFinishedInfo requestTaskInfo = retryInterceptor.getRequestTask().getRequestFinishedInfo();
                if (requestTaskInfo instanceof BaseRequestFinishedInfo) {
                    BaseRequestFinishedInfo baseRequestFinishedInfo = (BaseRequestFinishedInfo) requestTaskInfo;
                    baseRequestFinishedInfo.setException(e);
                }
                this.request.getRequestExtraInfo().setRequestFinishedInfo(requestTaskInfo);
            }
            throw e;
        }
    }

    @Override
    public void cancel() {
        eventListener.cancel();
        retryInterceptor.cancel();
    }

    @Nullable
    public Exception wrapTimeoutException(@Nullable Exception e) {
        if (!timeout.exit()) {
            return e;
        }

        InterruptedIOException ioe = new InterruptedIOException("timeout");
        if (e != null) {
            ioe.initCause(e);
        }
        return ioe;
    }

    @Override
    public void enqueue(Callback callback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }

        // executed is already true here, so a null callback throws NullPointerException and leaves
        // the call used up.
        eventListener.callStart();
        AsyncSubmit asyncSubmit = new AsyncSubmit(Objects.requireNonNull(callback, "ResultCallback cannot be null"));
        RequestThreadPoolManager.getInstance().execute(asyncSubmit);
    }

    @Override
    public Response execute() throws IOException {
        Response result;
        synchronized (this) {
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("Already Executed");
                }
                executed = true;
            }
            // Entered before callStart so the timer covers the whole chain on the caller's thread.
            timeout.enter();
            eventListener.callStart();
            try {
                result = proceedWithInterceptors();
                eventListener.callEnd(result);
                timeout.exit();
            } catch (Exception e) {
                Exception ioException = wrapTimeoutException(e);
                eventListener.callFailed(ioException);
                // Timeouts are rethrown as the wrapped InterruptedIOException; anything else is
                // rethrown unchanged.
                if (ioException instanceof InterruptedIOException) {
                    throw (InterruptedIOException) ioException;
                } else {
                    throw e;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isCanceled() {
        return retryInterceptor.isCanceled();
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public Request request() {
        return this.request;
    }

    @Override
    public Submit clone() {
        return new BuildInSubmit(this.httpClient, this.request, this.webSocket);
    }

    @NBSInstrumented
    public class AsyncSubmit implements Runnable {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        private Callback callback;

        public AsyncSubmit(Callback callback) {
            this.callback = callback;
        }

        public Submit get() {
            return BuildInSubmit.this;
        }

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Entered on the worker thread, so time spent waiting in the pool queue is not
            // counted.
            timeout.enter();
            Response response = null;
            boolean responded = false;
            try {
                response = proceedWithInterceptors();
                // A cancel that arrives while the chain is running turns a received response into
                // a failure; the catch block closes that response.
                if (isCanceled()) {
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    throw new IOException("Canceled");
                } else {
                    // Set before onResponse, so an exception thrown by the callback or afterwards
                    // is only logged and never also reported through onFailure.
                    responded = true;
                    callback.onResponse(get(), response);
                    eventListener.callEnd(response);
                    timeout.exit();
                }
            } catch (Exception e) {
                Exception ioException = wrapTimeoutException(e);
                if (null != response) {
                    try {
                        response.close();
                    } catch (IOException ex) {
                        Logger.w(TAG, "close response catch IOException", ioException);
                    }
                }
                if (responded) {
                    Logger.w(TAG, "catch Exception", ioException);
                } else {
                    // onFailure runs before the listener's callFailed, with the timeout-wrapped
                    // exception.
                    callback.onFailure(get(), ioException);
                    eventListener.callFailed(ioException);
                }
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }
}
