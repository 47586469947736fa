/*
 * Runs HTTP requests issued by native code on an OkHttp thread pool and reports each stage back
 * through native callbacks. _send and _abort post to the main-thread handler, which owns the
 * pending queue and the runningTasks and futures maps, and startNextTask moves queued tasks into
 * the executor while fewer than 10 are running. Each RequestTask2 builds and executes its request
 * on a pool thread, then posts request-start, response-start, progress and content or failure
 * callbacks back to the handler. Every such callback first checks runningTasks, so a task removed
 * by an abort gets no further reports. Clients made by createClient share one static per-host
 * cookie store.
 */
package com.cocos.runtime;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.ModuleHttpClientJNI;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

@NBSInstrumented
public final class CocosHttpClient extends ModuleHttpClientJNI {
    public static WeakReference<CocosHttpClient> instance = new WeakReference<>(null);
    /**
     * The pool has one core thread, grows to 10 threads whose idle time beyond the core is capped
     * at 1000 ms, and queues at most one task, so a burst of submissions can reach the rejection
     * handler below.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(1, 10, 1000,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(1), new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
            // Counts tasks submitted but not yet finished; for example, 12 submitted and 1
            // completed gives 11, which takes the delayed path.
            final long pendingTask = executor.getTaskCount() - executor.getCompletedTaskCount();
            if (pendingTask < 10) {
                // The rejected task is resubmitted from the main thread instead of being dropped.
                // handler is only read when a rejection happens, and by then it has been
                // initialized even though its field is declared below.
                handler.post(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        executor.execute(r);
                        CocosHttpClient.bindFuture(CocosHttpClient.this, (FutureTask) r);
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
            } else {
                Log.w("rt_http_client_java", "httpclient task delayed");
                // With 10 or more tasks outstanding, the retry waits 10 ms to give workers time to
                // finish.
                handler.postDelayed(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        executor.execute(r);
                        CocosHttpClient.bindFuture(CocosHttpClient.this, (FutureTask) r);
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                }, 10);
            }
        }
    });
    /**
     * Main-thread handler that serializes all access to the three task collections below and
     * delivers every native callback.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * FIFO of tasks that are waiting for a running slot, changed only inside handler runnables and
     * in finalize.
     */
    public final Queue<RequestTask2> pendingTasks = new LinkedList<>();
    /**
     * Future for each submitted task id, used by _abort and finalize to cancel and interrupt the
     * worker thread.
     */
    public final Map<Long, Future<?>> futures = new HashMap<>();
    /**
     * Tasks that hold a slot; membership here is what decides whether a posted callback still
     * reaches native code.
     */
    public final Map<Long, RequestTask2> runningTasks = new HashMap<>();

