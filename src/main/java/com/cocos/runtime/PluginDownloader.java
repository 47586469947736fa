/*
 * Fetches a file over HTTP with OkHttp into a cache file named from the MD5 of its URL plus
 * ".cpk", optionally checks it against an expected MD5, then moves it to the requested path or
 * reports the cache path itself. When the target or cache file already matches the hash, download
 * answers without network and calls the callback directly on the caller's thread. Otherwise fetch
 * enqueues the call, retries timeouts and TLS errors, streams the body with progress and hands the
 * file to onDownloaded on the main looper.
 */
package com.cocos.runtime;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PluginDownloader
{
    private static final int MAX_RETRIES = 5;
    private static final long RETRY_DELAY_MS = 1500;

    public final String cacheDir;
    public final OkHttpClient httpClient;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Up to 30 requests run at once, all of which may target one host; redirects are followed and
     * connect or read gives up after 10 seconds.
     */
    public PluginDownloader(String cacheDir)
    {
        this.cacheDir = cacheDir;
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(30);
        dispatcher.setMaxRequestsPerHost(30);
        this.httpClient = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .build();
    }

    public void download(@NonNull String tag, @NonNull String url, @Nullable String md5, @Nullable String path,
                  @NonNull DownloadCallback downloadCallback)
    {
        if (null != path)
        {
            File targetFile = new File(path);
            if (targetFile.exists())
            {
                // An existing target is kept only when an md5 is given and matches; with no md5 it
                // is always deleted and fetched again, even if it is a directory.
                if (TextUtils.isEmpty(md5) || !md5.equals(Md5Util.md5File(targetFile)))
                {
                    IoUtils2.deleteRecursive(targetFile);
                }
                else
                {
                    downloadCallback.onSuccess(tag, path);
                    return;
                }
            }
        }
        // The cache name depends only on the URL, so downloads of the same URL share one cache
        // file.
        File tempFile = new File(this.cacheDir, Md5Util.md5String(url) + ".cpk");
        // Without an md5 the cache file is never reused and the download always goes to the
        // network.
        if (tempFile.exists() && !TextUtils.isEmpty(md5)
                && md5.equals(Md5Util.md5FilePath(tempFile.getAbsolutePath())))
        {
            if (null == path)
            {
                downloadCallback.onSuccess(tag, tempFile.getAbsolutePath());
            }
            else
            {
                // Rename is tried first; if it fails the file is copied instead, and the cache
                // copy removed once the copy succeeds.
                if (!tempFile.renameTo(new File(path)))
                {
                    if (!IoUtils2.copyFileOrDirectory(tempFile.getAbsolutePath(), path))
                    {
                        downloadCallback.onError(tag, new IOException("io exception"));
                        return;
                    }
                    else
                    {
                        IoUtils2.deleteRecursive(tempFile);
                    }
                }
                downloadCallback.onSuccess(tag, path);
            }
        }
        else
        {
            // Fetch into the .cpk cache file on the client's threads; every callback comes on the
            // main looper
            Request request;
            try
            {
                // Spaces are percent-encoded before parsing; a URL OkHttp still rejects goes to
                // onError synchronously, and onStart is never sent.
                request = new Request.Builder()
                        .url(url.replace(" ", "%20"))
                        .tag(String.class, tag)
                        .build();
            }
            catch (IllegalArgumentException e)
            {
                downloadCallback.onError(tag, e);
                return;
            }
            mainHandler.post(() -> downloadCallback.onStart(tag));
            fetch(request, tag, md5, path, tempFile, downloadCallback, 0);
        }
    }

    /**
     * Cancels every download made with this tag; a cancelled download reports an error.
     */
    public void cancel(@NonNull String tag, boolean mayInterruptIfRunning)
    {
        Dispatcher dispatcher = this.httpClient.dispatcher();
        // Queued and running calls are copied into one list before cancelling, and matched on the
        // String tag set when each request was built.
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls)
        {
            if (tag.equals(call.request().tag(String.class)))
            {
                call.cancel();
            }
        }
    }

    private void fetch(Request request, String tag, @Nullable String md5, @Nullable String path, File tempFile,
                       DownloadCallback downloadCallback, int retries)
    {
        this.httpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e)
            {
                // Timeouts and TLS failures are tried again, up to MAX_RETRIES times
                if (!call.isCanceled() && retries < MAX_RETRIES
                        && (e instanceof SocketTimeoutException || e instanceof SSLException))
                {
                    // With MAX_RETRIES at 5, failures with retries 0 to 4 are retried and the
                    // sixth failure goes to onError; each retry is announced, then re-enqueued on
                    // the main thread after RETRY_DELAY_MS. A cancelled call skips retrying and
                    // reports its error.
                    mainHandler.post(() -> downloadCallback.onRetry(tag, retries + 1));
                    mainHandler.postDelayed(() -> fetch(request, tag, md5, path, tempFile, downloadCallback, retries + 1),
                            RETRY_DELAY_MS);
                    return;
                }
                mainHandler.post(() -> downloadCallback.onError(tag, e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response)
            {
                try (Response r = response)
                {
                    if (!r.isSuccessful())
                    {
                        // A non-2xx status becomes an UnknownHostException carrying the status
                        // message, so it reaches onError like other I/O errors and is not retried.
                        throw new UnknownHostException(r.message());
                    }
                    ResponseBody body = r.body();
                    // contentLength() is -1 when the length is unknown, and that value is passed
                    // to onProgress as total.
                    long total = body.contentLength();
                    long downloaded = 0;
                    File parent = tempFile.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs())
                    {
                        throw new IOException("io exception");
                    }
                    // Each attempt truncates and rewrites the cache file; both streams and the
                    // response are closed by try-with-resources.
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(tempFile))
                    {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) != -1; )
                        {
                            out.write(buffer, 0, read);
                            downloaded += read;
                            final long done = downloaded;
                            mainHandler.post(() -> downloadCallback.onProgress(tag, done, total));
                        }
                    }
                }
                catch (IOException e)
                {
                    mainHandler.post(() -> downloadCallback.onError(tag, e));
                    return;
                }
                // Posted after the progress messages, so the hash check and move run on the main
                // thread only once those have been delivered.
                mainHandler.post(() -> onDownloaded(tag, md5, path, tempFile, downloadCallback));
            }
        });
    }

    /**
     * A hash mismatch deletes the cache file and reports "invalid hash"; with no md5 any content
     * is accepted. The file is then reported where it lies or renamed to path, and a failed rename
     * reports an I/O error with the cache file left behind.
     */
    private void onDownloaded(String tag, @Nullable String md5, @Nullable String path, File resp,
                              DownloadCallback downloadCallback)
    {
        if (!TextUtils.isEmpty(md5)
                && !md5.equals(Md5Util.md5FilePath(resp.getAbsolutePath())))
        {
            IoUtils2.deleteRecursive(resp);
            downloadCallback.onError(tag, new RuntimeException("invalid hash"));
        }
        else
        {
            if (null == path)
            {
                downloadCallback.onSuccess(tag, resp.getAbsolutePath());
            }
            else
            {
                if (!IoUtils2.renameFile(resp.getAbsolutePath(), path))
                {
                    downloadCallback.onError(tag, new IOException("io exception"));
                    return;
                }
                IoUtils2.deleteRecursive(resp);
                downloadCallback.onSuccess(tag, path);
            }
        }
    }
}
