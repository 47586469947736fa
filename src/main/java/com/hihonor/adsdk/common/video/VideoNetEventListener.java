/*
 * Times stages of an OkHttp call and reports slow ones to a weakly held VideoNetTimingCallback
 * whose request URL matches the call's URL. Boot-clock timestamps are stored in fields on one
 * event and compared on a later one. The pairs are connect start to connection acquired, request
 * headers end to response headers start, and response headers end to response body start.
 * callStart clears those fields, so one instance tracks one call at a time; the other events only
 * log.
 */
package com.hihonor.adsdk.common.video;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import com.hihonor.adsdk.common.log.AdLog;

public class VideoNetEventListener extends EventListener {
    private static final String TAG = "VideoNetAnalytics";

    /**
     * A connect delay must strictly exceed this many milliseconds to be reported; with the default
     * 1, a 1 ms connect is not.
     */
    private int connectThreshold = 1;

    private int slowThreshold = 1;

    public long responseHeadersEndTime = 0;

    private long requestHeadersEndTime = 0;

    /**
     * Held weakly, so once the callback is collected nothing is reported.
     */
    private WeakReference<VideoNetTimingCallback> callback;

    /**
     * Set only by connectStart, which OkHttp skips when it reuses a pooled connection, so reused
     * connections report neither acquisition nor delay.
     */
    private boolean connecting = false;

    private long connectStartTime = 0;

    public long sequence = 1L;

    @Nullable
    private VideoNetTimingCallback findCallback(Call call) {
        if (callback != null) {
            VideoNetTimingCallback callback = this.callback.get();
            if (callback != null) {
                String url = getUrl(call);
                // Exact match on the full URL string, query included; a call for another URL gets
                // no reports.
                if (!TextUtils.isEmpty(url) && url.equals(callback.getRequestUrl())) {
                    return callback;
                }
            }
        }
        return null;
    }

    @Override
    public void callEnd(Call call) {
        AdLog.info(TAG, "callEnd：" + call.hashCode());
    }

    @Override
    public void callStart(Call call) {
        AdLog.info(TAG, "callStart");
        // Resetting per call keeps timestamps from an earlier call on this listener from producing
        // delays for this one.
        connecting = false;
        responseHeadersEndTime = 0;
        requestHeadersEndTime = 0;
        connectStartTime = 0;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        AdLog.info(TAG, "connectEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        AdLog.info(TAG, "connectStart");
        connecting = true;
        connectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        AdLog.info(TAG, "connectionAcquired");
        if (connecting) {
            VideoNetTimingCallback callback = findCallback(call);
            if (callback != null) {
                callback.onConnectionAcquired();
            }
            long now = SystemClock.elapsedRealtime();
            long delay = now - connectStartTime;

            // The zero check skips a missing start. For example, connectStart at 5000 and
            // acquisition at 5120 give a delay of 120, which is reported when it exceeds
            // connectThreshold.
            if (connectStartTime > 0 && delay > connectThreshold && callback != null) {
                callback.onConnectDelay(delay);
            }
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        AdLog.info(TAG, "connectionReleased");
    }

    public void setConnectThreshold(int connectThreshold) {
        this.connectThreshold = connectThreshold;
    }

    @Override
    public void requestBodyEnd(Call call, long l) {
        AdLog.info(TAG, "requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        AdLog.info(TAG, "requestBodyStart");
    }

    @Override
    public void requestFailed(Call call, IOException e) {
        AdLog.error(TAG, "requestFailed: " + e.getMessage());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        AdLog.info(TAG, "requestHeadersEnd");
        requestHeadersEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersStart(Call call) {
        AdLog.info(TAG, "requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long l) {
        AdLog.info(TAG, "responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        AdLog.info(TAG, "responseBodyStart");
        long now = SystemClock.elapsedRealtime();
        long delay = now - responseHeadersEndTime;
        // The zero check skips calls whose response headers have not ended. For example, headers
        // ending at 8000 and the body starting at 8300 send 300 when it exceeds slowThreshold.
        if (responseHeadersEndTime > 0 && delay > slowThreshold) {
            VideoNetTimingCallback callback = findCallback(call);
            if (callback != null) {
                callback.onResponseBodyDelay(delay);
            }
        }
    }

    @Override
    public void responseFailed(Call call, IOException e) {
        AdLog.error(TAG, "responseFailed: " + e.getMessage());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        AdLog.info(TAG, "responseHeadersEnd");
        responseHeadersEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersStart(Call call) {
        AdLog.info(TAG, "responseHeadersStart");
        long now = SystemClock.elapsedRealtime();
        long delay = now - requestHeadersEndTime;
        // Measures the wait from the end of the request headers to the start of the response
        // headers, under the same strict threshold rule.
        if (requestHeadersEndTime > 0 && delay > slowThreshold) {
            VideoNetTimingCallback callback = findCallback(call);
            if (callback != null) {
                callback.onResponseHeadersDelay(delay);
            }
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        AdLog.info(TAG, "secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        AdLog.info(TAG, "secureConnectStart");
    }

    public void setCallback(VideoNetTimingCallback callback) {
        // A null argument is ignored, so an earlier callback cannot be cleared this way.
        if (callback != null) {
            this.callback = new WeakReference<>(callback);
        }
    }

    private String getUrl(Call call) {
        // Returns null for a null call, which findCallback treats as no match.
        if (call != null && call.request() != null) {
            HttpUrl url = call.request().url();
            if (url != null) {
                return url.toString();
            }
        }
        return null;
    }

    public void setSlowThreshold(int slowThreshold) {
        this.slowThreshold = slowThreshold;
    }
}
