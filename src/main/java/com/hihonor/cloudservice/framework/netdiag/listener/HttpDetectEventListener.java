/*
 * Listener for HTTP detection. Every callback defers to DetectEventListener, and the Handler given
 * to the constructor goes into the inherited handler field. Only queryEnd adds a step, which
 * reports the results once the query has ended.
 */
package com.hihonor.cloudservice.framework.netdiag.listener;

import android.os.Handler;

import com.hihonor.cloudservice.framework.netdiag.tools.NetData;

public class HttpDetectEventListener extends DetectEventListener {
    private static final String TAG = "HttpDetectEventListener";

    public HttpDetectEventListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void updateModel(int listenerModel) {
        super.updateModel(listenerModel);
    }

    @Override
    public void updateCode(int statusCode, String domain) {
        super.updateCode(statusCode, domain);
    }

    @Override
    public void queryStart(NetData netData) {
        super.queryStart(netData);
    }

    @Override
    public void queryEnd(NetData netData) {
        super.queryEnd(netData);
        // detectImpl is reported only after the parent's queryEnd handling has run on the same
        // NetData.
        this.reportData(detectImpl);
    }
}
