/*
 * Declares the Java side of an HTTP bridge: native code gets a shared client through _GetInstance,
 * calls _send or _abort on it, and receives request and response events through the native
 * callbacks, each keyed by a context handle.
 */
package com.cocos.game;

import com.cocos.runtime.CocosHttpClient;

import java.lang.ref.WeakReference;

abstract public class ModuleHttpClientJNI {

    public static native void NativeInit();

    /**
     * The client is held only weakly, so once it is garbage collected the next call builds a new
     * one; the lock on the class object stops concurrent callers of this method from each creating
     * an instance.
     */
    private static ModuleHttpClientJNI _GetInstance() {
        synchronized (CocosHttpClient.class) {
            CocosHttpClient sInstance = CocosHttpClient.instance.get();
            if (sInstance == null) {
                sInstance = new CocosHttpClient();
                CocosHttpClient.instance = new WeakReference<>(sInstance);
            }
            return sInstance;
        }
    }

    public native void nativeOnRequestStart(long context);

    public native void nativeOnResponseStart(long context, String statusLine, int statusCode, String reason, String[] headers);

    public native void nativeOnResponseContent(long context, byte[] content);

    public native void nativeOnResponseProgress(long context, long total, long received);

    public native void nativeOnResponseFailure(long context, int errorKind, String errorMessage, int curlCode);

    abstract public void _send(Object client, long context, String method, String url, long timeout, String[] headers, byte[] contents);

    abstract public void _abort(long context);
}
