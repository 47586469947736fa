/*
 * Opens the HTTP connection for a download. tryConnect wraps the request in a ConnectTask and runs
 * it on a new single-thread executor. It then waits for a bounded time and returns a ConnectResult
 * holding the Submit, the Response, an ok flag, or the exception. ConnectTask builds the request
 * from HttpConnectParams: an optional Range header, caller headers, and the task bean's log info
 * with a trace_id added if missing. ConnectTask uses the outer instance's httpClient, which the
 * constructor gets from HttpClientManager.
 */
package com.hihonor.cloudservice.framework.network.download.internal.transporter;

import com.hihonor.cloudservice.framework.network.download.DownloadException;
import com.hihonor.cloudservice.framework.network.download.DownloadManagerBean;
import com.hihonor.cloudservice.framework.network.download.DownloadTaskBean;
import com.hihonor.cloudservice.framework.network.download.internal.core.DownloadTask;
import com.hihonor.cloudservice.framework.network.download.internal.utils.HiAppLog;
import com.hihonor.cloudservice.framework.network.download.internal.utils.StringUtils;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.HttpClient;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Request;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Response;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Submit;
import com.hihonor.framework.common.ExecutorsUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Utils class about transport download request
 */
public class DownloadUtils {

    /**
     * Here this only multiplies the wait in tryConnect; the executor there has one thread. If
     * getConnectTimeout returns 10, the future is waited on for 20 seconds.
     */
    public static final int THREAD_NUM = 2;

    private static final String LOG_TAG = "DownloadUtils";

    private HttpClient httpClient;

    /**
     * HttpClientManager hands back the given client if it is non-null, and otherwise builds one
     * from the bean.
     */
    public DownloadUtils(DownloadManagerBean downloadManagerBean, HttpClient httpClient) {
        //init httpclient
        this.httpClient = new HttpClientManager(downloadManagerBean, httpClient).getHttpClient();
    }

    /**
     * resultObjcete send back
     */
    public static class ConnectResult {
        /**
         * Becomes true only after execute returns without an IOException; exception stays null in
         * that case.
         */
        private boolean resultOk = false;
        private Exception exception = null;
        private Response response = null;
        private Submit submit = null;

        /**
         * get exception
         *
         * @return: exception
         */
        public Exception getException() {
            return this.exception;
        }

        /**
         * get response
         *
         * @return: response
         */
        public Response getResponse() {
            return this.response;
        }

        /**
         * get submit
         *
         * @return: submit
         */
        public Submit getSubmit() {
            return this.submit;
        }

        /**
         * Gets the OK state of the instance
         *
         * @return boolean
         */
        public boolean isReultOk() {
            return this.resultOk;
        }

        /**
         * set exception
         *
         * @param: exception1
         */
        public void setException(Exception exception1) {
            this.exception = exception1;
        }

        /**
         * set response
         *
         * @param: response1
         */
        public void setResponse(Response response1) {
            this.response = response1;
        }

        /**
         * set isOK to judge the thread state
         */
        public void setReultOk(boolean isOK) {
            this.resultOk = isOK;
        }

        /**
         * set submit
         *
         * @param: submit1
         */
        public void setSubmit(Submit submit1) {
            this.submit = submit1;
        }
    }

    /**
     * used by download thread
     * to get http Stream
     */
    @NBSInstrumented
    public class ConnectTask implements Callable<ConnectResult> {
        /**
         * Instrumentation hook. call brackets its work with preRunMethod and sufRunMethod on this
         * object.
         */
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        private HttpConnectParams params;

        private DownloadTaskBean downloadTaskBean;

        public ConnectTask(HttpConnectParams params, DownloadTaskBean downloadTaskBean) {
            this.params = params;
            this.downloadTaskBean = downloadTaskBean;
        }

