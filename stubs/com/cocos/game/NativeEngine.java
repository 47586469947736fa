/*
 * Stand-in for the native Cocos engine (libcocos2djs_runtime, not rebuilt here). The stand-in
 * library built from stubs/native/cocos2djs_runtime.c forwards every native method of the
 * project's JNI classes to the static method here named <Class>_<method>, with the calling object
 * first. It keeps each game system by its pointer (GameSystemJNI.getJNIPtr) and what the JNI
 * classes register on it; custom commands and scripts go to the game's script engine.
 */
package com.cocos.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeEngine {
    private static final String TAG = "rt_native_engine";

    /**
     * Game system pointers here are counters starting at 1, not the addresses of native objects
     * that a native engine hands out. Code that keeps or compares pointers should not rely on
     * their values.
     */
    private static final AtomicLong nextPtr = new AtomicLong(1);
    private static final Map<Long, Native> systems = new ConcurrentHashMap<>();

    /** What the engine keeps per game system. */
    private static final class Native {
        final GameSystemJNI system;
        CustomCommandJNI customCommand;
        Object audioSession;
        Object localStorage;
        float volumeFactor = 1f;
        String[] audioCodecs;

        Native(GameSystemJNI system) {
            this.system = system;
        }
    }

    private NativeEngine() {
    }

    static long register(GameSystemJNI system) {
        long ptr = nextPtr.getAndIncrement();
        systems.put(ptr, new Native(system));
        return ptr;
    }

    static void unregister(long ptr) {
        systems.remove(ptr);
    }

    static CustomCommandJNI customCommand(long ptr) {
        Native n = systems.get(ptr);
        return n == null ? null : n.customCommand;
    }

    private static Native of(long ptr) {
        Native n = systems.get(ptr);
        if (n == null) {
            Log.w(TAG, "no game system " + ptr);
        }
        return n;
    }

    // com.cocos.game.CustomCommandJNI

    static void CustomCommandJNI_NativeInit(Object cls) {
    }

    static void CustomCommandJNI_nativeCreate(Object self, long ptr) {
        Native n = of(ptr);
        if (n != null) {
            n.customCommand = (CustomCommandJNI) self;
        }
    }

    static void CustomCommandJNI_nativeDestroy(Object self, long ptr) {
        Native n = of(ptr);
        if (n != null && n.customCommand == self) {
            n.customCommand = null;
        }
    }

    static void CustomCommandJNI_NativeOnCallCustomCommandComplete(Object self, long ptr, int pid, boolean success,
                                                                   Bundle bundle, String errMsg) {
        Native n = of(ptr);
        if (n == null || n.system.script == null) {
            return;
        }
        n.system.script.completeCustomCommand(pid, success, bundle, errMsg);
    }

    /** Null when the script is taken; it then runs on the main looper and its result goes to _onRunScriptComplete. */
    static String CustomCommandJNI_NativeOnRunScript(Object self, long ptr, String content, Object ret) {
        Native n = of(ptr);
        if (n == null) {
            return "game system not found";
        }
        if (n.system.script == null) {
            return "game is not running";
        }
        CustomCommandJNI commands = (CustomCommandJNI) self;
        new Handler(Looper.getMainLooper()).post(() -> {
            GameScriptEngine script = n.system.script;
            if (script == null) {
                commands._onRunScriptComplete(ret, false, null, null, "game is not running");
                return;
            }
            try {
                String value = script.evaluate(content, "runScript");
                commands._onRunScriptComplete(ret, true, value, new Bundle(), null);
            } catch (RuntimeException e) {
                commands._onRunScriptComplete(ret, false, null, null, String.valueOf(e.getMessage()));
            }
        });
        return null;
    }

    // com.cocos.game.GameAudioSessionJNI

    static void GameAudioSessionJNI_NativeInit(Object cls) {
    }

    static void GameAudioSessionJNI_nativeCreate(Object self, long ptr) {
        Native n = of(ptr);
        if (n != null) {
            n.audioSession = self;
        }
    }

    static void GameAudioSessionJNI_nativeDestroy(Object self, long ptr) {
        Native n = of(ptr);
        if (n != null) {
            n.audioSession = null;
        }
    }

    static void GameAudioSessionJNI_nativeComplete(Object self, long ptr, boolean status, String reason) {
        if (!status) {
            Log.w(TAG, "audio options not applied: " + reason);
        }
    }

    static void GameAudioSessionJNI_nativeSetVolumeFactor(Object self, long ptr, float value) {
        Native n = of(ptr);
        if (n != null) {
            n.volumeFactor = value;
        }
    }

    static void GameAudioSessionJNI_nativeSetAudioSessionStartOptions(Object self, long ptr, String[] codecs) {
        Native n = of(ptr);
        if (n != null) {
            n.audioCodecs = codecs;
        }
    }

    // com.cocos.game.ModuleHttpClientJNI: the game's XMLHttpRequest; the stand-in gives games none

    static void ModuleHttpClientJNI_NativeInit(Object cls) {
    }

    /**
     * Response start, content and progress are dropped here, while a native engine passes them on
     * to the game's request. Only a failure leaves a trace, as a log warning.
     */
    static void ModuleHttpClientJNI_nativeOnRequestStart(Object self, long context) {
    }

    static void ModuleHttpClientJNI_nativeOnResponseStart(Object self, long context, String statusLine, int code,
                                                          String reason, String[] headers) {
    }

    static void ModuleHttpClientJNI_nativeOnResponseContent(Object self, long context, byte[] content) {
    }

    static void ModuleHttpClientJNI_nativeOnResponseProgress(Object self, long context, long total, long received) {
    }

    static void ModuleHttpClientJNI_nativeOnResponseFailure(Object self, long context, int kind, String message,
                                                            int curlCode) {
        Log.w(TAG, "http failure " + kind + " " + message);
    }

    // com.cocos.game.ModuleRuntimeFontJNI

    static void ModuleRuntimeFontJNI_NativeInit(Object cls) {
    }

    // com.cocos.game.ModuleLocalStorageJNI

    static void ModuleLocalStorageJNI_NativeInit(Object cls) {
    }

    static void ModuleLocalStorageJNI_nativeCreate(Object self, long ptr) {
        Native n = of(ptr);
        if (n != null) {
            n.localStorage = self;
        }
    }

    static void ModuleLocalStorageJNI_nativeDestroy(Object self, long ptr) {
        Native n = of(ptr);
        if (n != null) {
            n.localStorage = null;
        }
    }

    // com.cocos.game.ModuleRuntimeVibrateJNI

    static void ModuleRuntimeVibrateJNI_NativeInit(Object cls) {
    }

    static void ModuleRuntimeVibrateJNI_nativeVibrateCallComplete(Object cls, long ptr, boolean status, long duration) {
    }

    // com.cocos.game.CocosGameCoreHandleImpl

    static String[] CocosGameCoreHandleImpl_NativeGetFeatures(Object cls) {
        return new String[]{"custom_command", "run_script"};
    }

    // com.cocos.game.LoopModelJNI

    static void LoopModelJNI_jniOnTimeout(Object self, long ptr, int timerId) {
    }

    static void LoopModelJNI_jniOnNotifyAsync(Object self, long ptr) {
    }
}
