/*
 * Single-method contract that receives one data string through onCallBack.
 */
package com.hihonor.gameengine.welfare.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