        @Override
        public ConnectResult call() {
            NBSRunnableInstrumentation.preRunMethod(this);
            ConnectResult result = new ConnectResult();
            try {
                Request.Builder builder = new Request.Builder().url(this.params.url);
                String range = "";
                // For start 100 and end 199 the header is "bytes=100-199". For start 100 and end
                // -1 it is "bytes=100-". Any other pair, such as a negative start, leaves range
                // empty and sends no Range header.
                if (this.params.start >= 0 && this.params.end >= this.params.start) {
                    range = "bytes=" + this.params.start + "-" + this.params.end;
                }
                if (this.params.end == -1 && this.params.start >= 0) {
                    range = "bytes=" + this.params.start + "-";
                }
                if (!StringUtils.isBlank(range)) {
                    builder.addHeader("Range", range);
                }

                // Caller headers are added after the Range header.
                Map<String, String> requestHeaders = this.params.requestHeaders;
                if (requestHeaders != null && !requestHeaders.isEmpty()) {
                    //If Map:RequestHeaders is not null and not empty,Convert it to RequestBuilder:Header
                    Iterator<Entry<String, String>> iterator = this.params.requestHeaders.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Entry<String, String> mapEntry = iterator.next();
                        builder.addHeader(mapEntry.getKey(), mapEntry.getValue());
                    }
                }
                // Ensures a trace_id. A null map is replaced by a new map stored on the bean. An
                // existing map without one is changed in place, so the bean sees the new id either
                // way.
                Map<String, String> map = this.downloadTaskBean.getLogInfo();
                if (map == null) {
                    HashMap<String, String> newLogInfo = new HashMap<>();
                    HiAppLog.i(LOG_TAG, "use default uuid for linking");
                    newLogInfo.put("trace_id", UUID.randomUUID().toString());
                    this.downloadTaskBean.setLogInfo(newLogInfo);
                } else if (map.get("trace_id") == null) {
                    HiAppLog.i(LOG_TAG, "the loginfo isn't contain trance_id!");
                    map.put("trace_id", UUID.randomUUID().toString());
                }
                //Set the download task param and set it to request
                builder.recordParamMap(this.downloadTaskBean.getLogInfo());
                Submit newSubmit = DownloadUtils.this.httpClient.newSubmit(builder.build());
                // Stored before execute, so the Submit is in the result even when execute throws
                // an IOException.
                result.setSubmit(newSubmit);
                Response response = newSubmit.execute();
                result.setReultOk(true);
                result.setResponse(response);
            } catch (IOException e) {
                result.setException(e);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
            return result;
        }
    }

    /**
     * get http connection
     *
     * @param: Task   one download thread
     * @param: params some params of http connection
     *
     * @return: connect result
     *
     * @throws: DownloadException if task or its task bean is null
     */
    public ConnectResult tryConnect(DownloadTask task, HttpConnectParams params) throws DownloadException {
        // Returns null, not a result, when there is no client or the URL is blank. Only a null
        // task or task bean throws.
        if (this.httpClient == null) {
            return null;
        }
        if (StringUtils.isBlank(params.url)) {
            return null;
        }
        if (task == null || task.getTaskBean() == null) {
            throw new DownloadException("task or taskBean is null");
        }
        // A fresh executor is made on each call. shutdown right after submit does not cancel the
        // queued task; it only lets the thread end once the task finishes.
        ExecutorService taskExecutor = ExecutorsUtils.newSingleThreadExecutor("Download_Task_Submit");
        Future<ConnectResult> resultFuture = null;
        ConnectResult result = new ConnectResult();
        ConnectTask downloadTask = new ConnectTask(params, task.getTaskBean());
        try {
            resultFuture = taskExecutor.submit(downloadTask);
        } catch (RejectedExecutionException error) {
            HiAppLog.w(LOG_TAG, "This Task has taskExecutor RejectedExecutionException!");
        }
        taskExecutor.shutdown();

        // The future is null only when submit was rejected above.
        if (resultFuture == null) {
            HiAppLog.w(LOG_TAG, "This Task ConnectResult future return null");
            return null;
        }

        //try to connect,if the task cannot connect in the limited time
        //cancel the task and record a timeout exception
        try {
            // The wait is the client's connect timeout times THREAD_NUM, read as seconds.
            result = resultFuture.get(this.httpClient.getConnectTimeout() * THREAD_NUM, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker thread. The result here is the fresh object made
            // above, so its submit and response are null and resultOk is false.
            resultFuture.cancel(true);
            result.setException(new SocketTimeoutException("connect timeout"));
        } catch (Exception e) {
            // Other failures, such as ExecutionException or InterruptedException from get, are
            // stored as they are.
            resultFuture.cancel(true);
            result.setException(e);
        }

        return result;
    }

}
