/*
 * Stand-in for the Cocos runtime's audio stream bridge (native engine's Java side, not rebuilt
 * here). AudioEngineStream hands the player's events back to the game through these; the
 * stand-in engine's games do not play audio streams, so they are dropped.
 */
package com.cocos.game;

public final class AudioEngineStreamJNI {
    private AudioEngineStreamJNI() {
    }

    public static void nativeExecuteAudioEngineStreamCallback(long gameSystemPtr, int audioId, int event) {
    }

    public static void nativeExecuteAudioEngineStreamPreparedCallback(long gameSystemPtr, int callbackId,
            boolean prepared, boolean playWhenReady, float duration, int errorCode, String errorMessage) {
    }

    public static void nativeExecuteAudioEngineStreamErrorCallback(long gameSystemPtr, int audioId,
            int callbackId, int errorCode, String errorMessage) {
    }
}
