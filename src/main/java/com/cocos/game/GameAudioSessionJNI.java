/*
 * Declares native audio session calls and leaves _onSetAudioOptions to subclasses. The static
 * initializer runs NativeInit when the class is initialized, which needs the native library loaded
 * first.
 */
package com.cocos.game;

/**
 * AudioSession 对象回调实现和管理
 */
public abstract class GameAudioSessionJNI {

    static {
        NativeInit();
    }

    private static native void NativeInit();

    public native void nativeCreate(long callbackPtr);

    public native void nativeDestroy(long callbackPtr);

    public native void nativeComplete(long nativePointer, boolean status, String reason);

    public native void nativeSetVolumeFactor(long nativePointer, float value);

    public native void nativeSetAudioSessionStartOptions(long nativePointer, String[] audioCodecs);

    public abstract void _onSetAudioOptions(boolean isDecodeAudioData, boolean isDecodeMusicData);

}
