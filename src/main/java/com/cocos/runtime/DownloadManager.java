/*
 * Runs HTTP downloads on a thread pool, writes each response body to a temp file in the cache
 * directory, and reports headers, progress, success or error to native code through runnables
 * posted to the main thread. Waiting tasks sit in pendingTasks; startNextTask moves one into
 * activeTasks and runningFutures while fewer than 10 are active, and each finishing task removes
 * its entries on the main thread and starts the next. Every task builds its client from the shared
 * OkHttp client, so they share its HTTP cache and the per-host cookie store, which is guarded by
 * its own lock.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.DownloadClientJNI;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@NBSInstrumented
public class DownloadManager {
    /**
     * Pool of 1 core thread and up to 10 threads, 1000 ms keep-alive, and a queue holding one
     * task: with the core thread busy, a second task waits in the queue, later ones get new
     * threads, and once 10 threads run with the queue full the next submission goes to the
     * rejection handler.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(1, 10, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(1), new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
            // The task count minus the completed count is the number of tasks not yet finished;
            // under 10 the task is retried on the next main-loop turn, otherwise after 10 ms, and
            // a retry that is rejected again comes back here.
            if (executor.getTaskCount() - executor.getCompletedTaskCount() < 10) {
                mainHandler.post(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        executor.execute(r);
                        // The cast holds for tasks from startNextTask because submit wraps each
                        // Runnable in a FutureTask.
                        assignFuture(DownloadManager.this, (FutureTask<?>) r);
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
            } else {
                Log.w("rt_download_java", "download task delayed");
                mainHandler.postDelayed(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        executor.execute(r);
                        assignFuture(DownloadManager.this, (FutureTask<?>) r);
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                }, 10);
            }
        }
    });
    /**
     * Directory for the temp files.
     */
    public final String cacheDir;
    /**
     * A response whose declared length is at or above this is refused.
     */
    public final long maxFileSize;
    /**
     * All bookkeeping and listener calls run through this handler on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final OkHttpClient httpClient;
    public final Queue<DownloadTask2> pendingTasks = new LinkedList<>();
    /**
     * Keyed by task identifier, like activeTasks.
     */
    public final Map<String, Future<?>> runningFutures = new HashMap<>();
    /**
     * Keyed by task identifier; its size caps how many tasks run at once at 10.
     */
    public final Map<String, DownloadTask2> activeTasks = new HashMap<>();
    /**
     * Cookies are kept per host name; a request gets those that match it
     * (CocosHttpClient.matchingCookies).
     */
    public final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    /**
     * The int limit widens to long; each task derives its own client from this one via newBuilder,
     * so per-task timeouts never change the shared client.
     */
    public DownloadManager(String dir, int maxSize, Cache cache) {
        cacheDir = dir;
        maxFileSize = maxSize;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = NBSOkHttp3Instrumentation.builderInit(builder.cache(cache).cookieJar(
                new CookieJar() {
                     @NonNull
                     @Override
                     public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
                          List<Cookie> cookies;
                          // Only the map lookup is locked; matching runs on the list returned.
                          synchronized (cookieStore) {
                              cookies = cookieStore.get(url.host());
                          }
                          return CocosHttpClient.matchingCookies(cookies, url);
                     }
                     @Override
                     public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
                          // Replaces only the host's cookies that this response sets again.
                          synchronized (cookieStore) {
                              cookieStore.put(url.host(),
                                      CocosHttpClient.mergeCookies(cookieStore.get(url.host()), cookies));
                          }
                     }
                }
        ));
    }

    // Binds the future to the first active task that has none yet.
    public static void assignFuture(DownloadManager manager, FutureTask<?> future) {
        // Walks activeTasks in HashMap order, so "first" means first in hash order, not in start
        // order.
        Set<String> toRemove = manager.activeTasks.keySet();
        for (String key : toRemove) {
            if (!manager.runningFutures.containsKey(key)) {
                manager.runningFutures.put(key, future);
                break;
            }
        }
    }

    /**
     * Starts at most one task per call, and the finish paths call it once per finished task, so
     * the active count stays at or under 10; an empty queue does nothing, and a repeated
     * identifier overwrites both map entries.
     */
    public final void startNextTask() {
        if (activeTasks.size() < 10 && pendingTasks.size() > 0) {
            // Start the next pending task when there is room.
            DownloadTask2 task = pendingTasks.poll();
            String key = task.identifier;
            activeTasks.put(key, task);
            Future<?> future = executor.submit(task);
            runningFutures.put(key, future);
        }
    }

    /**
     * Carries no methods; the use sites cast the listener to DownloadClientJNI.TaskListener, so
     * any other implementation fails there with ClassCastException.
     */
    public static interface DownloadCallback {

    }

    @NBSInstrumented
    public class DownloadTask2 implements Runnable {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        public final String identifier;
        public final String url;
        public final String[] headers;
        public final DownloadCallback listener;
        public final long timeout;  // in milliseconds.
        /**
         * Set when run begins on a worker thread.
         */
        public boolean started = false;

        /**
         * Reads the keys "identifier", "url", "header" and "timeout"; Bundle.getLong gives 0 when
         * the timeout is absent, and OkHttp treats a 0 timeout as no limit.
         */
        public DownloadTask2(@NonNull Bundle bundle, DownloadCallback listener) {
            this.identifier = bundle.getString("identifier");
            this.url = bundle.getString("url");
            this.headers = bundle.getStringArray("header");
            this.timeout = bundle.getLong("timeout");
            this.listener = listener;
        }

        /**
         * The slot is freed and the next task started before the listener hears of the error, all
         * on the main thread, after any runnables this task posted earlier.
         */
        public final void notifyError(final int code, final String message) {
            mainHandler.post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    // Remove task from activeTasks.
                    runningFutures.remove(identifier);
                    activeTasks.remove(identifier);
                    // take next task out of the pendingTasks.
                    startNextTask();
                    // notify the listener.
                    ((DownloadClientJNI.TaskListener) listener).onError(code, message);
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        }

        /**
         * Flattens the headers into alternating name and value entries, joining repeated values
         * with ", ": a header sent twice with values a and b becomes the pair name, "a, b", and
         * two header names give an array of length 4.
         */
        public final String[] extractHeaders(Response httpResponse) {
            Map<String, List<String>> headers = httpResponse.headers().toMultimap();
            Set<String> keys = headers.keySet();

            // Got the headers information.
            String[] nameValues = new String[keys.size() * 2];
            int index = 0;
            for (String key : keys) {
                // iterate the headers.
                nameValues[index++] = (key != null ? key : "");
                List<String> values = headers.get(key);
                if (values == null) continue;

                StringBuilder value = new StringBuilder();
                boolean first = true;
                for (String v : values) {
                    if (!first) value.append(", ");
                    value.append(v);
                    first = false;
                }
                nameValues[index++] = value.toString();
            }
            return nameValues;
        }

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            try {
                started = true;
                OkHttpClient.Builder builder = httpClient.newBuilder();
                // callTimeout 0 removes any limit on the whole call, while connect, read and write
                // each time out after the task's timeout in milliseconds.
                OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(builder.callTimeout(0, TimeUnit.MILLISECONDS)
                        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeout, TimeUnit.MILLISECONDS));

                Request.Builder requestBuilder = new Request.Builder();
                // A malformed URL is reported with the 404 code and the exception text.
                try {
                    requestBuilder.url(url);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    notifyError(HttpsURLConnection.HTTP_NOT_FOUND, e.toString());
                    return;
                }

                // The identifier is attached as the request's tag.
                requestBuilder.tag(identifier);

                // Expects a flat array of name/value pairs of even length, e.g. {"Range",
                // "bytes=0-"} sets one header.
                for (int i = 0; i < headers.length; i += 2) {
                    requestBuilder.header(headers[i], headers[i + 1]);
                }

                // Starts to download.
                final String dir = cacheDir;
                Request httpRequest = requestBuilder.build();
                // Kept so the loop and the catch block can check whether this worker thread was
                // interrupted, for instance by cancelling its future.
                Thread thread = Thread.currentThread();
                // Both the response and its body are closed on every exit from this block.
                try (Response httpResponse = client.newCall(httpRequest).execute();
                     ResponseBody body = httpResponse.body()) {

                    final String[] responseHeaders = extractHeaders(httpResponse);
                    // Headers go to native before the status is checked, so they are delivered
                    // even for a 404 or a later failure.
                    mainHandler.post(new Runnable() {
                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                        @Override
                        public void run() {
                            NBSRunnableInstrumentation.preRunMethod(this);
                            try {
                                DownloadClientJNI.TaskListener callback = (DownloadClientJNI.TaskListener) listener;
                                DownloadClientJNI jniClient = callback.client;
                                // The native pointer is read and used under the client's lock; a
                                // zero pointer means nothing is forwarded.
                                synchronized (jniClient) {
                                    if (callback.client.nativePtr != 0L) {
                                        DownloadClientJNI.nativeOnDownloadHeaders(callback.client.nativePtr,
                                                callback.taskId, responseHeaders);
                                    }
                                }
                            } finally {
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        }
                    });

                    final int code = httpResponse.code();
                    // Only 404 fails here; every other status code, error codes included, goes on
                    // to save the body.
                    if (HttpsURLConnection.HTTP_NOT_FOUND == code) {
                        notifyError(code, "Not Found");
                        return;
                    }

                    if (body == null) {
                        notifyError(code, "content is empty");
                        return;
                    }

                    byte[] buffer = new byte[2048];
                    // The temp file is named after the MD5 of the task identifier and the url.
                    String hash;
                    try {
                        // Each task gets its own file, even for the same url: 16 digest bytes give
                        // 32 hex characters plus ".tmp".
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        digest.update((identifier + url).getBytes("UTF-8"));
                        hash = Md5Util.toHexString(digest.digest());
                    } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                        Log.e("rt_md5_util", e.toString());
                        // With no hash the name becomes "null.tmp".
                        hash = null;
                    }
                    String tempFile = hash + ".tmp";
                    final File temp = new File(dir, tempFile);
                    try (final InputStream inStream = body.byteStream();
                         final FileOutputStream writeStream = new FileOutputStream(temp)) {
                        // OkHttp gives -1 for an unknown length, which passes the check; with
                        // maxFileSize 1000, a length of 1000 is refused and 999 is accepted.
                        long contentLength = body.contentLength();
                        if (contentLength >= maxFileSize) {
                            notifyError(code, "exceed max file size");
                            return;
                        }

                        long readLength = 0;
                        // Progress is posted once with 0 bytes, then after every chunk of up to
                        // 2048 bytes with the running total.
                        mainHandler.post(new NativeProgressTask(this, 0, contentLength));
                        int bytesRead;
                        while ((bytesRead = inStream.read(buffer)) != -1) {
                            writeStream.write(buffer, 0, bytesRead);
                            readLength += bytesRead;
                            mainHandler.post(new NativeProgressTask(this, readLength, contentLength));
                            // Interruption is checked after each chunk; breaking out leads to the
                            // "interrupted" error below instead of success.
                            if (thread.isInterrupted()) {
                                break;
                            }
                        }
                        writeStream.flush();
                        if (thread.isInterrupted()) {
                            notifyError(code, "interrupted");
                            return;
                        }
                        // Download success.
                        mainHandler.post(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            @Override
                            public void run() {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                try {
                                    // Remove task from activeTasks.
                                    runningFutures.remove(identifier);
                                    activeTasks.remove(identifier);
                                    // take next task out of the pendingTasks.
                                    startNextTask();
                                    // notify native.
                                    String absolutePath = temp.getAbsolutePath();
                                    DownloadClientJNI.TaskListener callback = (DownloadClientJNI.TaskListener) listener;
                                    DownloadClientJNI jniClient = callback.client;
                                    synchronized (jniClient) {
                                        if (callback.client.nativePtr != 0L) {
                                            DownloadClientJNI.nativeOnDownloadSuccess(callback.client.nativePtr,
                                                    callback.taskId, absolutePath, callback.storagePath, code, responseHeaders);
                                        }
                                    }
                                } finally {
                                    NBSRunnableInstrumentation.sufRunMethod(this);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure while writing the file is reported with the HTTP status
                        // code.
                        e.printStackTrace();
                        notifyError(code, e.toString());
                    }
                } catch (IOException e) {
                    // An interrupted request is reported with code 0.
                    if (thread.isInterrupted()) {
                        notifyError(0, "interrupted");
                        return;
                    }
                    int code = 0;
                    // An IOException whose message is "timeout", in any case, becomes code -1001;
                    // any other IOException is reported with code 0 and its message.
                    if ("timeout".equalsIgnoreCase(e.getMessage())) {
                        code = -1001;
                    } else {
                        e.printStackTrace();
                    }
                    notifyError(code, e.getMessage());
                }
            } finally {
                // Runs on every exit, including the early returns above.
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }
    }
}
