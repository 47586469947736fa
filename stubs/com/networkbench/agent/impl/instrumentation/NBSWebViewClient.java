/*
 * Stand-in for the TingYun APM agent, which is not served: a plain WebViewClient that adds
 * nothing, so subclasses behave as direct WebViewClient subclasses.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
