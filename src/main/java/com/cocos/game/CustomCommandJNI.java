/*
 * Declares the native entry points for custom commands, and subclasses supply the three underscore
 * callbacks. The static initializer calls NativeInit once, when the class is initialized, so the
 * native library must already be loaded by then.
 */
package com.cocos.game;

import android.os.Bundle;

/**
 * 自定义命令管理
 */
public abstract class CustomCommandJNI {

    static {
        NativeInit();
    }

    private static native void NativeInit();

    public native void nativeCreate(long callbackPtr);

    public native void nativeDestroy(long callbackPtr);

    public native void NativeOnCallCustomCommandComplete(long nativePointer, int pid, boolean success, Bundle bundle, String errMsg);

    public native String NativeOnRunScript(long nativePointer, String content, Object retJavaObj);

    public abstract void _callCustomCommand(int pid, Object retJavaObj);

    public abstract void _callCustomCommandSync(Bundle args, Bundle values);

    public abstract void _onRunScriptComplete(Object retJavaObj, boolean success, String result, Bundle extractDict, String errMsg);

}