    /**
     * This is static, so every client built with createClient shares it. It is keyed by host only:
     * a response's cookies replace stored ones with the same name, domain and path, and a request
     * to that host gets only the unexpired cookies that match its URL, path and scheme.
     */
    public static final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    /**
     * Builds a client whose cookie jar reads and writes the shared cookieStore; RequestTask2 later
     * derives per-request timeouts from this client with newBuilder.
     */
    public static OkHttpClient createClient(Cache cache) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache)
        .cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(@NonNull final HttpUrl url, @NonNull final List<Cookie> list) {
                // Lookup and replace happen under one lock, so two responses for the same host
                // cannot each merge against the old list and lose the other's cookies.
                synchronized (cookieStore) {
                    cookieStore.put(url.host(), mergeCookies(cookieStore.get(url.host()), list));
                }
            }

            @Override
            public @NonNull List<Cookie> loadForRequest(@NonNull final HttpUrl url) {
                final List<Cookie> cookies;
                synchronized (cookieStore) {
                    cookies = cookieStore.get(url.host());
                }
                // Filtering can run outside the lock because this class never alters a stored list
                // in place; saveFromResponse always puts a freshly built list.
                return matchingCookies(cookies, url);
            }
        });
        return NBSOkHttp3Instrumentation.builderInit(builder);
    }

    /**
     * The stored cookies with a response's ones, which replace those of the same name, domain and
     * path. DownloadManager and UploadManager keep their cookies this way too.
     */
    public static List<Cookie> mergeCookies(List<Cookie> stored, @NonNull List<Cookie> received) {
        // Builds a new list and never modifies either argument. Example: stored [a=1, b=2] and
        // received [a=3] with the same domain and path give [b=2, a=3]: surviving stored cookies
        // come first, then every received one.
        final List<Cookie> merged = new ArrayList<>();
        if (stored != null) {
            for (Cookie c : stored) {
                boolean replaced = false;
                for (Cookie n : received) {
                    if (n.name().equals(c.name()) && n.domain().equals(c.domain())
                            && n.path().equals(c.path())) {
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    merged.add(c);
                }
            }
        }
        // Received cookies are all appended, including duplicates among themselves; with a null
        // stored list the result is just a copy of received.
        merged.addAll(received);
        return merged;
    }

    /**
     * The stored cookies that are unexpired and match the URL's domain, path and scheme.
     */
    public static List<Cookie> matchingCookies(List<Cookie> stored, @NonNull HttpUrl url) {
        // Returns an empty list, never null, when nothing is stored for the host.
        final List<Cookie> result = new ArrayList<>();
        if (stored != null) {
            final long now = System.currentTimeMillis();
            for (Cookie c : stored) {
                // Expiry is strict, so a cookie whose expiresAt equals the current millisecond is
                // left out.
                if (c.expiresAt() > now && c.matches(url)) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /**
     * Starts at most one task per call, so every path that frees a slot calls it once. Example:
     * with 10 running and 3 pending, nothing starts until a completion or an abort removes one.
     */
    public static void startNextTask(CocosHttpClient client) {
        RequestTask2 nextTask;
        if (client.runningTasks.size() < 10 && client.pendingTasks.size() > 0) {
            nextTask = client.pendingTasks.poll();
            long taskId = nextTask.taskId;
            client.runningTasks.put(taskId, nextTask);
            // The task is recorded in runningTasks before the future is stored, so runningTasks
            // can briefly hold an id that has no future.
            client.futures.put(taskId, client.executor.submit(nextTask));
        }
    }

    /**
     * Stores the given FutureTask under the first running id, in HashMap iteration order, that has
     * no future yet, and does nothing when every running id already has one.
     */
    public static void bindFuture(CocosHttpClient client, FutureTask task) {
        for (long taskId : client.runningTasks.keySet()) {
            if (!client.futures.containsKey(taskId)) {
                client.futures.put(taskId, task);
                return;
            }
        }
    }

    @Override
    public void _abort(long taskId) {

        // Runs on the main thread, so it sees the same task collections that _send and the
        // callbacks change.
        handler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                // Removing during the for-each is followed at once by return, so the iterator is
                // never advanced after the change.
                for(RequestTask2 task: pendingTasks) {
                    if(task.taskId == taskId) {
                        pendingTasks.remove(task);
                        nativeOnResponseFailure(taskId, 0, "abort", ErrorCode2.HTTP_ERRPR_CODE_ABORT.code);
                        NBSRunnableInstrumentation.sufRunMethod(this);
                        return;
                    }
                }
                // An id found neither pending nor in futures is ignored without any callback.
                Future<?> future = futures.get(taskId);
                if (future != null) {
                    // cancel(true) interrupts a worker that is running the task. It returns false
                    // once the task has completed or was already cancelled.
                    boolean cancelSucceed = future.cancel(true); // 不一定成功
                    if (cancelSucceed) {
                        RequestTask2 task = runningTasks.get(taskId);
                        // A cancelled task that never started gets its failure reported here. A
                        // started one is left to run's interrupt and I/O failure paths, which
                        // report through reportError.
                        if (task != null && !task.started) {
                            runningTasks.remove(taskId);
                            futures.remove(taskId);
                            startNextTask(CocosHttpClient.this);
                            nativeOnResponseFailure(taskId, 0, "abort", ErrorCode2.HTTP_ERRPR_CODE_ABORT.code);
                        }
                    } else {
                        Log.e("rt_http_client_java", "listing cancellation exception");
                        // Dropping the task from runningTasks keeps its callbacks that are still
                        // queued from reaching native code.
                        CocosHttpClient.this.cancelTask(taskId);
                    }
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @Override
    public void _send(Object handle, long taskId, String method, String url,
                      long timeout, String[] headers, byte[] body) {

        // Building and queueing happen on the main thread so that pendingTasks and startNextTask
        // are never touched concurrently.
        handler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                // handle must be an OkHttpClient, such as one from createClient; otherwise the
                // cast throws inside the handler runnable.
                RequestTask2 task = new RequestTask2((OkHttpClient) handle, taskId, method,
                        url, timeout, headers, body);

                pendingTasks.offer(task);
                startNextTask(CocosHttpClient.this);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }


    /**
     * The code values are passed as the last argument of nativeOnResponseFailure: -1 unknown, 0
     * none, 1 timeout, 2 abort.
     */
    public enum ErrorCode2 {
        HTTP_ERRPR_CODE_UNKNOW(-1),
        HTTP_ERROR_CODE_NONE(0),
        HTTP_ERRPR_CODE_TIMEOUT(1),
        HTTP_ERRPR_CODE_ABORT(2);

        public int code;

        ErrorCode2(final int code) {
            this.code = code;
        }
    }

    /**
     * One request, executed on a pool thread by run, which reports results only by posting to
     * handler.
     */
    @NBSInstrumented
    public class RequestTask2 implements Runnable {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        public final long taskId;
        public final OkHttpClient client;
        public final String method;
        public final String url;
        public final long timeout;
        public final String[] headers;
        public final byte[] body;
        /**
         * Set on the worker thread when run begins; _abort and finalize read it to decide whether
         * a successfully cancelled task still needs cleanup.
         */
        public boolean started = false;
        /**
         * Used by the body's contentType(), which OkHttp reads at send time, so a Content-Type
         * header set after the body is built still takes effect.
         */
        public MediaType contentType = MediaType.parse("text/plain; charset=utf-8");

        public RequestTask2(final OkHttpClient handle, final long taskId, final String method, final String url,
                            final long timeout, final String[] headers,
                            final byte[] body) {
            this.client = handle;
            this.taskId = taskId;
            this.method = method;
            this.url = url;
            this.headers = headers;
            this.timeout = timeout;
            this.body = body;
        }

        /**
         * Releases the slot, starts the next task and reports failure on the main thread. The
         * report is skipped when the task was already removed, so an abort that was already
         * reported is not reported again.
         */
        public final void reportError(final int code, final @NonNull String message, final ErrorCode2 errorCode) {
            handler.post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    RequestTask2 self = RequestTask2.this;
                    futures.remove(self.taskId);
                    RequestTask2 task = runningTasks.remove(self.taskId);
                    startNextTask(CocosHttpClient.this);
                    if (task != null) {
                        nativeOnResponseFailure(self.taskId, code, message, errorCode.code);
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        }

        /**
         * Flattens headers into alternating name and value entries, joining multiple values with
         * ", ". Example: two Set-Cookie values a=1 and b=2 become the name entry followed by "a=1,
         * b=2".
         */
        public final String[] extractHeaders(final Response response) {
            final Map<String, List<String>> map = response.headers().toMultimap();
            final Set<String> keySet = map.keySet();
            // The array holds exactly one name slot and one value slot per distinct name.
            final int numberFilled = keySet.size() * 2;
            final String[] allHeaders = new String[numberFilled];
            int hIdx = -1;

            for (final String key : keySet) {
                allHeaders[++hIdx] = key == null ? "" : key;
                final List<String> values = map.get(key);
                // When a name has no value list, its value slot is left null.
                if (values == null) {
                    continue;
                }
                // multiple value
                final StringBuilder sbh = new StringBuilder();
                boolean first = true;
                for (final String value : values) {
                    if (!first) {
                        sbh.append(", ");
                    }
                    sbh.append(value);
                    first = false;
                }
                allHeaders[++hIdx] = sbh.toString();
            }

            return allHeaders;
        }

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            try {
                started = true;
                // callTimeout 0 disables the whole-call limit, so timeout bounds each connect,
                // read and write phase separately rather than the request as a whole.
                final OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(this.client.newBuilder()
                        .callTimeout(0, TimeUnit.MILLISECONDS)
                        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeout, TimeUnit.MILLISECONDS));
                final Request.Builder requestBuilder = new Request.Builder();
                // Tags the request with its task id, which lets OkHttp interceptors or call
                // listeners identify it.
                requestBuilder.tag(Long.valueOf(this.taskId));
                try {
                    // A malformed or unsupported URL throws IllegalArgumentException here, and it
                    // is reported as an unknown error before any network activity.
                    requestBuilder.url(url);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    reportError(0, e.toString(), ErrorCode2.HTTP_ERRPR_CODE_UNKNOW);
                    return;
                }
                RequestBody requestBody = null;
                if (this.body != null) {
                    requestBody = new RequestBody() {
                        @Override
                        public long contentLength() {
                            // Reports the exact byte count, so the body is sent with a known
                            // length instead of chunked.
                            return body.length;
                        }

                        @Override
                        public MediaType contentType() {
                            return contentType;
                        }

                        @Override
                        public void writeTo(@NonNull BufferedSink sink) throws IOException {
                            sink.write(body);
                        }
                    };
                } else if (this.method.equals("POST") || method.equals("PUT")) {
                    // POST and PUT without a body get an empty one because OkHttp's method()
                    // rejects those methods with a null body.
                    requestBody = RequestBody.create(null, "");
                }
                try {
                    // OkHttp also rejects a body on methods such as GET, which lands in this catch
                    // and fails the task.
                    requestBuilder.method(method, requestBody);
                } catch (Exception e) {
                    e.printStackTrace();
                    String desc = e.getLocalizedMessage();
                    if (desc == null) {
                        reportError(0, "unknown error", ErrorCode2.HTTP_ERRPR_CODE_UNKNOW);
                    } else {
                        reportError(0, desc, ErrorCode2.HTTP_ERRPR_CODE_UNKNOW);
                    }
                    return;
                }
                if (this.headers != null) {
                    // headers is read as name at an even index and value at the next index, so its
                    // length must be even.
                    for (int idx = 0; idx < headers.length; idx += 2) {
                        if ("Content-Type".equalsIgnoreCase(headers[idx])) {
                            this.contentType = MediaType.parse(headers[idx + 1]);
                        }
                    }
                    for (int idx = 0; idx < headers.length; idx += 2) {
                        // header() replaces earlier values, so a name that repeats keeps only its
                        // last value.
                        requestBuilder.header(headers[idx], headers[idx + 1]);
                    }
                }

                // report request start before executing the call
                handler.post(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        // The start report is dropped if the task was aborted meanwhile.
                        RequestTask2 task = runningTasks.get(taskId);
                        if (task != null) {
                            nativeOnRequestStart(RequestTask2.this.taskId);
                        }
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });

                Request request = requestBuilder.build();

                // execute() blocks this pool thread. Transport errors and timeouts surface as
                // IOException in the outer catch with status 0.
                try (Response response = client.newCall(request).execute()) {
                    try (ResponseBody responseBody = response.body()) {
                        final int code = response.code();
                        final String message = response.message();
                        final String requestUrl = response.request().url().toString();
                        final String[] allHeaders = extractHeaders(response);

                        handler.post(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            @Override
                            public void run() {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                RequestTask2 task = runningTasks.get(taskId);
                                if (task != null) {
                                    // The URL comes from the final request, so it reflects
                                    // redirects that OkHttp followed.
                                    nativeOnResponseStart(taskId, requestUrl, code, message, allHeaders);
                                }
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        });

                        if (responseBody != null) {
                            final byte[] buffer = new byte[2048];
                            try (InputStream is = responseBody.byteStream();
                                 ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                                // contentLength() is -1 when the server sent no length, and that
                                // value is passed through to native progress.
                                final long totalLength = responseBody.contentLength();
                                long currentLength = 0;
                                // Sends an initial 0-of-total progress before any bytes are read.
                                handler.post(new Runnable() {
                                    final long tmpCurrentLength = 0;
                                    final long tmpTotalLength = totalLength;
                                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                    @Override
                                    public void run() {
                                        NBSRunnableInstrumentation.preRunMethod(this);
                                        RequestTask2 task = runningTasks.get(taskId);
                                        if (task != null) {
                                            nativeOnResponseProgress(taskId, tmpCurrentLength, tmpTotalLength);
                                        }
                                        NBSRunnableInstrumentation.sufRunMethod(this);
                                    }
                                });

                                final Thread currentThread = Thread.currentThread();
                                int length;
                                // Reads 2048-byte chunks, posting the running total after each
                                // one. Example: a 5000-byte body gives progress 2048, 4096 and
                                // 5000 if each read fills the buffer.
                                while ((length = is.read(buffer)) != -1) {
                                    baos.write(buffer, 0, length);
                                    currentLength += length;
                                    final long tmpCurrentLength = currentLength;
                                    final long tmpTotalLength = totalLength;
                                    handler.post(new Runnable() {
                                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                        @Override
                                        public void run() {
                                            NBSRunnableInstrumentation.preRunMethod(this);
                                            RequestTask2 task = runningTasks.get(taskId);
                                            if (task != null) {
                                                nativeOnResponseProgress(taskId, tmpCurrentLength, tmpTotalLength);
                                            }
                                            NBSRunnableInstrumentation.sufRunMethod(this);
                                        }
                                    });
                                    // future.cancel(true) sets this flag, so an abort stops the
                                    // read loop after the current chunk.
                                    if (currentThread.isInterrupted()) {
                                        break;
                                    }
                                }
                                baos.flush();

                                // An interrupted download is reported as an abort carrying the
                                // HTTP status, and no content is delivered.
                                if (currentThread.isInterrupted()) {
                                    reportError(code, "interrupted", ErrorCode2.HTTP_ERRPR_CODE_ABORT);
                                    return;
                                }

                                // The slot is freed and the next task started before the content
                                // is delivered.
                                handler.post(new Runnable() {
                                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                    @Override
                                    public void run() {
                                        NBSRunnableInstrumentation.preRunMethod(this);
                                        RequestTask2 self = RequestTask2.this;
                                        futures.remove(self.taskId);
                                        RequestTask2 task = runningTasks.remove(self.taskId);
                                        startNextTask(CocosHttpClient.this);
                                        if (task != null) {
                                            // baos is closed by try-with-resources before this
                                            // runs, but closing a ByteArrayOutputStream has no
                                            // effect, so toByteArray still returns the bytes.
                                            nativeOnResponseContent(self.taskId, baos.toByteArray());
                                        }
                                        NBSRunnableInstrumentation.sufRunMethod(this);
                                    }
                                });
                            } catch (Exception e) {
                                // Read errors during the body keep the HTTP status code but are
                                // always classed as unknown, even on timeout.
                                e.printStackTrace();
                                String desc = e.getLocalizedMessage();
                                if (desc == null) {
                                    reportError(code, "unknown error", ErrorCode2.HTTP_ERRPR_CODE_UNKNOW);
                                } else {
                                    reportError(code, desc, ErrorCode2.HTTP_ERRPR_CODE_UNKNOW);
                                }
                            }

                        } else {
                            // Reached only when OkHttp gives no body object; an empty body still
                            // takes the content path with zero bytes.
                            reportError(code, "content is empty", ErrorCode2.HTTP_ERRPR_CODE_UNKNOW);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    String desc = e.getLocalizedMessage();
                    if (desc == null) {
                        reportError(0, "unknown error", ErrorCode2.HTTP_ERRPR_CODE_UNKNOW);
                    } else {
                        // Only a SocketTimeoutException with a message maps to the timeout code;
                        // one without a message falls into the unknown branch above.
                        reportError(0, desc, e instanceof SocketTimeoutException
                                ? ErrorCode2.HTTP_ERRPR_CODE_TIMEOUT : ErrorCode2.HTTP_ERRPR_CODE_UNKNOW);
                    }
                }
            } finally {
                // Closes the instrumentation hook on every exit, including the early returns after
                // reportError.
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }
    }

    /**
     * Removing the id from runningTasks silences its callbacks that are still queued. The executor
     * is also asked to drop the task from its queue, and the task gets no failure callback.
     */
    public final void cancelTask(long taskId) {
        RequestTask2 requestTask = runningTasks.remove(taskId);
        if (requestTask != null) {
            ((ThreadPoolExecutor) executor).remove(requestTask);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Pending tasks are discarded without any native notification.
        pendingTasks.clear();
        // Iterates a copy because the loop removes entries from futures.
        Set<Long> futuresCopy = new HashSet<>(futures.keySet());
        for (long taskId : futuresCopy) {
            Future<?> future = futures.get(taskId);
            if (future != null) {
                boolean cancelSucceed = future.cancel(true); // 不一定成功
                if (cancelSucceed) {
                    RequestTask2 task = runningTasks.get(taskId);
                    // Mirrors _abort's running-task branch but sends no failure callback to native
                    // code.
                    if (task != null && !task.started) {
                        runningTasks.remove(taskId);
                        futures.remove(taskId);
                    }
                } else {
                    CocosHttpClient.this.cancelTask(taskId);
                }
            }
        }
        futures.clear();

        // Any ids still running after the cancellations are removed through cancelTask so that
        // later callbacks are suppressed.
        Set<Long> runningTasksCopy = new HashSet<>(runningTasks.keySet());
        for (long taskId : runningTasksCopy) {
            CocosHttpClient.this.cancelTask(taskId);
        }
    }
}
