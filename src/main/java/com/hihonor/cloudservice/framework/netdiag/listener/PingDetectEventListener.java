/*
 * Listener for ping detection. It keeps the Handler in the inherited handler field and passes each
 * callback straight to DetectEventListener, with no step of its own.
 */
package com.hihonor.cloudservice.framework.netdiag.listener;

import android.os.Handler;

import com.hihonor.cloudservice.framework.netdiag.tools.NetData;

public class PingDetectEventListener extends DetectEventListener {
    private static final String TAG = "PingDetectEventListener";

    public PingDetectEventListener(Handler handler) {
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
        // Unlike the HTTP listener, ending a query here triggers no reportData call.
        super.queryEnd(netData);
    }
}
