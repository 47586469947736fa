/*
 * Runs multipart file uploads on a small thread pool and reports headers, progress, success or
 * failure to native code through a main-thread handler. Tasks waiting in pendingTasks are started
 * by startNext, which records each one in activeTasks and its Future in runningFutures, allowing
 * at most five active uploads. Each task builds its body and OkHttp request on a pool thread and
 * posts results back. On the main thread, the success and failure paths remove the task from both
 * maps and call startNext so a queued task can start. The shared OkHttpClient keeps cookies per
 * host in a synchronized map.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.UploadClientJNI;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

@NBSInstrumented
public class UploadManager {
    /**
     * Media type sent for the file part; the body as a whole uses the multipart FORM type.
     */
    public static final MediaType MULTIPART_TYPE = MediaType.parse("multipart/form-data");

    /**
     * Marker type with no methods; every use casts the callback to UploadClientJNI.UploadRequest.
     */
    public static interface UploadCallback {}

    /**
     * One upload built from a Bundle; run() performs it on a pool thread and posts every outcome
     * to the main handler.
     */
    @NBSInstrumented
    public class UploadTask implements Runnable {
        public final String url;
        public final String taskId;
        public final String filePath;
        public final String fieldName;
        /**
         * headers and formData are flat name/value arrays, with each name at an even index and its
         * value right after it, so run() needs each array to have an even length.
         */
        public final String[] headers;
        public final String[] formData;
        /**
         * Milliseconds, used for the connect, read and write timeouts, while the overall call
         * timeout is turned off.
         */
        public final long timeout;
        public final UploadCallback callback;
        public boolean started = false;

        public UploadTask(@NonNull Bundle bundle, UploadCallback callback) {
            // taskId, read from the identifier key, is the key into activeTasks and runningFutures
            // and the request tag.
            this.taskId = bundle.getString("identifier");
            this.url = bundle.getString("url");
            this.filePath = bundle.getString("filePath");
            this.fieldName = bundle.getString("name");
            headers = bundle.getStringArray("header");
            formData = bundle.getStringArray("formData");
            // getLong yields 0 when the key is absent, and OkHttp treats a timeout of 0 as no
            // timeout.
            timeout = bundle.getLong("timeout");
            this.callback = callback;
        }

        /**
         * Main-thread failure path: frees the task's slot, starts the next queued task, then hands
         * the code and message to the callback.
         */
        @NBSInstrumented
        public class UploadFailureNotifier implements Runnable {
            public final UploadTask task;
            public final int code;
            public final String message;

            public UploadFailureNotifier(UploadTask task, int code, String message) {
                this.task = task;
                this.code = code;
                this.message = message;
            }

            @Override
            public void run() {
                // Both maps are cleared before startNext so the five-task limit can admit a queued
                // task.
                task.getManager().runningFutures.remove(task.taskId);
                task.getManager().activeTasks.remove(task.taskId);
                startNext();
                ((UploadClientJNI.UploadRequest) task.callback).onFailure(code, message);
            }
        }

        public final void notifyFailure(final int code, final String message) {
            // Called from the pool thread; map cleanup and the callback run later on the main
            // looper.
            UploadManager.this.mainHandler.post(new UploadFailureNotifier(this, code, message));
        }

        /**
         * Flattens response headers into the same name/value layout as the request headers array,
         * joining repeated values with a comma and space, so values a and b under one name become
         * a single value "a, b".
         */
        public final String[] extractHeaders(Response response) {
            Map<String, List<String>> headers = response.headers().toMultimap();
            // Two slots for each distinct header name.
            String[] result = new String[headers.keySet().size() * 2];
            int index = 0;
            for (String name : headers.keySet()) {
                result[index++] = (name == null ? "" : name);
                List<String> values = headers.get(name);
                if (values == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                for (String value : values) {
                    if (!first) {
                        sb.append(", ");
                    }
                    sb.append(value);
                    first = false;
                }
                result[index++] = sb.toString();
            }
            return result;
        }

        @Override
        public void run() {
            this.started = true;
            OkHttpClient client;
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            // formData pairs become plain text fields placed before the file part.
            for (int index = 0; index < formData.length; index += 2) {
                multipartBuilder.addFormDataPart(formData[index], formData[index + 1]);
            }
            final File file = new File(filePath);
            // The file is read only when OkHttp writes the body, so a missing file surfaces as an
            // IOException from execute, not here.
            multipartBuilder.addFormDataPart(fieldName, file.getName(), new RequestBody() {
                @Override
                public long contentLength() {
                    return file.length();
                }

                @Override
                public MediaType contentType() {
                    return MULTIPART_TYPE;
                }

                @Override
                public void writeTo(@NonNull BufferedSink sink) throws IOException {
                    // A new source is opened on each writeTo call, so the body can be written more
                    // than once.
                    Source source = Okio.source(file);
                    Buffer buffer = new Buffer();
                    long total = file.length();
                    long uploaded = 0;
                    // Sends a zero-progress event, then one event per chunk of up to 2048 bytes,
                    // so a 5000-byte file read in full chunks reports 0, 2048, 4096 and 5000.
                    getManager().mainHandler.post(new UploadProgressTask(UploadTask.this, uploaded, total));
                    try {
                        final Thread currentThread = Thread.currentThread();
                        for (long read; (read = source.read(buffer, 1024 * 2)) != -1; ) {
                            sink.write(buffer, read);
                            uploaded += read;
                            getManager().mainHandler.post(new UploadProgressTask(UploadTask.this, uploaded, total));
                            // An interrupt, such as cancelling the Future with interruption, ends
                            // streaming early; run() checks the same flag after the call.
                            if (currentThread.isInterrupted()) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Errors while streaming the file are passed on so the call fails and
                        // reports them once.
                        if (e instanceof IOException) {
                            throw (IOException) e;
                        }
                        // Other exceptions are wrapped because writeTo can throw only IOException.
                        throw new IOException(e);
                    } finally {
                        // Closes the file whether streaming finished, stopped early or failed.
                        Util.closeQuietly(source);
                    }
                }
            });
            RequestBody requestBody = multipartBuilder.build();
            // The derived client shares the base client's cookie jar and connections, using this
            // task's timeout for each phase and no limit on the whole call.
            client = UploadManager.this.client.newBuilder()
                    .callTimeout(0, TimeUnit.MILLISECONDS)
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
            Request.Builder builder = new Request.Builder();
            try {
                // url() throws IllegalArgumentException for a malformed or non-HTTP URL; that case
                // is reported as 404 and nothing is sent.
                builder = builder.url(url);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                notifyFailure(404, e.toString());
                return;
            }
            builder = builder.tag(this.taskId);
            builder = builder.post(requestBody);
            for (int index = 0; index < headers.length; index += 2) {
                // header() replaces any earlier value with the same name, so a repeated name keeps
                // only its last value.
                builder = builder.header(headers[index], headers[index + 1]);
            }
            final Request request = builder.build();
            // Captured once so later checks read this pool thread's interrupt flag.
            Thread currentThread = Thread.currentThread();
            // execute blocks the pool thread; try-with-resources closes the response and body on
            // every path, including the early returns.
            try (final Response resp = client.newCall(request).execute()) {
                try (final ResponseBody body = resp.body()) {
                    final String[] finalHeaders = extractHeaders(resp);
                    // Headers are posted before the status is checked, so native code receives
                    // them for failed statuses as well, ahead of the success or failure callback
                    // on the same handler.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UploadClientJNI.UploadRequest uploadRequest = (UploadClientJNI.UploadRequest) callback;
                            UploadClientJNI.nativeOnUploadHeaders(uploadRequest.clientId, uploadRequest.requestId, finalHeaders);
                        }
                    });

                    final int code = resp.code();
                    // With no body the task fails, still carrying the HTTP code.
                    if (body == null) {
                        notifyFailure(code, "content is empty");
                        return;
                    }
                    if (resp.isSuccessful()) {
                        // An interrupt during a successful exchange is still reported as a
                        // failure, and the body is never read.
                        if (currentThread.isInterrupted()) {
                            notifyFailure(code, "interrupted");
                            return;
                        }
                        // The body is read on the pool thread, so the main thread only gets the
                        // finished string.
                        final String content = body.string();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same order as the failure path: free the slot, start the next
                                // task, then pass the body, code and headers to native code.
                                UploadManager.this.runningFutures.remove(UploadTask.this.taskId);
                                UploadManager.this.activeTasks.remove(UploadTask.this.taskId);
                                UploadManager.this.startNext();
                                UploadClientJNI.UploadRequest uploadRequest = (UploadClientJNI.UploadRequest) callback;
                                UploadClientJNI.nativeOnUploadSuccess(uploadRequest.clientId, uploadRequest.requestId, content, code, finalHeaders);
                            }
                        });
                    } else {
                        // Non-2xx statuses report the HTTP reason phrase as the message.
                        notifyFailure(code, resp.message());
                    }
                }
            } catch (IOException e) {
                // An interrupt takes precedence over the exception type and is reported with code
                // 0.
                if (currentThread.isInterrupted()) {
                    notifyFailure(0, "interrupted");
                    return;
                }
                if (e instanceof SocketTimeoutException) {
                    // Timeouts get the separate code -1001; any other I/O error gets code 0.
                    notifyFailure(-1001, e.getMessage());
                    return;
                }
                e.printStackTrace();
                notifyFailure(0, e.getMessage());
            }
        }

        /**
         * Gives nested classes, whose own this is different, access to the enclosing manager.
         */
        final UploadManager getManager() {
            return UploadManager.this;
        }
    }

    /**
     * Cookies keyed by host name and shared by all tasks; the jar runs on pool threads, so access
     * is synchronized on this map.
     */
    public final HashMap<String, List<Cookie>> cookies = new HashMap<>();
    /**
     * One core thread, up to five threads and a one-slot queue; extra threads idle longer than
     * 1000 ms are reclaimed. With five threads busy and one task queued, the next submission goes
     * to the rejection handler.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(
            1,
            5,
            1000, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue(1),
            new RejectedExecutionHandler() {
                // Rejected tasks are resubmitted from the main thread, with a short delay when many are pending
                @Override
                public void rejectedExecution(final Runnable task, final ThreadPoolExecutor executor) {
                    // Tasks submitted but not yet finished; 12 submitted and 6 completed gives 6,
                    // which takes the delayed path.
                    long delta = executor.getTaskCount() - executor.getCompletedTaskCount();
                    if (delta < 5) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // task is the FutureTask that submit created, so the cast holds
                                // for tasks that came through submit.
                                executor.execute(task);
                                bindFuture(UploadManager.this, (FutureTask) task);
                            }
                        });
                    } else {
                        Log.w("rt_upload_java", "upload task delayed");
                        // Waits 10 ms before resubmitting, instead of posting at once, when five
                        // or more tasks are outstanding.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                executor.execute(task);
                                bindFuture(UploadManager.this, (FutureTask) task);
                            }
                        }, 10);
                    }
                }
            });
    /**
     * Result callbacks, map cleanup and resubmission all run on the main looper through this
     * handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final OkHttpClient client;
    /**
     * FIFO queue of tasks waiting for a slot; startNext takes tasks from the head.
     */
    public final Queue<UploadTask> pendingTasks = new LinkedList<>();
    /**
     * Keyed by taskId like activeTasks; entries are added by startNext or bindFuture and removed
     * when a task reports success or failure.
     */
    public final Map<String, Future<?>> runningFutures = new HashMap<>();
    /**
     * The size of this map, not the pool size, sets the five-upload limit in startNext.
     */
    public final Map<String, UploadTask> activeTasks = new HashMap<>();

    public UploadManager() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Cookie jar of the base client, which every task's derived client inherits.
        clientBuilder = clientBuilder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
                // Replaces only the host's cookies that this response sets again; cookies are kept
                // per host.
                synchronized (UploadManager.this.cookies) {
                    // The lookup and the store happen under one lock, so two responses for the
                    // same host do not overwrite each other's merge.
                    UploadManager.this.cookies.put(url.host(),
                            CocosHttpClient.mergeCookies(UploadManager.this.cookies.get(url.host()), cookies));
                }
            }

            @NonNull
            @Override
            public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
                List<Cookie> cookies;
                synchronized (UploadManager.this.cookies) {
                    // Only the lookup is locked, and cookies is null for a host with nothing
                    // stored.
                    cookies = UploadManager.this.cookies.get(url.host());
                }
                return CocosHttpClient.matchingCookies(cookies, url);
            }
        });
        client = clientBuilder.build();
    }

    public final void startNext() {
        // At five active tasks, queued tasks wait until a success or failure path frees a slot and
        // calls this again.
        if (this.activeTasks.size() >= 5) {
            return;
        }
        // Starts at most one task per call; poll returns null on an empty queue, which makes the
        // call do nothing.
        UploadTask task = this.pendingTasks.poll();
        if (task != null) {
            this.activeTasks.put(task.taskId, task);
            // submit still returns a future when the pool rejects the task, because the handler
            // resubmits it later instead of throwing.
            Future<?> future = this.executor.submit(task);
            this.runningFutures.put(task.taskId, future);
        }
    }

    // Assigns the future to the first active task that has none yet
    public static void bindFuture(UploadManager manager, FutureTask task) {
        // HashMap iteration order decides which unbound task receives the future; if every active
        // task already has one, nothing is recorded.
        for (String taskId : manager.activeTasks.keySet()) {
            if (!manager.runningFutures.containsKey(taskId)) {
                manager.runningFutures.put(taskId, task);
                break;
            }
        }
    }
}
