/*
 * Lets callers observe a response body piece by piece while it is still downloading. intercept
 * wraps the body's source so that every read also copies the newly read bytes and passes them to
 * the listener registered under the request's exact URL string. It then returns a response whose
 * ChunkResponseBody serves that wrapped source. Listeners live in a concurrent map keyed by URL,
 * so registration and removal may happen from other threads while calls run, and one URL holds at
 * most one listener.
 */
package org.brivirel.features.request.httpclient;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.ForwardingSource;
import okio.Okio;

import org.brivirel.log.HLog;

public class ChunkInterceptor implements Interceptor {

    private static final String LOG_TAG = "ChunkInterceptor";

    private final Map<String, OnChunkReceivedListener> mListeners = new ConcurrentHashMap<>();

    /**
     * A second registration for the same URL replaces the first; an empty URL or a null listener
     * is ignored.
     */
    public void addChunkReceivedListener(String url, OnChunkReceivedListener listener) {
        if (!TextUtils.isEmpty(url) && listener != null) {
            mListeners.put(url, listener);
        }
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // By this point the request is sent and headers are received. Chunks are reported only as
        // the downstream consumer reads the body, so a body that is never read notifies nothing.
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        BufferedSource source =
                Okio.buffer(
                        new ForwardingSource(body.source()) {
                            @Override
                            public long read(@NonNull Buffer sink, long byteCount)
                                    throws IOException {
                                // The delegate returns -1 at end of stream, in which case no chunk
                                // is reported.
                                long bytesRead = super.read(sink, byteCount);
                                if (bytesRead != -1) {
                                    // The chunk is copied from the end of the sink so the sink
                                    // still holds the bytes for the real consumer.
                                    Buffer chunk = new Buffer();
                                    // The delegate appends to the sink, so the new bytes are its
                                    // last bytesRead bytes: with 100 bytes already buffered and 30
                                    // read, the copy starts at offset 70 and takes 30 bytes.
                                    sink.copyTo(chunk, sink.size() - bytesRead, bytesRead);
                                    notifyChunkListener(
                                            chunk.readByteString(),
                                            request.url().toString());
                                }
                                return bytesRead;
                            }
                        });

        return response.newBuilder().body(new ChunkResponseBody(body, source)).build();
    }

    public void removeChunkReceivedListener(String url) {
        if (!TextUtils.isEmpty(url)) {
            mListeners.remove(url);
        }
    }

    /**
     * Logs each chunk at debug level, then looks up the listener by the URL string of the request
     * as sent, so registration must use exactly that string. The listener runs on whichever thread
     * is reading the body, inside read.
     */
    private void notifyChunkListener(ByteString chunk, String url) {
        HLog.debug(LOG_TAG, "New chunk received: " + chunk + " url: " + url);
        OnChunkReceivedListener listener = mListeners.get(url);
        if (listener != null) {
            listener.onChunkReceived(chunk);
        }
    }

    public interface OnChunkReceivedListener {
        void onChunkReceived(ByteString chunk);
    }

    /**
     * Reports the wrapped body's length and type but reads through the forwarding source, so
     * consumers get the same bytes while chunks are reported.
     */
    public static class ChunkResponseBody extends ResponseBody {
        private final ResponseBody mBody;
        private final BufferedSource mSource;

        public ChunkResponseBody(ResponseBody body, BufferedSource source) {
            mBody = body;
            mSource = source;
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @NonNull
        @Override
        public BufferedSource source() {
            return mSource;
        }
    }
}
