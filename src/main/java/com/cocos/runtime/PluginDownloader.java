package com.cocos.runtime;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLException;

public class PluginDownloader
{
    public final String cacheDir;
    public final AsyncHttpClient httpClient;

    public PluginDownloader(String cacheDir)
    {
        this.cacheDir = cacheDir;
        this.httpClient = new AsyncHttpClient();
        this.httpClient.setEnableRedirects(true);
        this.httpClient.setTimeout(10000);
        this.httpClient.setMaxRetriesAndTimeout(5, 1500);
        this.httpClient.setMaxConnections(30);
        AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
        AsyncHttpClient.allowRetryExceptionClass(SSLException.class);
    }

    public void download(@NonNull String tag, @NonNull String url, @Nullable String md5, @Nullable String path,
                  @NonNull DownloadCallback downloadCallback)
    {
        if (null != path)
        {
            File targetFile = new File(path);
            if (targetFile.exists())
            {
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
        File tempFile = new File(this.cacheDir, Md5Util.md5String(url) + ".cpk");
        if (tempFile.exists() && !TextUtils.isEmpty(md5)
                && md5.equals(Md5Util.md5FilePath(tempFile.getAbsolutePath())))
        {
            if (null == path)
            {
                downloadCallback.onSuccess(tag, tempFile.getAbsolutePath());
            }
            else
            {
                if (!tempFile.renameTo(new File(path)))
                {
                    if (!IoUtils2.copyFileOrDirectory(tempFile.getAbsolutePath(), path))
                    {
                        downloadCallback.onFailure(tag, new IOException("io exception"));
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
            AsyncHttpClient client = this.httpClient;
            HttpResponseCallback handler = new FileAsyncHttpResponseHandler(tempFile)
            {
                @Override
                public void onFailure(String tag, Throwable throwable, File file)
                {
                    downloadCallback.onFailure(tag, throwable);
                }

                @Override
                public void onSuccess(String tag, File resp)
                {
                    if (!TextUtils.isEmpty(md5)
                            && !md5.equals(Md5Util.md5FilePath(resp.getAbsolutePath())))
                    {
                        IoUtils2.deleteRecursive(resp);
                        downloadCallback.onFailure(tag, new RuntimeException("invalid hash"));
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
                                downloadCallback.onFailure(tag, new IOException("io exception"));
                                return;
                            }
                            IoUtils2.deleteRecursive(resp);
                            downloadCallback.onSuccess(tag, path);
                        }
                    }
                }
            };
            // Build the GET request and submit it on the client's thread pool
            ClientRequest request = new GetRequest(url == null ? null : url.replace(" ", "%20"));
            request.connectTimeout = client.connectTimeout;
            request.readTimeout = client.readTimeout;
            if (handler.synchronousMode)
            {
                throw new IllegalArgumentException("Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
            }
            List headers = request.headers.entries;
            handler.requestHeaders = (RequestHeader[]) headers.toArray(new RequestHeader[headers.size()]);
            HttpRequestTask task = new HttpRequestTask(client, request, handler);
            client.threadPool.submit(task);
            TaskHandle handle = new TaskHandle(task);
            // Track the request under the client's key, dropping handles that are already done
            Object key = client.requestMapKey;
            List list = client.requestMap.get(key);
            synchronized (client.requestMap)
            {
                if (list == null)
                {
                    list = Collections.synchronizedList(new LinkedList<>());
                    client.requestMap.put(key, list);
                }
            }
            list.add(handle);
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
                if (((TaskHandle) iterator.next()).isDone())
                {
                    iterator.remove();
                }
            }
            HttpRequestTask runningTask = handle.taskRef.get();
            if (runningTask != null)
            {
                HttpResponseCallback responseHandler = (HttpResponseCallback) runningTask.responseHandler;
                responseHandler.tagReference = new WeakReference<>(tag);
            }
        }
    }
}
