/*
 * Stand-in for the TingYun APM agent, which is not served: the page-progress hook that would
 * inject the agent's JS monitor does nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

public class NBSWebChromeClient {

    private NBSWebChromeClient() {
    }

    public static void initJSMonitor(WebView webView, int newProgress) {
    }
}
