package com.hihonor.hm.h5.container.js;

/**
 * The events a page can listen for through others.registerListener.
 */
public enum SupportEvents {
    onBack,
    onResume,
    onPause,
    onRotate,
    onFold,
    onNetChange,
    onScreenShot,
    onKeyboardStateChange
}
