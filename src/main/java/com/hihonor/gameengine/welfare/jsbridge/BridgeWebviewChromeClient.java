/*
 * Turns every JavaScript alert into a close signal: the alert is cancelled without a dialog and
 * each registered CloseListener is notified. The CopyOnWriteArrayList lets a listener be added
 * while the list is being iterated. Once release() nulls the list, adding listeners and alert
 * notifications do nothing.
 */
package com.hihonor.gameengine.welfare.jsbridge;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeWebviewChromeClient extends WebChromeClient {

    private CopyOnWriteArrayList<CloseListener> closeListeners = new CopyOnWriteArrayList<>();

    public void addCloseListener(CloseListener listener) {
        if (closeListeners != null) {
            closeListeners.add(listener);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            // Cancelling settles the pending JsResult, so script waiting on the alert can
            // continue.
            result.cancel();
        } catch (Exception e) {
        }
        if (closeListeners != null) {
            try {
                // An exception from one listener ends the loop, so listeners after it are not
                // called.
                for (CloseListener closeListener : closeListeners) {
                    closeListener.onClose();
                }
            } catch (Exception e) {
            }

        }
        // Returning true tells WebView the alert is handled, so no default dialog appears.
        return true;
    }

    public void release() {
        closeListeners = null;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    public interface CloseListener {
        void onClose();
    }
}
