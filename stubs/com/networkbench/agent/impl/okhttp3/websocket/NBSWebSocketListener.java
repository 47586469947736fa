/*
 * Stand-in for the TingYun APM agent, which is not served: a plain okhttp3.WebSocketListener
 * that adds nothing; its callbacks are WebSocketListener's own empty ones.
 */
package com.networkbench.agent.impl.okhttp3.websocket;

import okhttp3.WebSocketListener;

public class NBSWebSocketListener extends WebSocketListener {
}
