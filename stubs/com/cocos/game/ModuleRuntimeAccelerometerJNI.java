/*
 * Stand-in for the Cocos runtime's accelerometer module base (native engine's Java side, not rebuilt here).
 * The engine calls the _ methods the module implements; the native* methods hand results back to
 * the game, which the stand-in engine's games do not ask for, so they are dropped.
 */
package com.cocos.game;

public abstract class ModuleRuntimeAccelerometerJNI {
    public abstract void _accelerometerChangeEnable(boolean enable);

    public abstract void _startAccelerometer(int interval, int frequency);

    public abstract void _stopAccelerometer();

    public void nativeCreate(long gameSystemPtr) {
    }

    public void nativeDestroy(long gameSystemPtr) {
    }

    public void nativeAccelerometerChange(long gameSystemPtr, float x, float y, float z) {
    }

    public void nativeStartAccelerometerCallComplete(long gameSystemPtr, boolean success) {
    }

    public void nativeStopAccelerometerCallComplete(long gameSystemPtr, boolean success) {
    }
}
