/*
 * Single-method contract taking a data string and a CallBackFunction.
 */
package com.hihonor.gameengine.welfare.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
