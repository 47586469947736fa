/*
 * Holds a script and its callback until the task runs, then evaluates the script through the
 * wrapper.
 */
package unnamed;

import android.webkit.ValueCallback;

import com.hihonor.hm.h5.container.WebViewWrapper;

/**
 * Runs a script in a wrapper's web view on the UI thread.
 */
public class EvaluateJsTask implements Runnable {
    private final WebViewWrapper wrapper;
    private final String js;
    private final ValueCallback<String> resultCallback;

    public EvaluateJsTask(WebViewWrapper wrapper, String js, ValueCallback<String> resultCallback) {
        this.wrapper = wrapper;
        this.js = js;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        // When the wrapper has no web view, the task returns silently and the result callback is
        // never invoked.
        if (wrapper.getWebView() == null) {
            return;
        }
        wrapper.evaluateJs(js, resultCallback);
    }
}
