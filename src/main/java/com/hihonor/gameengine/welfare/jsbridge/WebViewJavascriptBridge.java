/*
 * Contract for sending a data string, with or without a CallBackFunction.
 */
package com.hihonor.gameengine.welfare.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction callBack);
}
